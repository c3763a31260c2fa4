/*
 * Builds the upper part of the product detail page inside a scroll view: a picture gallery first,
 * then section views stacked in topContainer depending on what the GoodsListItem carries. setData
 * chooses the sections and their order. The listener and root-view setters should be called before
 * setData, because it hands their values to child views as it creates them. While attached, the
 * view is registered on the default EventBus, so attribute selections posted elsewhere rewrite the
 * attribute row text.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.PayNotifier;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveGoodsItem;
import com.seldalor.activity.AttrSelection;
import com.seldalor.base.view.ViewPagerScrollView;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.search.activity.BrandProductActivity;

import de.greenrobot.event.EventBus;

/**
 * 商品详情页顶部视图
 */
public class ProductTopView extends LinearLayout {
    private ViewPagerScrollView scrollView;
    private LinearLayout container;
    /**
     * Created in initView and added before anything from setData, so it is always the first child
     * of container.
     */
    private SubViewGallery gallery;
    private GoodsListItem goodsItem;
    private View activityRootView;
    private ProductInfoPriceView priceView;
    /**
     * Handed to the gallery and to the group-buy or price view during setData. Setting it
     * afterwards does not reach views already built.
     */
    private PayNotifier showWebViewListener;
    private TextView attrTextView;
    /**
     * Set only when the item has a non-empty bonus list. Otherwise it stays null and hasCoupon
     * returns false.
     */
    private ProductCouponInfoView couponInfoView;

    public ProductTopView(Context context) {
        super(context);
        initView();
    }

    public ProductTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnScrollListener(ViewPagerScrollView.OnScrollChangedListener lister) {
        scrollView.setScrollViewListener(lister);
    }

