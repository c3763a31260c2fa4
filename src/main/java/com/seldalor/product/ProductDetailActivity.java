/*
 * Shows one product, identified by the "ProductID" extra, in a vertical pager with up to two
 * pages. Page 0 is a scrolling summary page; page 1 is a web detail page, added only when the
 * detail response says there is one. A bottom bar is bound to the goods. onCreate builds the
 * referer chain, registers a cart-count broadcast receiver, and requests the cart count and the
 * product detail. The detail response drives showProductDetail, which either shows a delisted
 * state with suggested items or fills the pager and bottom bar, while the title bar fades from
 * transparent to solid white as the summary page scrolls. EventBus events update coupon, popup and
 * favorite state, and onDestroy undoes the receiver, the EventBus registration and pending
 * requests tagged with the page name.
 */
package com.seldalor.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.ability.simcard.SimInfoHelper;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.CouponEvent;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveGoodsItem;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ProductCollectEvent;
import com.seldalor.activity.ProductFavoriteHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.SearchResultListAdapter;
import com.seldalor.activity.ViewPagerAdapterImpl;
import com.seldalor.activity.WebViewEventListener;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.VerticalViewPager;
import com.seldalor.base.view.ViewPagerScrollView;
import com.seldalor.browser.webcore.BrowserCore;
import com.seldalor.entity.CartCountEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.ProductExtra;
import com.seldalor.product.view.ProductBottomView;
import com.seldalor.product.view.ProductTopView;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.shopcart.ShoppingCartListActivity;
import com.seldalor.userinfo.collection.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity implements VerticalViewPager.OnPageChangeListener {
    /**
     * Serves both as the page name and as the tag of the detail request, so onDestroy can cancel
     * that request by the same tag.
     */
    private final String pageName = getClass().getSimpleName();
    private ViewPagerAdapterImpl pagerAdapter;
    private VerticalViewPager viewPager;
    private String productId;
    private String refererCodes;//推荐号
    /**
     * Last detail response of the expected type; null until it arrives, and the favorite event
     * handler ignores events until then.
     */
    private GoodsDetailEntity goodsDetail;
    private ProductTopView productTopView;
    private ProductBottomView bottomView;
    /**
     * Taken from the "ThumbUrl" extra and handed to the product data as its first picture link,
     * but only when the product is not delisted.
     */
    private String thumbUrl;
    /**
     * Guards page 1 so the web detail page and its header view are added only once, even if
     * showProductDetail runs again.
     */
    private boolean detailPageAdded;
    // 下架显示内容
    private LinearLayout emptyViewContainer;
    private EmptyView emptyView;
    // title icon resources
    private Drawable cartWhiteIcon, cartNormalIcon;
    private Drawable backWhiteIcon, backNormalIcon;
    private Drawable messageWhiteIcon, messageNormalIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the productId check, so refererCodes is built even when the activity then
        // finishes.
        initRefererCodes();
        // Registered before the productId check, so onDestroy unregisters it unconditionally;
        // EventBus, registered only on the success path, is checked before unregistering.
        registerCartReceiver();
        productId = getIntent().getStringExtra("ProductID");
        thumbUrl = getIntent().getStringExtra("ThumbUrl");
        // Without a product ID the page closes at once, and none of the views or requests are set
        // up.
        if (TextUtils.isEmpty(productId)) {
            finish();
        } else {
            EventBus.getDefault().register(this);
            initViews();
            requestCartCount();
            requestProductDetail();
            AnalyticsHelper.onEvent2(this, "up_product_detail");
        }
    }

    /**
     * Appends this page's code to the passed-in referer chain unless the chain already ends with
     * it, then keeps at most the last six codes, stopping early at the "DEFAULT_NULL_REFERER_CODE"
     * marker. Example: passed "A,B" with page code "P" gives "A,B,P". Passed
     * "DEFAULT_NULL_REFERER_CODE" gives "DEFAULT_NULL_REFERER_CODE,P"; the walk stops at the
     * marker leaving "P", and since that is only this page's code it is cleared to "". With an
     * empty chain or no page code, the value stays as passed in.
     */
    private void initRefererCodes() {
        refererCodes = getPassInRefererCode();
        String productDetailRefererCode = PageVersionMap.getVersion("PRODUCT_DETAIL");
        if (!TextUtils.isEmpty(refererCodes) && productDetailRefererCode != null) {
            if (!refererCodes.endsWith(productDetailRefererCode)) {
                refererCodes += "," + productDetailRefererCode;
            }
            String[] refererArray = refererCodes.split(",");
            int pos = refererArray.length - 1;
            int count = 0;
            String finalRefererCodes = "";
            // Walks from the end backwards and prepends, so the newest codes survive the six-entry
            // cap: with nine codes, entries four to nine are kept in their original order.
            while (pos >= 0 && count < 6 && !"DEFAULT_NULL_REFERER_CODE".equals(refererArray[pos])) {
                if (TextUtils.isEmpty(finalRefererCodes)) {
                    finalRefererCodes = refererArray[pos];
                } else {
                    finalRefererCodes = refererArray[pos] + "," + finalRefererCodes;
                }
                pos--;
                count++;
            }
            refererCodes = finalRefererCodes;
            if (productDetailRefererCode.equals(refererCodes)) {
                refererCodes = "";
            }
        }
        DebugLog.i("RefererCode", "mReferereCodes = " + refererCodes);
    }

    private void registerCartReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefresCarCount");
        registerReceiver(refreshReceiver, myIntentFilter);
    }


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("toRefresCarCount")) {
                requestCartCount();
            }
        }
    };

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        cartWhiteIcon = this.getResources().getDrawable(R.drawable.product_shopping_cart_white);
        cartNormalIcon = this.getResources().getDrawable(R.drawable.product_shopping_cart_normal);
        backWhiteIcon = this.getResources().getDrawable(R.drawable.product_back_white_normal);
        backNormalIcon = this.getResources().getDrawable(R.drawable.product_back_normal);
        messageWhiteIcon = this.getResources().getDrawable(R.drawable.product_messagelist_white);
        messageNormalIcon = this.getResources().getDrawable(R.drawable.product_messagelist_normal);
        topView.setBottomSpliteLineVisiable(false);
        topView.showRightIcon();
        topView.setMessageHidden(false);
        topView.getFlBase().setBackgroundColor(getResources().getColor(R.color.transparent));
        // Alpha 0, so only the icons show over the product picture.
        int color = Color.argb(0, 255, 255, 255);
        topView.setBackgroundColor(color);
        topView.getTitle().setVisibility(View.GONE);
        topView.setTitle("宝贝详情");
        topView.getLeftImg().setImageDrawable(backWhiteIcon);
        topView.getLeftImg().getDrawable().setAlpha(255);
        topView.getRightImg().setImageDrawable(cartWhiteIcon);
        topView.getRightImg().getDrawable().setAlpha(255);
        topView.getMessageRightIcon().setImageDrawable(messageWhiteIcon);
        topView.getMessageRightIcon().getDrawable().setAlpha(255);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
                AnalyticsHelper.onEventCount(ProductDetailActivity.this, "product_detail_cart");
                Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartListActivity.class);
                startActivity(intent);
            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Replaces the base content with the product layout and wires the pager to an empty adapter;
     * pages are added later by showProductDetail once the detail arrives.
     */
    private void initViews() {
        fullScreen();
        removeContentView();
        View view = getLayoutInflater().inflate(R.layout.activity_product_detail, null);
        addContentView(view);

        viewPager = (VerticalViewPager) findViewById(R.id.live_detail_viewpager);
        pagerAdapter = new ViewPagerAdapterImpl();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        bottomView = (ProductBottomView) view.findViewById(R.id.bottomView);
        emptyViewContainer = (LinearLayout) view.findViewById(R.id.emptyViewPack);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.d("testtest", "CCVerticalPager onPageSelected:" + position);
        // Page 1 is the web detail page, so the bar is forced solid there; on page 0 the summary
        // page's scroll listener drives it again.
        if (position == 1) {
            updateTitleBar(0, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns window coordinates near the cart icon, shifted left by a tenth of the screen width
     * and up by the status bar height plus the icon height. Example: on a 1080 px wide screen with
     * a 60 px status bar and a 96 px icon at (900, 100), the result is (792, -56).
     */
    public int[] getCartIconLocation() {
        int[] postion = new int[2];
        ImageView shopingCarImgView = topView.getRightImg();
        shopingCarImgView.getLocationInWindow(postion);
        int screenWidth = UIUtil.getScreenWidth(this);
        int scaleWidth = (int) (screenWidth * 0.2 / 2);
        int statuBarHeight = UIUtil.getStatusHeight(this);
        postion[0] = postion[0] - scaleWidth;
        postion[1] = (postion[1] - statuBarHeight - shopingCarImgView.getHeight());
        return postion;
    }


    /**
     * 显示商品详情数据
     */
    private void showProductDetail() {
        // Does nothing until a response with data has been stored in goodsDetail.
        if (goodsDetail != null && goodsDetail.getData() != null) {
            GoodsListItem data = goodsDetail.getData();
            // A delisted product shows the empty view and a solid, titled bar instead of pager
            // content; the cart icon is made invisible but keeps its space.
            if (data.isDeleted()) {
                // 商品已下架
                emptyViewContainer.setVisibility(View.VISIBLE);
                emptyView.setImageResource(R.drawable.empty_collection);
                emptyView.setText(R.string.product_deleted);
                emptyView.setLableText(R.string.empty_products_lable);
                // 推荐商品
                ArrayList<SearchListItem> list = null;
                ProductExtra extra = goodsDetail.getExtra();
                if (extra != null) {
                    list = extra.getSuggest();
                }
                // The suggestion grid is built only on the first call, since a set adapter blocks
                // a rebuild; it is laid out in two columns.
                if (list != null && list.size() > 0 && emptyView.getAdapter() == null) {
                    SearchResultListAdapter adapter = new SearchResultListAdapter(list);
                    emptyView.setAdapterWithColumns(adapter, 2);
                }
                // Passing the screen height with isByScroll false takes the solid-bar branch of
                // updateTitleBar.
                updateTitleBar(UIUtil.getScreenHeight(this), false);
                topView.getTitle().setVisibility(View.VISIBLE);
                topView.setTitle(R.string.product_deleted_title);
                topView.getRightImg().setVisibility(View.INVISIBLE);
            } else {
                // 添加宝贝第一张图片链接
                data.setProductFirstThumbUrl(thumbUrl);
                // 隐藏下架时显示的空视图
                emptyViewContainer.setVisibility(View.GONE);
                // The summary page is created once and always becomes page 0, because it is added
                // before any web page; later calls only rebind its data.
                if (productTopView == null) {
                    productTopView = new ProductTopView(this);
                    productTopView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    productTopView.setOnScrollListener(new ViewPagerScrollView.OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged(ViewPagerScrollView scrollView, int l, int t, int oldl,
                                                    int oldt) {
                            // Each vertical scroll of the summary page feeds its y offset into the
                            // title bar fade.
                            updateTitleBar(t, true);
                        }
                    });
                    pagerAdapter.addView(productTopView);
                    pagerAdapter.refresh();
                }
                productTopView.setActivityRootView(mRoot);
                productTopView.setRefererCodes(refererCodes);
                productTopView.setData(data);
                // The web page is added as page 1 only when the response has details; without them
                // the pager keeps a single page.
                if (goodsDetail.hasDetail() && !detailPageAdded) {
                    detailPageAdded = true;
                    View topSubView = getLayoutInflater().inflate(R.layout.layout_buyer_authentication, null);
                    productTopView.addSubView(topSubView);
                    pagerAdapter.addView(createWebViewContainer());
                    pagerAdapter.refresh();
                }
                bottomView.setRefererCodes(refererCodes);
                bottomView.setRootView(mRoot);
                bottomView.setVisibility(View.VISIBLE);
                bottomView.bindGoods(goodsDetail);
                // Every successful display also checks favorite status and sends the seller and
                // product view logs.
                ProductFavoriteHelper.checkFavoriteStatus(this, data.getProductID());
                logSellerView(data.getMemberID());
                requestViewLog();
            }
        }
    }

    /**
     * Builds page 1: a browser view whose user agent joins app version, phone model, channel,
     * device id, OS release, language and network type with semicolons, then loads the product
     * data URL with productId appended.
     */
    private LinearLayout createWebViewContainer() {
        LinearLayout webViewContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.product_detail, null);
        final BrowserCore webView = (BrowserCore) webViewContainer.findViewById(R.id.browserCore);
        webView.getSettings()
                .setUserAgentString(
                        "Android "
                                + Environment.getInstance(this).getMyVersionName()
                                + ";"
                                + Environment.getInstance(this).getMyVersionName()
                                + ";"
                                + Environment.getPhoneModel()
                                + ";"
                                + Environment.getInstance(getApplicationContext()).getChannelId()
                                + ";"
                                + SimInfoHelper.getInstance(getApplicationContext()).getDeviceId()
                                + ";_haimiv"
                                + Environment.getInstance(this).getMyVersionName() + ";"
                                + Build.VERSION.RELEASE + ";"
                                + Environment.getInstance(getApplicationContext()).getLanguage(getApplicationContext())
                                + ";" + "User"
                                + SimInfoHelper.getInstance(getApplicationContext()).getDeviceId() + ";"
                                + Environment.getNetWorkType(getApplicationContext()));

        webView.setBrowserCoreListenerListener(new WebViewEventListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // Returns true for a null URL and for the "haimi" and "tel" schemes, and false for
                // any other URL. A "haimi" link first stores its Hm_Source query value as the page
                // referer code, then goes to the page link handler; a "tel" link opens an
                // ACTION_VIEW intent.
                boolean ret = true;
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        // haimi 协议链接
                        if ("haimi".equals(scheme)) {
                            String refererCode = uri.getQueryParameter("Hm_Source");
                            RefererHelper.setPageRefererCode(ProductDetailActivity.this, refererCode);
                            PageLinkManager.getInstance().handleHaimiPageLink(ProductDetailActivity.this, url, webView);
                            return ret;
                        } else if ("tel".equals(scheme)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return ret;
                        }
                    }
                    ret = false;
                }
                return ret;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                           long contentLength) {
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        String url = ApiEndpoints.getProductDataUrl() + productId;
        webView.loadUrl(url);
        return webViewContainer;
    }

    /**
     * Posts the product ID, the basic params and, when non-empty, the referer chain as Hm_Source.
     * The request is tagged with pageName so onDestroy can cancel it. A result of the expected
     * type is stored and shown; any other result is ignored.
     */
    private void requestProductDetail() {
        final Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("ProductID", productId);
        if (!TextUtils.isEmpty(refererCodes))
            params.put("Hm_Source", refererCodes);

        RequestManager.getRequest(this, pageName).startRequest(0, ApiEndpoints.getProductDetailUrl(),
                params, new EntityRequestCallback(this, GoodsDetailEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null && requestResult instanceof GoodsDetailEntity) {
                            goodsDetail = (GoodsDetailEntity) requestResult;
                            ProductDetailActivity.this.showProductDetail();
                        }
                        return false;
                    }

                });
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; a coupon tip that arrives
     * before the summary page exists is dropped.
     */
    public void onEventMainThread(CouponEvent event) {
        if (event != null && productTopView != null) {
            productTopView.setCouponInfo(event.getCouponTip());
        }
    }

    public void onEventMainThread(LiveGoodsItem event) {
        if (event != null) {
            bottomView.showPopWindow(event.getCount());
        }
    }

    /**
     * Called at start and on each "toRefresCarCount" broadcast; the cart badge changes only when
     * the response carries data.
     */
    private void requestCartCount() {
        RequestManager.getRequest(this)
                .startRequest(ApiEndpoints.getCartCountUrl(),
                        new EntityRequestCallback(this, CartCountEntity.class) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                if (requestResult != null && requestResult instanceof CartCountEntity) {
                                    CartCountEntity cartCountEntity = (CartCountEntity) requestResult;
                                    if (cartCountEntity.getData() != null) {
                                        topView.setCartCount(cartCountEntity.getData().getCount());
                                    }
                                }
                                return false;
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Goes through the override below, which leaves a value already starting with this page's
        // code unchanged.
        setCurrentPageRefererCode(PageVersionMap.getVersion("PRODUCT_DETAIL"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus was registered only when a product ID was present, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(refreshReceiver);
        // Cancels pending requests tagged with pageName, among them the detail request.
        RequestManager.cancelRequestByTag(pageName);
        productTopView = null;
        viewPager = null;
    }

    /**
     * 记录卖家浏览信息
     *
     * @param sellerMemeberId
     */
    private void logSellerView(String sellerMemeberId) {
        // Sends a seller statistics request with no callback; skipped when the seller id is null.
        if (sellerMemeberId != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Flag", "sellerProductDetail");
            params.put("SellerID", sellerMemeberId);
            RequestManager.getRequest(this).startRequest(ApiEndpoints.getSellerStatUpdateUrl(), params, null);
        }
    }

    /**
     * 上报商品浏览记录
     */
    private void requestViewLog() {
        // 记录
        Map<String, String> viewLogMap = new HashMap<String, String>();
        // Reports this product view with the same Hm_Source rule as the detail request, again
        // without a callback.
        viewLogMap.put("ProductID", productId);
        if (!TextUtils.isEmpty(refererCodes))
            viewLogMap.put("Hm_Source", refererCodes);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getProductViewUrl(), viewLogMap, null);
    }

    public void onEventMainThread(ProductCollectEvent event) {
        // Acts only on events for the product currently shown, so a favorite change for another
        // product leaves these buttons alone.
        if (event != null && event.getProductId() != null && goodsDetail != null && goodsDetail.getData() != null
                && event.getProductId().equals(goodsDetail.getData().getProductID())) {
            productTopView.setCollectCheckStatus(event.isCollected());
            bottomView.setCollectCheckStatus(event.isCollected());
        }
    }

    /**
     * Within scrollH (320 dp minus the bar height) while scrolling, the white background alpha
     * grows from 0 toward 92 percent of 255. The icons fade out as white icons, then back in as
     * normal icons past the halfway point. Any other case gives a solid white bar with a split
     * line, normal icons at full alpha and the title shown.
     */
    private void updateTitleBar(int y, boolean isByScroll) {
        float scrollH = UIUtil.dip2px(this, 320.0) - topView.getHeight();
        if (isByScroll && y <= scrollH) {
            topView.getFlBase().setBackgroundColor(getResources().getColor(R.color.transparent));
            topView.setBottomSpliteLineVisiable(false);
            // Negative offsets are clamped so the background alpha cannot go negative.
            if (y < 0) {
                y = 0;
            }
            // Example with scrollH 800: y 200 gives background alpha 58 and white icons at 147, y
            // 600 gives normal icons at 177, and y 900 falls to the solid branch.
            float alpha = ((float) y / scrollH) * 255;
            int color = Color.argb((int) (0.92F * alpha), 255, 255, 255);
            topView.setBackgroundColor(color);
            if (y > scrollH / 2) {
                float iconAlpha = ((y - scrollH / 2) / (scrollH / 2)) * 255 + 50;
                // Near the end of the range this reaches 305, so it is capped at 255.
                if (iconAlpha > 255) {
                    iconAlpha = 255;
                }
                setTitleIcons(backNormalIcon, cartNormalIcon, messageNormalIcon, iconAlpha);
            } else {
                // At y 0 this gives 275, which the cap below brings to 255.
                float iconAlpha = ((scrollH / 2 - y) / (scrollH / 2)) * 255 + 20;
                if (iconAlpha > 255) {
                    iconAlpha = 255;
                }
                setTitleIcons(backWhiteIcon, cartWhiteIcon, messageWhiteIcon, iconAlpha);
            }
            topView.getTitle().setVisibility(View.GONE);
        } else {
            setTitleIcons(backNormalIcon, cartNormalIcon, messageNormalIcon, 255);
            topView.setBackgroundColor(getResources().getColor(R.color.white));
            topView.setBottomSpliteLineVisiable(true);
            topView.getFlBase().setBackgroundResource(0);
            topView.getTitle().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps all three title icons together and applies the same alpha, truncated to an int, to
     * each.
     */
    private void setTitleIcons(Drawable leftDrawable, Drawable rightDrawable, Drawable msgDrawable, float alpha) {
        topView.getLeftImg().setImageDrawable(leftDrawable);
        topView.getRightImg().setImageDrawable(rightDrawable);
        topView.getMessageRightIcon().setImageDrawable(msgDrawable);
        topView.getLeftImg().getDrawable().setAlpha((int) alpha);
        topView.getRightImg().getDrawable().setAlpha((int) alpha);
        topView.getMessageRightIcon().getDrawable().setAlpha((int) alpha);
    }

    @Override
    public void onBackPressed() {
        // The order matters. An open popup is closed first; failing that, a coupon on the summary
        // page is refreshed. From page 1, the summary is scrolled to its top and the pager returns
        // to page 0 after 100 ms, with the bar reset. Only when none of these apply does the page
        // close.
        if (bottomView != null && bottomView.isPopWindowShowing()) {
            bottomView.dismissPopWindow();
        } else if (productTopView != null && productTopView.hasCoupon()) {
            productTopView.refreshCoupon();
        } else if (viewPager.getCurrentItem() == 1) {
            productTopView.scrollToTop();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            }, 100);
            // Offset 0 with isByScroll true gives the transparent bar with full-alpha white icons,
            // matching page 0 at its top.
            updateTitleBar(0, true);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void setCurrentPageRefererCode(String refererCode) {
        String pRefererCode = PageVersionMap.getVersion("PRODUCT_DETAIL");
        if (!TextUtils.isEmpty(refererCode) && !refererCode.startsWith(pRefererCode)) {
            refererCode = pRefererCode + "," + refererCode;
        }
        super.setCurrentPageRefererCode(refererCode);
    }

}
