/*
 * Fills the upper part of a product detail screen from a GoodsDetailEntity. The constructor
 * inflates one layout and caches its child views. setData then does the main work: it sends the
 * product item to helpers for group buying, reviews, shopping tips, promotions and transport
 * steps, and shows or hides each row based on the item's fields. It finishes by rebuilding the
 * picture pager, which gets an extra page when the product has a description. Click handlers read
 * the detailEntity and pictureUrls fields, so they act on whatever the last setData call stored.
 * Favourite and description actions are passed to listeners that the host registers.
 */
package com.seldalor.goodsdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.RecommendAdapter;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.ProductAssessmentAdapter;
import com.seldalor.activity.UserManager;
import com.seldalor.assessment.view.LinearLayoutForListView;
import com.seldalor.base.view.ImagePopWindow;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.common.GoodsDetailItemView;
import com.seldalor.common.HorizontalListView;
import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.entity.MallData;
import com.seldalor.entity.PromotionsItemData;
import com.seldalor.goodsdetail.GoodsDetialActivity;
import com.seldalor.goodsdetail.GoodsViewPagerAdapter;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.GrouponData;
import com.seldalor.login.LoginActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.seller.SellerShopWebViewActivity;
import com.seldalor.seller.view.FlagBuyerCountryView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for the fixed header controls through a single onClick switch. Rows
 * and controls built per product get their own anonymous listeners instead.
 */
public class GoodsDetailTopView extends LinearLayout implements View.OnClickListener {
    /**
     * Set from the product item in setData and passed to ShowWebviewListener. It stays null until
     * setData receives an entity with a non-null item.
     */
    private String productId;
    /**
     * The category row calls this with categoryItem as the view. While it is null, taps on the row
     * do nothing.
     */
    private View.OnClickListener categoryClickListener;

    /**
     * The host implements this to open the product description. It is called from the detail-next
     * row and from the pager indicator callback, each time with the productId stored by the last
     * setData.
     */
    public interface ShowWebviewListener {
        abstract void showWebview(String productId);
    }

    /**
     * Holds the simple class name and is used as the log tag for debug and error output.
     */
    private final String tag;
    private GoodsDetailItemView countryItem;
    private GoodsDetailItemView freightItem;
    private GoodsDetailItemView categoryItem;
    private GoodsDetailItemView taxItem;
    private GoodsDetailItemView brandItem;
    private GoodsDetailItemView sendOutItem;
    private GoodsDetailItemView receiveItem;
    private GoodsDetailItemView shoppingTipsItem;

    private ShowWebviewListener showWebviewListener;
    private LinearLayout authInfoLayout;
    private TextView bondText;
    private ViewPagerScrollView scrollView;
    private LinearLayout buyerAuthLayout;
    private ImageView shareIcon;
    private LinearLayout sellerLayout;
    @ViewInject(R.id.countryFlag)
    public FlagBuyerCountryView countryFlag;
    private ImageView headIcon;
    private TextView nameText;
    private TextView signatureText;
    /**
     * Holds the pages for the picture pager. It is cleared at the start of every setData and
     * refilled with one ImageView per picture, plus one trailing page when a description exists.
     */
    private ArrayList<View> galleryViews = new ArrayList<View>();
    private TextView goToWebTip;
    /**
     * Comes from splitting the comma-separated picture string. The pager and image click handlers
     * read it when they build the full-screen gallery.
     */
    private String[] pictureUrls;
    private LinearLayout promotionContainer;
    private TextView arrivalPriceText;
    private TextView totalSalesText;
    /**
     * A ViewStub can be inflated only once, so the view it produces is kept in groupBuyingView and
     * reused on later setData calls.
     */
    private ViewStub groupBuyingStub;
    private ViewStub postageStub;
    private View groupBuyingView;
    private View postageView;
    private HorizontalListView preGridView;
    private TextView chinaPriceText;
    private TextView titleText;
    private TextView likeProductText;
    private Button collectButton;
    private CirclePageIndicator pageIndicator;
    private ImageView detailNextIcon;
    private RelativeLayout detailNextLayout;
    /**
     * Reset to an empty array on each setData with an entity, then filled from the picture string.
     * It is passed to the pager adapter together with galleryViews.
     */
    private String[] galleryPictures;
    private ViewPager viewPager;
    /**
     * Created on the first setData that has recommendations and reused afterwards. This means its
     * item click listener is attached only once.
     */
    private RecommendAdapter recommendAdapter;
    private GoodsDetailEntity detailEntity;
    /**
     * Receives taps on the favourite button. The view does not change the checkbox itself on a
     * tap; the host does that through setCollectImage.
     */
    private CollectClickListener collectListener;
    // 评价
    private RelativeLayout assessmentLayout;
    private RelativeLayout noAssessmentLayout;
    private RelativeLayout scoreLayout;
    private RatingBar ratingBar;
    private LinearLayoutForListView assessmentList;
    private ProductAssessmentAdapter assessmentAdapter;
    private CheckBox collectCheckBox;

