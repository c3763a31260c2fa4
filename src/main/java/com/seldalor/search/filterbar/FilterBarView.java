/*
 * A horizontal sort-and-filter bar for search results with four targets: a default tab, a sales
 * tab, a price toggle and a filter button. Taps update the highlight colors and icons, store the
 * chosen sort order and filter flags in one FilterBarEntity, and report sort changes and filter
 * taps to an optional FilterBarListener. After each tap or state change, notifyChanged posts that
 * entity on the default EventBus, but only when posting was enabled with setIsNeedPostEvent.
 * bindEntity restores the bar from a saved entity, and the nested ViewHolder lets the bar serve as
 * a RecyclerView row.
 */
package com.seldalor.search.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.FilterBarEvent;
import com.seldalor.activity.R;
import com.seldalor.search.filterbar.entity.FilterBarEntity;

import de.greenrobot.event.EventBus;

public class FilterBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Static and not final, so both colors are shared by every bar instance and changing one
     * affects all of them.
     */
    public static int selectedColor = Color.parseColor("#991f33");
    public static int normalColor = Color.parseColor("#666666");

    public TextView defaultTab;
    public TextView saleTab;
    public RelativeLayout priceLayout;
    public RelativeLayout filterLayout;
    private TextView priceText;
    private ImageView priceIcon;
    private TextView filterTypeText;
    private ImageView filterIcon;
    /**
     * Off by default; until setIsNeedPostEvent(true) is called, notifyChanged posts nothing.
     */
    private boolean postEventEnabled = false;
    private FilterBarListener listener;

    /**
     * Current state of the bar. Every select and reset method writes here, and this same object is
     * wrapped in the posted FilterBarEvent.
     */
    FilterBarEntity entity = new FilterBarEntity();

    public FilterBarView(Context context) {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindClicks();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // Inflates with this view as the parent, so the layout's children are attached here and
        // the returned view is this bar itself.
        View view = View.inflate(getContext(), R.layout.layout_search_result_filter_bar_new, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        defaultTab = (TextView) view.findViewById(R.id.defualtTv);
        saleTab = (TextView) view.findViewById(R.id.saleTv);
        priceLayout = (RelativeLayout) view.findViewById(R.id.priceLayout);
        priceText = (TextView) view.findViewById(R.id.priceTv);
        priceIcon = (ImageView) view.findViewById(R.id.price_icon);
        filterLayout = (RelativeLayout) view.findViewById(R.id.filterLayout);
        filterTypeText = (TextView) view.findViewById(R.id.filter_type_tv);
        filterIcon = (ImageView) view.findViewById(R.id.filter_icon);
    }

    private void bindClicks() {
        defaultTab.setOnClickListener(this);
        saleTab.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.defualtTv:
                resetSaleColor();
                resetPriceColor();
                // Tapping the tab that is already active only clears the other tabs. No listener
                // call or sort change happens, and the default tab's own color is not set again.
                if (!GoodSortType.COMPREHENSVIE.equals(entity.mGoodSortType)) {
                    selectDefault();
                }
                break;
            case R.id.saleTv:
                resetDefaultColor();
                resetPriceColor();
                if (!GoodSortType.SALE_VOLUME_DESCEND.equals(entity.mGoodSortType)) {
                    selectSale();
                }
                break;
            case R.id.priceLayout:
                resetDefaultColor();
                resetSaleColor();
                priceText.setTextColor(selectedColor);
                // Price toggles: from any non-price sort the first tap picks ascending, and each
                // further tap flips it, giving ascend, descend, ascend.
                if (GoodSortType.PRICE_DESCEND.equals(entity.mGoodSortType) || GoodSortType.PRICE_ASCEND.equals(entity.mGoodSortType)) {
                    // toggle between ascending and descending price order
                    if (GoodSortType.PRICE_ASCEND.equals(entity.mGoodSortType)) {
                        selectPriceDescend();
                    } else if (GoodSortType.PRICE_DESCEND.equals(entity.mGoodSortType)) {
                        selectPriceAscend();
                    }
                } else {
                    selectPriceAscend();
                }
                break;
            case R.id.filterLayout:
                // The icon reflects the open flag as it was before the tap; the flag itself
                // changes only through setFilterOpen. The analytics event is logged only when a
                // listener is set.
                filterIcon.setImageResource(entity.mIsFilterOpen ? R.drawable.common_filterarrows_on : R.drawable.common_filterarrows_under);
                if (listener != null) {
                    listener.onFilterClick();
                    AnalyticsHelper.onEventWithLog(getContext(),"search_result_screen");
                }
                break;
        }
        // Runs after every tap, including a tap on an already active tab, so an event may be
        // posted with unchanged state.
        notifyChanged();
    }

    private void resetDefaultColor() {
        defaultTab.setTextColor(normalColor);
    }

    private void selectDefault() {
        defaultTab.setTextColor(selectedColor);
        entity.mGoodSortType = GoodSortType.COMPREHENSVIE;
        if (listener != null) {
            listener.onSortChanged(entity.mGoodSortType);
        }
    }

    private void resetSaleColor() {
        saleTab.setTextColor(normalColor);
    }

    private void selectSale() {
        saleTab.setTextColor(selectedColor);
        entity.mGoodSortType = GoodSortType.SALE_VOLUME_DESCEND;
        if (listener != null) {
            listener.onSortChanged(entity.mGoodSortType);
        }
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_sales");
    }


    private void resetPriceColor() {
        priceText.setTextColor(normalColor);
        priceIcon.setImageResource(R.drawable.common_sequence);
    }

    /**
     * Public entry point that only updates the price visuals and state. It does not reset the
     * default or sales tab colors; onClick does that before calling it.
     */
    public void selectPriceDescend() {
        priceIcon.setImageResource(R.drawable.common_sequence_under);
        priceText.setTextColor(selectedColor);
        entity.mGoodSortType = GoodSortType.PRICE_DESCEND;
        if (listener != null) {
            listener.onSortChanged(entity.mGoodSortType);
        }
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_high_price");
    }

    public void selectPriceAscend() {
        priceIcon.setImageResource(R.drawable.common_sequence_on);
        priceText.setTextColor(selectedColor);
        entity.mGoodSortType = GoodSortType.PRICE_ASCEND;
        if (listener != null) {
            listener.onSortChanged(entity.mGoodSortType);
        }
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_low_price");
    }

    /**
     * Resets only the two text colors; the stored sort type and the price icon are left as they
     * are.
     */
    public void resetSortColors() {
        resetDefaultColor();
        resetSaleColor();
    }

    private void resetFilterColor() {
        filterTypeText.setTextColor(normalColor);
        filterIcon.setImageResource(R.drawable.common_filterarrows_under);
    }

    public void setFilterOpen(boolean isOpen) {
        filterIcon.setImageResource(isOpen ? R.drawable.common_filterarrows_on : R.drawable.common_filterarrows_under);
        entity.mIsFilterOpen = isOpen;
        notifyChanged();
    }

    public void setIsNeedPostEvent(boolean isNeedPostEvent) {
        postEventEnabled = isNeedPostEvent;
    }

    /**
     * 重置筛选条回到初始状态
     */
    public void resetAll() {
        resetDefaultColor();
        resetSaleColor();
        resetPriceColor();
        resetFilterColor();
        entity.mGoodSortType = GoodSortType.COMPREHENSVIE;
        defaultTab.setTextColor(selectedColor);
        entity.mIsFilterHighLight = false;
        entity.mIsFilterOpen = false;
        notifyChanged();
    }

    /**
     * Restores the visuals without calling the listener or logging analytics. A null sortType
     * throws NullPointerException, as any switch on a null enum does. It also resets the filter
     * text color and icon, which bindEntity reapplies afterwards.
     */
    private void setCurrentSortType(GoodSortType sortType) {
        resetDefaultColor();
        resetSaleColor();
        resetPriceColor();
        resetFilterColor();
        switch (sortType) {
            case COMPREHENSVIE:
                defaultTab.setTextColor(selectedColor);
                entity.mGoodSortType = GoodSortType.COMPREHENSVIE;
                break;
            case SALE_VOLUME_DESCEND:
                saleTab.setTextColor(selectedColor);
                entity.mGoodSortType = GoodSortType.SALE_VOLUME_DESCEND;
                break;
            case PRICE_ASCEND:
                priceIcon.setImageResource(R.drawable.common_sequence_on);
                priceText.setTextColor(selectedColor);
                entity.mGoodSortType = GoodSortType.PRICE_ASCEND;
                break;
            case PRICE_DESCEND:
                priceIcon.setImageResource(R.drawable.common_sequence_under);
                priceText.setTextColor(selectedColor);
                entity.mGoodSortType = GoodSortType.PRICE_DESCEND;
                break;
        }
    }

    /**
     * Posts a new event wrapping the shared entity object on the default EventBus.
     */
    private void notifyChanged() {
        if (postEventEnabled) {
            EventBus.getDefault().post(new FilterBarEvent(entity));
        }

    }

    /**
     * Changes the filter text color and flag without notifying, unlike setFilterOpen.
     */
    public void setFilterHighLight(boolean isHighLight) {
        if (isHighLight) {
            filterTypeText.setTextColor(selectedColor);
        } else {
            filterTypeText.setTextColor(normalColor);
        }
        entity.mIsFilterHighLight = isHighLight;
    }

    public void setOnFilterBarClickListener(FilterBarListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the values of data into this bar's own entity instead of keeping data. Order matters:
     * setCurrentSortType clears the filter visuals, so highlight and open state are applied after
     * it. With posting enabled, setFilterOpen and the following notifyChanged each post an event.
     * A null data only redraws.
     */
    public void bindEntity(FilterBarEntity data) {
        if (data != null) {
            setCurrentSortType(data.mGoodSortType);
            setFilterHighLight(data.mIsFilterHighLight);
            setFilterOpen(data.mIsFilterOpen);
            notifyChanged();
        }
        postInvalidate();
    }

    public interface FilterBarListener {
        void onFilterClick();

        void onSortChanged(GoodSortType sortType);
    }

    /**
     * Row holder for a bar placed in a RecyclerView; bind does nothing unless the item view is a
     * FilterBarView.
     */
    public static class FilterBarViewHolder extends RecyclerView.ViewHolder {
        private View barView;

        public FilterBarViewHolder(View itemView) {
            super(itemView);
            barView = itemView;
        }

        public void bind(FilterBarEntity entity) {
            if (barView != null && barView instanceof FilterBarView) {
                ((FilterBarView) barView).bindEntity(entity);
            }
        }

        /**
         * Uses GONE rather than INVISIBLE, so a hidden bar takes no space in the list.
         */
        public void setShown(boolean shown) {
            if (shown) {
                barView.setVisibility(VISIBLE);
            } else {
                barView.setVisibility(GONE);
            }
        }
    }
}
