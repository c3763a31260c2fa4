/*
 * A transparent title bar for the seller home screen, with back, search, category and more icons
 * and a red dot. The constructor inflates the layout and then injects the annotated fields and
 * click handlers. Each tap is forwarded to a single registered listener. The more icon also
 * toggles a two-item popup, built lazily, whose selections become message or share callbacks.
 * showMovedIcons and showDefaultIcons swap between two prepared drawable sets, and
 * setRedIconVisible both shows the dot and records the flag that the popup's message item reads
 * when the popup is built.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TitlePopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SellerHomeTitle extends FrameLayout {

    private static final String TAG = SellerHomeTitle.class.getSimpleName();
    @ViewInject(R.id.moreImg)
    public ImageView moreImg;
    @ViewInject(R.id.titleBarLeftIcon)
    public ImageView backIcon;
    @ViewInject(R.id.searchIcon)
    public ImageView searchIcon;
    @ViewInject(R.id.categoryImg)
    public ImageView categoryImg;
    @ViewInject(R.id.redIcon)
    public ImageView redIcon;
    /**
     * These drawables load once per instance during field initialization, which runs after the
     * super constructor and before init. Each icon has a default and a moved variant, which the
     * two show methods apply.
     */
    private Drawable backWhiteDrawable = getResources().getDrawable(R.drawable.back_white);
    private Drawable searchDefaultDrawable = getResources().getDrawable(R.drawable.toolbar_icon_search_default);
    private Drawable classifyDefaultDrawable = getResources().getDrawable(R.drawable.toolbar_icon_classify_default);
    private Drawable moreDefaultDrawable = getResources().getDrawable(R.drawable.toolbar_icon_more_default);
    private Drawable backNormalDrawable = getResources().getDrawable(R.drawable.common_back_normal);
    private Drawable searchMovedDrawable = getResources().getDrawable(R.drawable.toolbar_icon_search_moved);
    private Drawable classifyMovedDrawable = getResources().getDrawable(R.drawable.toolbar_icon_classify_moved);
    private Drawable moreMovedDrawable = getResources().getDrawable(R.drawable.toolbar_icon_more_moved);
    /**
     * Created on the first tap of the more icon and reused after that. It is set back to null
     * after a named item is picked, so the next tap builds it again with the current red-dot flag.
     */
    private TitlePopView popwindow;
    /**
     * Last value passed to setRedIconVisible. It is read only while the popup items are built, so
     * a later change reaches the popup only after a rebuild.
     */
    private boolean showRedIcon;
    /**
     * Single receiver for all title events. Every handler checks it for null, so taps before
     * registration fire no callback.
     */
    private SellerHomeTitleListener listener;


    public SellerHomeTitle(Context context) {
        super(context);
        init(context);
    }


    public SellerHomeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface SellerHomeTitleListener {
        void onBackClick();

        void onSearchClick();

        void onCategoryClick();

        void onMoreClick();

        void onMsgClick();

        void onShareClick();
    }

    @OnClick(R.id.titleBarLeftIcon)
    public void handleBackIconClick(View view) {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    @OnClick(R.id.searchIcon)
    public void handleSerchIconClick(View view) {
        if (listener != null) {
            listener.onSearchClick();
        }
    }


    @OnClick(R.id.categoryImg)
    public void handleCategoryImgClick(View view) {
        if (listener != null) {
            listener.onCategoryClick();
        }
    }


    /**
     * The listener is notified first, then the popup is toggled under this icon. The toggle still
     * happens when no listener is set.
     */
    @OnClick(R.id.moreImg)
    public void handleMoreIconClick(View view) {
        if (listener != null) {
            listener.onMoreClick();
        }
        showDismissPopwindow(moreImg);


    }


    /**
     * The minimum height is 43 dp, passed through UIUtil.dip2px. Injection has to follow inflation
     * because the annotated ids live in the inflated layout.
     */
    private void init(final Context context) {
        View view = inflate(context, R.layout.layout_seller_home_title, this);
        view.setMinimumHeight(UIUtil.dip2px(context, 43.0));
        ViewUtils.inject(view);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback but leaves the popup
     * toggle working.
     */
    public void setOnSellerHomeTitle(SellerHomeTitleListener sellerHomeSerchbarListener) {
        this.listener = sellerHomeSerchbarListener;
    }

    /**
     * Builds the popup on first use, then toggles it. A tap while it is showing dismisses it;
     * otherwise it opens anchored to the given view.
     */
    private void showDismissPopwindow(View v) {
        if (popwindow == null) {
            popwindow = new TitlePopView(getContext()) {

                @Override
                public void onItemSelected(View view, String tag) {
                    // Items are matched by their displayed name against the two string resources.
                    // An item with an empty name, or with any other name, fires no callback.
                    if (view instanceof SellerShopPopwindowItem) {
                        String selectCategoryName = ((SellerShopPopwindowItem) view).getName();
                        if (!TextUtils.isEmpty(selectCategoryName)) {
                            if (SellerHomeTitle.this.getResources().getString(R.string.msg_popwindow_title).equals(selectCategoryName)) {
                                if (listener != null) {
                                    listener.onMsgClick();
                                }
                            } else if (SellerHomeTitle.this.getResources().getString(R.string.share_popwindow_title).equals(selectCategoryName)) {
                                if (listener != null) {
                                    listener.onShareClick();
                                }
                            }
                            // Dropping the reference makes the next more tap build a fresh popup,
                            // which picks up the current red-dot flag.
                            popwindow = null;
                        }

                    }
                }

                @Override
                public void initItems() {
                    SellerShopPopwindowItem msgPopwindowItem = new SellerShopPopwindowItem(context);
                    msgPopwindowItem.setName(R.string.msg_popwindow_title);
                    msgPopwindowItem.setIcon(R.drawable.com_icon_message_default);
                    msgPopwindowItem.setRedIconVisible(showRedIcon);
                    itemViews.add(msgPopwindowItem);
                    SellerShopPopwindowItem sharePopwindowItem = new SellerShopPopwindowItem(context);
                    sharePopwindowItem.setName(R.string.share_popwindow_title);
                    sharePopwindowItem.setIcon(R.drawable.com_icon_share_default);
                    itemViews.add(sharePopwindowItem);
                }
            };
        }
        if (popwindow.isShowing()) {
            popwindow.dismiss();
        } else {
            popwindow.showAtAnchor(v, true);
        }

    }

    /**
     * In the moved set, the back icon switches to the normal back drawable while the other three
     * icons use their moved variants.
     */
    public void showMovedIcons() {
        moreImg.setImageDrawable(moreMovedDrawable);
        backIcon.setImageDrawable(backNormalDrawable);
        searchIcon.setImageDrawable(searchMovedDrawable);
        categoryImg.setImageDrawable(classifyMovedDrawable);
    }

    /**
     * Restores the default set, with the white back arrow.
     */
    public void showDefaultIcons() {
        moreImg.setImageDrawable(moreDefaultDrawable);
        backIcon.setImageDrawable(backWhiteDrawable);
        searchIcon.setImageDrawable(searchDefaultDrawable);
        categoryImg.setImageDrawable(classifyDefaultDrawable);
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public ImageView getSearchIcon() {
        return searchIcon;
    }

    public ImageView getCategoryImg() {
        return categoryImg;
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout. The stored flag only affects
     * a popup built after this call.
     */
    public void setRedIconVisible(boolean isShow) {
        showRedIcon = isShow;
        if (isShow) {
            redIcon.setVisibility(VISIBLE);
        } else {
            redIcon.setVisibility(INVISIBLE);
        }
    }
}