    /**
     * Callback with no arguments, fired from the favourite button case in onClick.
     */
    public interface CollectClickListener {
        abstract void onClick();
    }

    /**
     * The layout is inflated right away, so every view field is ready before setData or any setter
     * is called.
     */
    public GoodsDetailTopView(Context context) {
        super(context);
        this.tag = this.getClass().getSimpleName();
        initViews();
    }

    /**
     * Inflates main_goods_detail into this layout, looks up each child view, and configures the
     * detail rows. The review views are looked up inside assessmentLayout, not from the root.
     */
    private void initViews() {
        inflate(getContext(), R.layout.main_goods_detail, this);
        detailNextLayout = (RelativeLayout) findViewById(R.id.rlDetailNext);
        detailNextIcon = (ImageView) findViewById(R.id.ivDetailNext);
        countryItem = (GoodsDetailItemView) findViewById(R.id.gdivCountry);
        freightItem = (GoodsDetailItemView) findViewById(R.id.gdivFreight);
        categoryItem = (GoodsDetailItemView) findViewById(R.id.gdivCategory);
        taxItem = (GoodsDetailItemView) findViewById(R.id.gdivTax);
        brandItem = (GoodsDetailItemView) findViewById(R.id.gdivBrand);
        sendOutItem = (GoodsDetailItemView) findViewById(R.id.gdivSendOut);
        receiveItem = (GoodsDetailItemView) findViewById(R.id.gdivReceive);
        shoppingTipsItem = (GoodsDetailItemView) findViewById(R.id.gdivShoppingTips);
        countryItem.setup(1, null, null);
        freightItem.setup(0, null, null);
        brandItem.setup(0, null, null);
        sendOutItem.setup(0, null, null);
        receiveItem.setup(0, null, null);
        shoppingTipsItem.setup(1, null, null);
        // The category row is the only row given a click callback here. categoryClickListener is
        // read at tap time, so a listener set later still applies.
        categoryItem.setup(2, null, new GoodsDetailItemView.OnItemViewClickListener() {
            @Override
            public void onItemViewClick() {
                if (categoryClickListener != null) {
                    categoryClickListener.onClick(categoryItem);
                }
            }
        });
        taxItem.setup(1, null, null);
        scrollView = (ViewPagerScrollView) findViewById(R.id.scrollview);
        // Turns off the over-scroll glow and stretch at the scroll view's edges.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bondText = (TextView) findViewById(R.id.bondTextView);
        authInfoLayout = (LinearLayout) findViewById(R.id.authInfoPack);
        buyerAuthLayout = (LinearLayout) findViewById(R.id.llBuyerAuthentication);
        shareIcon = (ImageView) findViewById(R.id.iv_fenxiang);
        sellerLayout = (LinearLayout) findViewById(R.id.llSeller);
        countryFlag = (FlagBuyerCountryView) findViewById(R.id.countryFlag);
        headIcon = (ImageView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tvName);
        signatureText = (TextView) findViewById(R.id.tvSignature);
        preGridView = (HorizontalListView) findViewById(R.id.gvPreGridView);
        chinaPriceText = (TextView) findViewById(R.id.tvChinaPrice);
        // Draws the domestic price with a strike-through line. setFlags replaces every other paint
        // flag on that text view.
        chinaPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        titleText = (TextView) findViewById(R.id.tvTitle);
        likeProductText = (TextView) findViewById(R.id.tvlikeProduct);
        arrivalPriceText = (TextView) findViewById(R.id.tvDaoshoujia);
        totalSalesText = (TextView) findViewById(R.id.tvTotalSales);
        promotionContainer = (LinearLayout) findViewById(R.id.promotionContainer);
        groupBuyingStub = (ViewStub) findViewById(R.id.groupBuyingStub);
        postageStub = (ViewStub) findViewById(R.id.postageStub);
        collectCheckBox = (CheckBox) findViewById(R.id.cbShoucang);
        collectButton = (Button) findViewById(R.id.btShoucang);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // These controls share this class's onClick. Their listeners are attached once here;
        // setData only toggles clickability on the seller block and head icon.
        collectButton.setOnClickListener(this);
        detailNextLayout.setOnClickListener(this);
        sellerLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        viewPager.setClickable(true);
        headIcon.setOnClickListener(this);
        // A tap on the pager opens the full-screen gallery at the current page. It returns early
        // when no pictures are known. The last argument is the build URL followed by a product
        // data path and the product id.
        viewPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureUrls == null || pictureUrls.length == 0) {
                    return;
                }
                // Copies the array into a list because showPictures takes an ArrayList.
                ArrayList<String> picArray = new ArrayList<String>();
                for (int i = 0; i < pictureUrls.length; i++) {
                    picArray.add(pictureUrls[i]);
                }
                new ImagePopWindow(getContext(), null).showPictures(picArray, viewPager.getCurrentItem(), hasDescription(),
                        ApiEndpoints.getBuildUrl() + "wap/product/data/p/" + detailEntity.getData().getProductID());
            }
        });
        // 评价
        assessmentLayout = (RelativeLayout) findViewById(R.id.rlProductAssessment);
        noAssessmentLayout = (RelativeLayout) assessmentLayout
                .findViewById(R.id.rlNoAssessment);
        scoreLayout = (RelativeLayout) assessmentLayout.findViewById(R.id.rlScore);
        ratingBar = (RatingBar) assessmentLayout.findViewById(R.id.rbTotalScore);
        assessmentList = (LinearLayoutForListView) assessmentLayout
                .findViewById(R.id.llTopView);
        // Created once and reused. setAssessmentData gives it the product item and attaches it to
        // the list.
        assessmentAdapter = new ProductAssessmentAdapter(getContext());
        goToWebTip = (TextView) findViewById(R.id.goToWebTip);
    }

    /**
     * Replaces the product shown in this view. Each section shows or hides its rows based on the
     * item's fields. With a null entity, everything up to the pager rebuild is skipped. The pager
     * rebuild at the end always runs.
     */
    public void setData(GoodsDetailEntity entity) {
        this.detailEntity = entity;
        galleryViews.clear();
        if (detailEntity != null) {
            GoodsListItem data = detailEntity.getData();
            if (data != null) {
                // Group buying is handled first. When the item has no groupon, the call does
                // nothing and any view it inflated earlier is left as it was.
                setGroupBuying(data.getGroupon());
                productId = data.getProductID();
                // 评价
                setAssessmentData(data);
                // 商品最新价格显示
                if (Double.valueOf(data.getDomesticPrice()) <= 0) {
                    chinaPriceText.setVisibility(GONE);
                } else {
                    chinaPriceText.setVisibility(VISIBLE);
                    chinaPriceText.setText(getResources().getString(R.string.rmb_mark) + data.getDomesticPrice());
                }
                // The country row shows the shipping country, a space and the deliver_goods text.
                // The tax-protected description goes in the third slot.
                countryItem.setContent(data.getPostFromCountry() + " " + getResources().getString(R.string.deliver_goods), "",
                        data.getTaxProtectedDescription());

                // 海外运费
                if (Double.valueOf(data.getPostage()) <= 0) {
                    freightItem.setVisibility(GONE);
                } else {
                    freightItem.setVisibility(VISIBLE);
                    freightItem.setContent(getResources().getString(R.string.shipPrice), data.getPostage(), "");
                }
                // 商品款式
                if (data.getAttrInfoArray() != null && data.getAttrInfoArray().size() > 0) {
                    categoryItem.setVisibility(VISIBLE);
                    categoryItem.refresh();
                    categoryItem.setContent(getResources().getString(R.string.setCategory), "", "");
                } else {
                    categoryItem.setVisibility(GONE);
                }
                // Only an exact empty string hides the tax row. Any other value, including null,
                // shows the literal label with the rate and its description.
                if (!"".equals(data.getTaxRate())) {
                    taxItem.setVisibility(VISIBLE);
                    taxItem.setContent("关税率", data.getTaxRate(), data.getTaxRateDescription());
                } else {
                    taxItem.setVisibility(GONE);
                }
                // 品牌
                if (!TextUtils.isEmpty(data.getBrandName())) {
                    brandItem.setVisibility(VISIBLE);
                    brandItem.setContent(getResources().getString(R.string.brand), data.getBrandName(), "");
                } else {
                    brandItem.setVisibility(GONE);
                }
                // 发货时间
                if (!TextUtils.isEmpty(data.getPlanShipTimeMax())
                        && Integer.valueOf(data.getPlanShipTimeMax()) > 0) {
                    sendOutItem.setVisibility(VISIBLE);
                    String sendTimeTip = String.format(getResources().getString(
                            R.string.sendTimeTip), data.getPlanShipTimeMin() + "-"
                            + data.getPlanShipTimeMax());
                    sendOutItem.setContent(getResources().getString(R.string.sendTime), sendTimeTip, "");
                } else {
                    sendOutItem.setVisibility(GONE);
                }
                // This row is gated on the minimum takeover time, not the maximum. A minimum of
                // "0" hides it whatever the maximum is.
                if (!TextUtils.isEmpty(data.getPlanTakeoverTimeMin())
                        && Integer.valueOf(data.getPlanTakeoverTimeMin()) > 0) {
                    receiveItem.setVisibility(VISIBLE);
                    String receiveTimeTip = String.format(getResources().getString(
                            R.string.receiveTimeTip), data.getPlanTakeoverTimeMin() + "-"
                            + data.getPlanTakeoverTimeMax());
                    receiveItem.setContent(getResources().getString(R.string.receiveTime), receiveTimeTip, "");
                } else {
                    receiveItem.setVisibility(GONE);
                }
                // 买家必备
                MallData mall = data.getMall();
                setShoppingTips(mall);
                // 最新促销信息
                setPromotions(data);
                sellerLayout.setClickable(true);
                headIcon.setClickable(true);
                // 判断是否为自营
                if (mall != null && data.getMallID() != null && !data.getMallID().equals("0")) {
                    RequestManager.getImageRequest(this.getContext()).startImageRequest(data.getMall().getLogoSrc(), headIcon,
                            ImageOptions.getAvatarOption(this.getContext()));
                    nameText.setText(data.getMall().getMallName());
                    signatureText.setText(data.getMall().getIntroduction());
                    countryFlag.setVisibility(View.INVISIBLE);
                } else {
                    RequestManager.getImageRequest(this.getContext()).startImageRequest(data.getAvatar(), headIcon,
                            ImageOptions.getAvatarOption(this.getContext()));
                    nameText.setText(data.getNickName());
                    signatureText.setText(data.getSignature());
                    countryFlag.setIdentifyTag(data.getIdentifyTag());
                }
                // Only a deposit status of exactly "Y" shows the deposit block, with the amount
                // run through CommonUtil.formatPrice.
                if ("Y".equals(data.getDepositStatus())) {
                    authInfoLayout.setVisibility(VISIBLE);
                    bondText.setText(getResources().getString(R.string.rmb_mark) + " "
                            + CommonUtil.formatPrice(data.getDepositAmount()));
                } else {
                    authInfoLayout.setVisibility(GONE);
                }
                // The recommendation strip is shown only for a non-empty list. After the first
                // time, the existing adapter is given the new list and notified, so it is not
                // replaced.
                if (data.getRecommend() != null && data.getRecommend().size() > 0) {
                    if (recommendAdapter == null) {
                        recommendAdapter = new RecommendAdapter((Activity) getContext(),
                                detailEntity.getData().getRecommend());
                        preGridView.setAdapter(recommendAdapter);
                        // The tapped product id is read from detailEntity at tap time, so it
                        // matches the newest list that setData passed to the adapter.
                        preGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getContext(), GoodsDetialActivity.class);
                                intent.putExtra("ProductID", detailEntity.getData().getRecommend()
                                        .get(position).getProductID());
                                getContext().startActivity(intent);
                            }
                        });
                    } else {
                        recommendAdapter.setData(data.getRecommend());
                        recommendAdapter.notifyDataSetChanged();
                    }
                    likeProductText.setVisibility(VISIBLE);
                    preGridView.setVisibility(VISIBLE);
                } else {
                    likeProductText.setVisibility(GONE);
                    preGridView.setVisibility(GONE);
                }
                // The picture string is split on commas, so "a.jpg,b.jpg" gives two URLs. An empty
                // string gives a single empty element.
                pictureUrls = data.getPictures().split(",");
                // The title is built as optional badge images followed by the subject text. The
                // badges come in a fixed order: tax-protected, free shipping, free tax, then
                // transport mode.
                String html = "";
                // 是否为税免
                if (detailEntity != null && detailEntity.getData() != null
                        && "TAX_PROTECTED".equals(detailEntity.getData().getTradeType())) {
                    html += " <img src='2130837655' /> ";
                }
                // 是否为包邮
                if (data.getFreeShipping().equals("Y")) {
                    html += "<img src='2130837656' />";
                }
                if (data.getFreeTax().equals("Y")) {
                    html += " <img src='2130837654' /> ";
                }
                // 海淘交易方式
                String transportation = data.getTransportation();
                // Besides adding a badge, the transport mode fills the postage steps view with its
                // own text and image resources. Any other value adds no badge and leaves the
                // postage view as it was.
                if ("DIRECT".equals(transportation)) {
                    html += " <img src='2130837740' /> ";
                    setPostageInfo(R.string.overseas_direct_mail, R.string.user_confirm_order, R.string.customs_clearance,
                            R.drawable.home_pic_customs_default,
                            R.drawable.home_pic_confirmation_default,
                            R.string.confirm_receipt);
                } else if ("DISTRIBUTE".equals(transportation)) {
                    html += " <img src='2130837721' /> ";
                    setPostageInfo(R.string.post_fight, R.string.buyer_buy_product, R.string.haimi_transfer,
                            R.drawable.shopping_icon_transit_default,
                            R.drawable.home_pic_domestic_physical_distribution_default, R.string.domestic_logistics);

                } else if ("OTHER".equals(transportation)) {
                }
                html += data.getSubject();
                // img src holds a drawable resource id
                Spanned sp = Html.fromHtml(html, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        try {
                            drawable = getResources().getDrawable(Integer.parseInt(source));
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        } catch (Exception e) {
                            drawable = null;
                        }

                        return drawable;
                    }
                }, null);
                titleText.setText(sp);
                if (!"CASTING".equals(data.getCastStatus())) {
                }

                // The pattern always gives two decimals, so 128.5 becomes "128.50". The part from
                // the dot to the end, ".50", is drawn at 13dp converted to pixels.
                DecimalFormat df = new DecimalFormat("##0.00");
                String finalPrice = df.format(Double.valueOf(data.getFinalAmount()));
                SpannableString span = new SpannableString(finalPrice);
                span.setSpan(new AbsoluteSizeSpan(UIUtil.dip2px(getContext(), 13)), finalPrice.indexOf("."), finalPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                arrivalPriceText.setText(span);

                // A missing or non-numeric monthly sales value is logged and treated as 0, which
                // hides the sales row.
                int monthlySoldNum = 0;
                try {
                    monthlySoldNum = Integer.valueOf(data.getMonthlySoldNum());
                } catch (Exception e) {
                    DebugLog.e(tag, e.getMessage(), e);
                }
                if (monthlySoldNum > 0) {
                    totalSalesText.setVisibility(VISIBLE);
                    String tip = getResources().getString(R.string.product_sales);
                    // The count is formatted into the resource string, and the result goes through
                    // Html.fromHtml so any markup in the resource is rendered.
                    tip = String.format(tip, data.getMonthlySoldNum());
                    totalSalesText.setText(Html.fromHtml(tip));
                } else {
                    totalSalesText.setVisibility(GONE);
                }
            }
            // This sits outside the null check on data, so a missing item also leaves the
            // favourite box unchecked. Only the exact string "true" checks it.
            if (data != null && "true".equals(data.getIsFavorite())) {
                collectCheckBox.setChecked(true);
            } else {
                collectCheckBox.setChecked(false);
            }
            // Reset first so that an item with an empty picture string leaves no pictures from the
            // previous product.
            galleryPictures = new String[]{};
            if (data != null && !data.getPictures().equals("")) {
                galleryPictures = detailEntity.getData().getPictures().split(",");
            }
            // Builds one cropped ImageView page per picture. Each page opens the same gallery
            // popup as the pager click handler.
            for (int i = 0; i < galleryPictures.length; i++) {
                ImageView imageView = new ImageView(this.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> picArray = new ArrayList<String>();
                        for (int i = 0; i < pictureUrls.length; i++) {
                            picArray.add(pictureUrls[i]);
                        }
                        new ImagePopWindow(getContext(), null).showPictures(picArray, viewPager.getCurrentItem(), hasDescription(),
                                ApiEndpoints.getBuildUrl() + "wap/product/data/p/" + detailEntity.getData().getProductID());
                    }
                });
                galleryViews.add(imageView);
            }
        }
        // This runs after the picture pages are added, so the view_next page always comes last.
        // The detail-next row, its icon and the tip follow the same flag.
        if (hasDescription()) {
            goToWebTip.setVisibility(VISIBLE);
            detailNextLayout.setClickable(true);
            detailNextIcon.setVisibility(VISIBLE);
            View view = inflate(this.getContext(), R.layout.view_next, null);
            galleryViews.add(view);
        } else {
            detailNextIcon.setVisibility(GONE);
            detailNextLayout.setClickable(false);
            goToWebTip.setVisibility(GONE);
        }
        // A new adapter is built on every call from the page views, the picture URLs and the
        // description flag.
        GoodsViewPagerAdapter adapter = new GoodsViewPagerAdapter(getContext(), galleryViews, galleryPictures,
                hasDescription());
        viewPager.setAdapter(adapter);
        // When a description exists, the indicator is bound together with a callback. The callback
        // asks the host to show the description for productId and records a statistics event.
        // Without a registered ShowWebviewListener it does nothing. When there is no description,
        // the indicator is bound to the pager directly.
        if (hasDescription()) {
            pageIndicator.a(viewPager, 2,
                    new CirclePageIndicator.a() {
                        @Override
                        public void a() {
                            if (showWebviewListener != null) {
                                showWebviewListener.showWebview(productId);
                                StatisticsHelper.trackPageEvent(getContext(), "product_detail_product_description_1");
                            }
                        }
                    });
        } else {
            pageIndicator.setViewPager(viewPager);
        }
    }

    /**
     * Numbers the mall's non-empty tips in a fixed order. For example, if only the express and
     * return tips are set, the text is "1、 express" and "2、 return" on separate lines. The row is
     * hidden when there is no mall or no tips.
     */
    private void setShoppingTips(MallData mall) {
        if (mall != null) {
            StringBuilder sb = new StringBuilder();
            int countIndex = 1;
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutExpress());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutQuality());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutReview());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutShipping());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutPack());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutReturn());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutPrivilege());
            countIndex = appendShoppingTip(sb, countIndex, mall.getAboutReceipt());
            if (!TextUtils.isEmpty(sb.toString())) {
                shoppingTipsItem.setVisibility(VISIBLE);
                shoppingTipsItem.setContent(getResources().getString(R.string.shopping_tips), "", sb.toString());
            } else {
                shoppingTipsItem.setVisibility(GONE);
            }
        } else {
            shoppingTipsItem.setVisibility(GONE);
        }
    }

    /**
     * Adds a newline before every entry except the first, which is the one with index 1. An empty
     * tip is skipped and the index comes back unchanged, so numbering has no gaps.
     */
    private int appendShoppingTip(StringBuilder sb, int index, String tip) {
        if (!TextUtils.isEmpty(tip)) {
            if (index != 1) {
                sb.append("\n");
            }
            sb.append(index + "、 " + tip);
            index++;
        }
        return index;
    }

    /**
     * 促销信息
     */
    private void setPromotions(GoodsListItem data) {
        promotionContainer.removeAllViews();
        // The container is hidden when the item or its promotion list is null or empty, and
        // nothing is added to it.
        if (data == null || data.getPromotions() == null || data.getPromotions().isEmpty()) {
            promotionContainer.setVisibility(GONE);
            return;
        }
        promotionContainer.setVisibility(VISIBLE);
        ArrayList<PromotionsItemData> promotions = data.getPromotions();
        int promotionSize = promotions.size();
        for (int i = 0; i < promotionSize; i++) {
            final PromotionsItemData promotion = promotions.get(i);
            // Rows are appended to the container, which is emptied at the start of each call.
            View view = inflate(getContext(), R.layout.goods_detail_promotion, null);
            promotionContainer.addView(view);
            ImageView promotionFlag = (ImageView) view.findViewById(R.id.promotionFlag);
            TextView promotionDetail = (TextView) view.findViewById(R.id.promotionsDetail);
            ImageView promotionArrow = (ImageView) view.findViewById(R.id.promotionArrow);
            // Only the first row shows the promotion flag. The others keep its space with
            // INVISIBLE so all texts stay aligned.
            promotionFlag.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
            promotionDetail.setText(promotion.getSubject());
            final String activityId = promotion.getSaleID();
            // The arrow and the click both depend on a sale id. A row without one is plain text,
            // and a row with one opens the search screen for that activity id.
            promotionArrow.setVisibility(TextUtils.isEmpty(activityId) ? INVISIBLE : VISIBLE);
            if (!TextUtils.isEmpty(activityId)) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SearchFragmentActivity.launchWithActivityId(getContext(), activityId, null);
                    }
                });
            }
            // A 1px divider with a 12dp left margin goes between rows but not after the last one.
            // For example, three promotions get two dividers.
            if (i < promotionSize - 1) {
                View spliteLine = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins((int) getResources().getDimension(R.dimen.size12dp), 0, 0, 0);
                spliteLine.setLayoutParams(params);
                spliteLine.setBackgroundColor(getResources().getColor(R.color.splite_line));
                promotionContainer.addView(spliteLine);
            }
        }
    }

    /**
     * True when the entity and item both exist and at least one of description or specifics is
     * non-empty. For example, description "" with specifics "x" gives true, and both empty gives
     * false.
     */
    private boolean hasDescription() {
        return !(detailEntity == null || detailEntity.getData() == null || (detailEntity.getData()
                .getDescriptioin() == null || "".equals(detailEntity.getData()
                .getDescriptioin())) && (detailEntity.getData().getSpecifics() == null || ""
                .equals(detailEntity.getData().getSpecifics())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAsk:
                goToLogin();
                break;
            case R.id.ivHead:
                openSellerShop();
                break;
            case R.id.iv_fenxiang:
                // The share event is recorded before the data check, so it is counted even when no
                // product data is loaded.
                StatisticsHelper.trackEvent(getContext(),"product_detail_share");
                if (detailEntity != null && detailEntity.getData() != null) {
                    ShareHelper.shareGoods(this.getContext(), detailEntity.getData());
                }
                break;
            case R.id.btShoucang:
                if (collectListener != null) {
                    collectListener.onClick();
                }

                break;
            case R.id.rlDetailNext:
                if (showWebviewListener != null) {
                    showWebviewListener.showWebview(productId);
                    // This path records a different event name from the indicator callback, so the
                    // two ways of opening the description can be told apart.
                    StatisticsHelper.trackPageEvent(getContext(),"product_detail_product_description_3");
                }

                break;
            case R.id.llSeller:
                openSellerShop();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the seller's shop page. The store URL followed by the member id goes in the "WAP"
     * extra, and the id also goes in "MemberID". Nothing happens without product data.
     */
    private void openSellerShop() {
        if (detailEntity != null && detailEntity.getData() != null) {
            Intent intent = new Intent();
            intent.putExtra("WAP", ApiEndpoints.getStoreUrl()
                    + detailEntity.getData().getMemberID());
            intent.putExtra("MemberID", detailEntity.getData().getMemberID());
            intent.setClass(this.getContext(), SellerShopWebViewActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Does nothing for a user who is already logged in. Otherwise it opens the login screen with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void goToLogin() {
        if (UserManager.getInstance().isLogin()) {
            return;
        }
        Intent intentLogin = new Intent();
        intentLogin.setClass(getContext(), LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intentLogin);
    }

    /**
     * 团购信息
     */
    private void setGroupBuying(GrouponData grouponData) {
        // Returns early without hiding anything when there is no groupon data.
        if (grouponData == null) {
            return;
        }
        final String num = grouponData.getGrouponNum();
        String price = grouponData.getGrouponPrice();
        final String url = grouponData.getGrouponUrl();
        // The stub is inflated on the first groupon and reused afterwards. The start button's
        // listener is replaced on each call, so it always opens the newest groupon URL.
        if (groupBuyingView == null) {
            groupBuyingView = groupBuyingStub.inflate();
        }
        View v = groupBuyingView;
        TextView numPriceTv = (TextView) v.findViewById(R.id.numPriceTv);
        String numPrice = getResources().getString(R.string.groupon_num_price);
        // The groupon count and price are formatted into groupon_num_price in that order.
        numPrice = String.format(numPrice, num, price);
        numPriceTv.setText(numPrice);
        v.findViewById(R.id.startGrouponTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(url, getContext());
            }
        });
    }

    /**
     * 运输方式
     */
    private void setPostageInfo(int postageType, int text1, int text3, int flag3,
                                int postageIcon, int postageTag) {
        // The same one-time ViewStub rule applies, so the inflated view is kept and reused.
        if (postageView == null) {
            postageView = postageStub.inflate();
        }
        // All six arguments are resource ids applied to fixed slots in the inflated view. Each
        // call overwrites whatever an earlier transport mode set.
        View v = postageView;
        TextView postType = (TextView) v.findViewById(R.id.postageType);
        postType.setText(postageType);
        TextView textView1 = (TextView) v.findViewById(R.id.text1);
        textView1.setText(text1);
        TextView textView3 = (TextView) v.findViewById(R.id.text3);
        textView3.setText(text3);
        ImageView flagView3 = (ImageView) v.findViewById(R.id.flag3);
        flagView3.setImageResource(flag3);
        ImageView postateLastFlag = (ImageView) v.findViewById(R.id.postateLastFlag);
        postateLastFlag.setImageResource(postageIcon);
        TextView postateLastTag = (TextView) v.findViewById(R.id.postateLastTag);
        postateLastTag.setText(postageTag);
    }

    /**
     * Opens the given URL in the shared web view screen, passed in the "WAP" extra, with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void openWebView(String url, Context context) {
        Intent intent = new Intent(context, ComWebViewActivity.class);
        intent.putExtra("WAP", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // 评价条数
    private void setAssessmentData(GoodsListItem data) {
        // A null review count returns with both review layouts unchanged. A count of "" or "0"
        // shows the empty state. Any other count shows the score block and the review list.
        if (data.getReviewCount() == null) {
            return;
        }
        if (data.getReviewCount().equalsIgnoreCase("") || data.getReviewCount().equalsIgnoreCase("0")) {
            noAssessmentLayout.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.GONE);
        } else {
            // The product score is parsed as a float and rounded by roundScore. The rating bar is
            // made read-only so a user cannot change it.
            float productScore = Float.valueOf(data.getProductScore());
            Log.d(tag, "productScore=" + productScore + ",result score=" + roundScore(productScore));
            ratingBar.setRating(roundScore(productScore));
            ratingBar.setIsIndicator(true);
            noAssessmentLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            assessmentAdapter.setGoodsData(data);
            assessmentList.setAdapter(assessmentAdapter);
        }
    }

    /**
     * Maps the score to a half-star step for the rating bar, based on its first decimal digit.
     */
    private float roundScore(float productScore) {
        // Works from the first decimal digit. For example, 4.0 gives 4, 4.2 and 4.5 give 4.5, and
        // 4.8 gives 5. A score of 4.05 has first digit 0, so it gives 4.
        float result = productScore;
        int tmp = (int) ((productScore * 10) % 10);
        if (tmp == 0) {
            result = (int) productScore;
        } else if (tmp <= 5) {
            result = (int) productScore + 0.5f;
        } else if (tmp > 5) {
            result = (int) productScore + 1;
        }
        return result;
    }

    /**
     * scrollview item scroll listener
     */
    public void setOnScrollListener(
            ViewPagerScrollView.ScrollViewListener listener) {
        // Passes the listener straight to the inner scroll view, which is the view that actually
        // scrolls.
        scrollView.setScrollViewListener(listener);
    }

    public void setShowWebviewListener(ShowWebviewListener listener) {
        this.showWebviewListener = listener;
    }

    /**
     * Posting defers the scroll until the view's message queue reaches it, rather than scrolling
     * during the current call.
     */
    public void scrollToTop() {
        this.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    public void setCategoryClickListener(View.OnClickListener clickListener) {
        categoryClickListener = clickListener;
    }

    /**
     * An empty selection resets the row to the default setCategory label. Any other text replaces
     * that label.
     */
    public void setSelectedCategory(String info) {
        if (TextUtils.isEmpty(info)) {
            categoryItem.setContent(getResources().getString(R.string.setCategory), "", "");
        } else {
            categoryItem.setContent(info, "", "");
        }
    }

    public void setOnCollectClickListener(CollectClickListener listener) {
        collectListener = listener;
    }

    /**
     * Passing false sets up the category row again with no click callback, so taps no longer reach
     * categoryClickListener. Passing true changes nothing.
     */
    public void setCategoryEnable(boolean enable) {
        if (!enable) {
            categoryItem.setup(2, null, null);
        }
    }

    /**
     * Updates only the checkbox. It does not notify collectListener.
     */
    public void setCollectImage(boolean isCollect) {
        collectCheckBox.setChecked(isCollect);
    }
}