    public void scrollToTop() {
        // Queued with post instead of run at once, so the scroll happens after the current work on
        // the UI thread, for example after sections added by setData in the same pass.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.product_top_view_layout, this);
        scrollView = (ViewPagerScrollView) findViewById(R.id.scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container = (LinearLayout) rootView.findViewById(R.id.topContainer);
        // The gallery is built in code rather than taken from the layout, and it is added before
        // any setData section.
        gallery = new SubViewGallery(getContext());
        container.addView(gallery);
    }

    /**
     * A price view exists only for items that are not group-buy products. For group-buy items this
     * call does nothing.
     */
    public void setCouponInfo(String couponInfo) {
        if (priceView != null) {
            priceView.setCouponInfo(couponInfo);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration on attach is paired with unregistration on detach, so the bus delivers
        // events only while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted AttrSelection. Example: first "Red"
     * and second "XL" give attrSel ` "Red " "XL "`, which is formatted into product_attr_selected.
     * If both names are empty, the select tip comes back. If the item had no attributes,
     * attrTextView is null and the event is ignored.
     */
    public void onEventMainThread(AttrSelection attr) {
        if (attrTextView != null && attr != null) {
            String attrSel = "";
            if (!TextUtils.isEmpty(attr.getFirstAttrName())) {
                attrSel = " \"" + attr.getFirstAttrName() + " \"";
            }
            if (!TextUtils.isEmpty(attr.getSecondAttrName())) {
                attrSel += " \"" + attr.getSecondAttrName() + " \"";
            }
            if (TextUtils.isEmpty(attrSel)) {
                attrTextView.setText(R.string.product_attr_select_tip);
            } else {
                attrTextView.setText(getContext().getString(R.string.product_attr_selected, attrSel));
            }
        }
    }

    /**
     * Sections are only appended to container; nothing added earlier is removed. Each section is
     * added before it is bound, which keeps the screen order fixed.
     */
    public void setData(final GoodsListItem productInof) {
        if (productInof != null) {
            goodsItem = productInof;
            gallery.setShowWebViewListener(showWebViewListener);
            gallery.setData(goodsItem);
            // Only the else branch assigns priceView, which setCouponInfo relies on.
            if (goodsItem.isGroupBuyProduct()) {
                ProductGroupBuyView groupBuyView = new ProductGroupBuyView(getContext());
                groupBuyView.setShowWebViewListener(showWebViewListener);
                addSubView(groupBuyView);
                groupBuyView.bindProductInfo(goodsItem);
            } else {
                priceView = new ProductInfoPriceView(getContext());
                priceView.setShowWebViewListener(showWebViewListener);
                addSubView(priceView);
                priceView.bindProductInfo(goodsItem);
            }
            // The postage and tax section is added for every non-null item.
            PostageTaxInfoView taxInfoView = new PostageTaxInfoView(getContext());
            addSubView(taxInfoView);
            taxInfoView.bindProductInfo(goodsItem);
            // Before the promotions section goes a strip 10 dp high in the activity_bg color.
            if (goodsItem.getPromotions() != null && !goodsItem.getPromotions().isEmpty()) {
                View separateLine = new View(getContext());
                separateLine.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 10.0));
                separateLine.setLayoutParams(params);
                addSubView(separateLine);
                ProductPromotionsView promotionsView = new ProductPromotionsView(getContext());
                addSubView(promotionsView);
                promotionsView.bindProductInfo(productInof);
            }
            if (goodsItem.getBonusList() != null && !goodsItem.getBonusList().isEmpty()) {
                couponInfoView = new ProductCouponInfoView(getContext());
                // The coupon view gets whatever activityRootView holds at this moment, so
                // setActivityRootView must come first.
                couponInfoView.setActivityRootView(activityRootView);
                addSubView(couponInfoView);
                couponInfoView.bindProductInfo(goodsItem);
            }
            // The attribute row is 44 dp high, with a 10 dp top margin, 12 dp side padding and a
            // right arrow. Tapping it posts a LiveGoodsItem for the current item on the default
            // bus. Its text starts as the select tip and is later changed by onEventMainThread.
            if (goodsItem.getAttrInfoArray() != null && goodsItem.getAttrInfoArray().size() > 0) {
                attrTextView = new TextView(getContext());
                attrTextView.setText(R.string.product_attr_select_tip);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 44.0));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.topMargin = UIUtil.dip2px(getContext(), 10.0);
                attrTextView.setLayoutParams(params);
                attrTextView.setBackgroundColor(getResources().getColor(R.color.white));
                int pRL = UIUtil.dip2px(getContext(), 12.0);
                attrTextView.setPadding(pRL, 0, pRL, 0);
                attrTextView.setTextColor(getContext().getResources().getColor(R.color.color_242424));
                attrTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_right_arrow_light_gray, 0);
                attrTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new LiveGoodsItem(goodsItem));
                    }
                });
                attrTextView.setGravity(Gravity.CENTER_VERTICAL);
                addSubView(attrTextView);
            }
            // The comments section is added for every non-null item.
            ProductCommentsView commentsView = new ProductCommentsView(getContext());
            addSubView(commentsView);
            commentsView.bindProductInfo(goodsItem);
            // For isYanxuan items, the system seller block appears only when a mall exists and
            // asks to be shown. The brand row appears only when a brand name is set. Other items
            // get ProductSellerInfoView instead.
            if (goodsItem != null && goodsItem.isYanxuan()) {
                if (goodsItem.getMall() != null && goodsItem.getMall().isShowInProductPage()) {
                    ProductSystemSellerInfoView sellerView = new ProductSystemSellerInfoView(getContext());
                    addSubView(sellerView);
                    sellerView.bindData(goodsItem);
                }
                if (!TextUtils.isEmpty(goodsItem.getBrandName())) {
                    // The row is inflated with a null root, so it is attached only through
                    // addSubView.
                    View brandRoot = inflate(getContext(), R.layout.product_detail_brand, null);
                    ImageView brandIv = (ImageView) brandRoot.findViewById(R.id.brandIv);
                    TextView brandName = (TextView) brandRoot.findViewById(R.id.brandNameTv);
                    TextView brandProductCount = (TextView) brandRoot.findViewById(R.id.brandProductCountTv);
                    brandName.setText("品牌：" + goodsItem.getBrandName());
                    RequestManager.getImageRequest(getContext()).startImageRequest(goodsItem.getBrandLogo(), brandIv, ImageOptions.getDefaultOption(getContext()));
                    // The count is formatted into product_brand_count and then parsed as HTML, so
                    // markup in that string resource is rendered.
                    brandProductCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.product_brand_count), goodsItem.getBrandProductCount())));
                    brandRoot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrandProductActivity.start(getContext(), goodsItem.getBrandID(), goodsItem.getBrandName(), "YANXUANZIYING");
                        }
                    });
                    addSubView(brandRoot);
                    // The brand product strip needs more than three products: 3 products show no
                    // strip, 4 do.
                    if (goodsItem.getBrandProducts() != null && goodsItem.getBrandProducts().size() > 3) {
                        addSubView(new BrandProductsView(getContext(), goodsItem.getBrandProducts()));
                    }
                }
            } else if (goodsItem != null) {
                ProductSellerInfoView sellerInfoView = new ProductSellerInfoView(getContext());
                addSubView(sellerInfoView);
                sellerInfoView.bindProductInfo(goodsItem);
            }
        }
    }

    /**
     * Null views are ignored.
     */
    public void addSubView(View view) {
        if (view != null) {
            container.addView(view);
        }
    }

    public void setCollectCheckStatus(boolean isCollected) {
    }

    public void setRefererCodes(String refererCodes) {
        if (gallery != null) {
            gallery.setRefererCodes(refererCodes);
        }
    }

    public void setActivityRootView(View view) {
        activityRootView = view;
    }

    public void setShowWebViewListener(PayNotifier showWebViewListener) {
        this.showWebViewListener = showWebViewListener;
    }

    /**
     * True only when a coupon view was built and its dialog is currently showing.
     */
    public boolean hasCoupon() {
        return couponInfoView != null && couponInfoView.isDialogShowing();
    }

    public void refreshCoupon() {
        if (hasCoupon()) {
            couponInfoView.dismissDialog();
        }
    }
}
