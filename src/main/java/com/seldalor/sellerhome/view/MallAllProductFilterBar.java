/*
 * A sort bar with four options whose text colors and price arrow show the current GoodSortType.
 * Each click handler reports the old and new type to the registered listener and then calls
 * updateSortType, which stores the type and recolors every option; with no listener set, clicks
 * change nothing. The price option toggles between ascending and descending, and entering it from
 * another type starts at ascending.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.search.filterbar.GoodSortType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MallAllProductFilterBar extends LinearLayout {
    /**
     * Bound by ViewUtils.inject in initView, which every constructor calls, so these are set once
     * construction ends.
     */
    @ViewInject(R.id.defualtTv)
    private TextView comprehensiveTv;
    @ViewInject(R.id.saleTv)
    private TextView saleTv;
    @ViewInject(R.id.newProductTv)
    private TextView newProductTv;
    @ViewInject(R.id.priceTv)
    private TextView priceTv;
    @ViewInject(R.id.price_icon)
    private ImageView priceIconView;

    private MallProductSortListener sortListener;

    public void setOnMallProductSortTypeListener(
            MallProductSortListener onMallProductSortTypeListener) {
        this.sortListener = onMallProductSortTypeListener;
    }

    /**
     * Starts at COMPREHENSVIE and changes only through updateSortType.
     */
    private GoodSortType sortType = GoodSortType.COMPREHENSVIE;

    public interface MallProductSortListener {

        public void onSortTypeChanged(GoodSortType oldType,
                GoodSortType newType);
    }

    /**
     * Being public, static and non-final, a change here affects the next color update of every
     * bar.
     */
    public static int selectedColor = Color.parseColor("#991f33");
    public static int unselectedColor = Color.parseColor("#666666");

    public MallAllProductFilterBar(Context context) {
        super(context);
        initView();
    }

    public MallAllProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GoodSortType getGoodSortType() {
        return sortType;
    }

    /**
     * Always returns true whatever the children did, so the parent treats every gesture that
     * reaches this bar as handled by it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_mall_all_good_filter_bar, this);
        ViewUtils.inject(this);
        // Applies the default before any listener exists so the colors and price icon match the
        // initial state.
        updateSortType(GoodSortType.COMPREHENSVIE);
        comprehensiveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-clicking the current option does nothing; the listener hears the change
                // before the state updates, so during the callback getGoodSortType still returns
                // the old type.
                if (sortType != GoodSortType.COMPREHENSVIE) {
                    if (sortListener != null) {
                        sortListener.onSortTypeChanged(sortType,
                                GoodSortType.COMPREHENSVIE);
                        updateSortType(GoodSortType.COMPREHENSVIE);
                    }
                }
                // Runs on every click of this option, changed or not; only this option asks the
                // parent to stop intercepting touches.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

        });

        saleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortType != GoodSortType.SALE_VOLUME_DESCEND) {
                    if (sortListener != null) {
                        sortListener.onSortTypeChanged(sortType,
                                GoodSortType.SALE_VOLUME_DESCEND);
                        updateSortType(GoodSortType.SALE_VOLUME_DESCEND);
                    }
                }
            }
        });

        newProductTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortType != GoodSortType.NEWEST_DESCEND) {
                    if (sortListener != null) {
                        sortListener.onSortTypeChanged(sortType,
                                GoodSortType.NEWEST_DESCEND);
                        updateSortType(GoodSortType.NEWEST_DESCEND);
                    }
                }
            }
        });

        // PRICE_ASCEND goes to PRICE_DESCEND, PRICE_DESCEND goes to PRICE_ASCEND, and any other
        // type, for example SALE_VOLUME_DESCEND, goes to PRICE_ASCEND; unlike the other options, a
        // click while a price sort is active always reports a change.
        priceTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    if (GoodSortType.PRICE_DESCEND == sortType || GoodSortType.PRICE_ASCEND == sortType) {
                        if (GoodSortType.PRICE_ASCEND == sortType) {
                            sortListener.onSortTypeChanged(sortType,
                                    GoodSortType.PRICE_DESCEND);
                            updateSortType(GoodSortType.PRICE_DESCEND);
                        } else if (GoodSortType.PRICE_DESCEND == sortType) {
                            sortListener.onSortTypeChanged(sortType,
                                    GoodSortType.PRICE_ASCEND);
                            updateSortType(GoodSortType.PRICE_ASCEND);
                        }

                    } else {

                        sortListener.onSortTypeChanged(sortType,
                                GoodSortType.PRICE_ASCEND);
                        updateSortType(GoodSortType.PRICE_ASCEND);

                    }

                }

            }
        });
    }

    /**
     * Exactly one option gets the selected color per call; both price types share one text color
     * while the icon shows the direction, and the last block resets the icon for non-price types.
     */
    private void updateSortType(GoodSortType mallProductSortType) {
        this.sortType = mallProductSortType;
        if (GoodSortType.COMPREHENSVIE == sortType) {
            comprehensiveTv.setTextColor(selectedColor);
        } else {
            comprehensiveTv.setTextColor(unselectedColor);
        }

        if (GoodSortType.SALE_VOLUME_DESCEND == sortType) {
            saleTv.setTextColor(selectedColor);
        } else {
            saleTv.setTextColor(unselectedColor);
        }

        if (GoodSortType.NEWEST_DESCEND == sortType) {
            newProductTv.setTextColor(selectedColor);
        } else {
            newProductTv.setTextColor(unselectedColor);
        }

        if (GoodSortType.PRICE_DESCEND == sortType) {
            priceTv.setTextColor(selectedColor);
            priceIconView.setImageResource(R.drawable.common_sequence_under);
        }

        if (GoodSortType.PRICE_ASCEND == sortType) {
            priceTv.setTextColor(selectedColor);
            priceIconView.setImageResource(R.drawable.common_sequence_on);
        }

        if (GoodSortType.PRICE_ASCEND != sortType
                && GoodSortType.PRICE_DESCEND != sortType) {
            priceTv.setTextColor(unselectedColor);
            priceIconView.setImageResource(R.drawable.common_sequence);
        }
    }

}
