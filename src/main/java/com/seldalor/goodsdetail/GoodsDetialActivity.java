/*
 * Shows a product detail screen for a product id taken from the launching intent's extra or,
 * failing that, from a query parameter of its data URI. It requests the product details and the
 * cart count from the server, and fills a vertical pager whose first page is a scrolling top view;
 * a second web-view page is added only when the details carry a description or specifics. The
 * title bar sits transparent over the content and fades toward white, swapping its icons, as the
 * top view scrolls. The bottom bar and top-view callbacks open a category popup in one of three
 * modes, toggle the favorite state through server calls, or open a contact screen. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy refreshes the cart count, and
 * back() unwinds the popup, the web-view overlay and the second page before finishing.
 */
package com.seldalor.goodsdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CategoryPopupWindow;
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.ViewPagerAdapterImpl;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.VerticalViewPager;
import com.seldalor.entity.CartCountEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.goodsdetail.view.GoodsDetailTopView;
import com.seldalor.goodsdetail.view.GoodsDetailWebView;
import com.seldalor.goodsdetail.view.ViewPagerScrollView;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.login.LoginActivity;
import com.seldalor.query.AskActivity;
import com.seldalor.shopcart.ShoppingCartListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the four bottom-bar views, dispatching by view id, and as the
 * pager's page listener, which is used only to record a view of the second page.
 */
public class GoodsDetialActivity extends BaseContentActivity implements OnClickListener, VerticalViewPager.OnPageChangeListener {
    private static final String logTag = GoodsDetialActivity.class.getSimpleName();

    private VerticalViewPager viewPager;
    private ViewPagerAdapterImpl pagerAdapter;
    private GoodsDetailTopView topView;
    private TextView statusText;
    private LinearLayout contactLayout;
    private LinearLayout collectionLayout;
    private ImageView collectionImg;
    private Button cartButton;
    private Button buyButton;
    private CategoryPopupWindow categoryPopup;
    private GoodsDetailWebView goodsWebView;
    private LinearLayout webViewContainer;
    /**
     * Stays null or empty when neither the extra nor the URI supplies an id; then no detail
     * request is sent, but the cart-count request still is.
     */
    private String productId = null;
    /**
     * Passed to every new category popup and never changed in this class.
     */
    private String defaultAttr = "";
    /**
     * Together with the next three fields, holds the last choice reported by the popup; -1 means
     * no choice yet. They are handed to each new popup so a reopened popup shows the earlier
     * selection.
     */
    private int firstAttrIndex = -1;
    private int secondAttrIndex = -1;
    private String selectedFirstName;
    private String selectedSecondName;
    /**
     * Local copy of the favorite state; toggleCollect reads it to choose between the add and the
     * cancel request.
     */
    private boolean isCollected = false;
    /**
     * Null until the detail request succeeds; the popup, the contact click and createWebView all
     * read it.
     */
    private GoodsDetailEntity detailEntity;
    /**
     * The white and dark icon variants are loaded once so updateTitleBarAlpha can swap them on
     * every scroll event without reloading resources.
     */
    private Drawable backArrowWhite, backArrowDark;
    private Drawable cartIconWhite, cartIconDark;
    private Drawable contactIcon, contactIconDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goods detail activity is called by intent.
        productId = getIntent().getStringExtra("ProductID");
        // The URI's productID query parameter is used only when the ProductID extra is missing or
        // empty; note the differing letter case of the two keys.
        Uri uri = getIntent().getData();
        if (null != uri) {
            if (null == productId || "".equals(productId)) {
                productId = uri.getQueryParameter("productID");
            }
        }
        // setupTitleBar must run first: it inflates and adds the layout whose views initViews then
        // looks up by id.
        setupTitleBar();
        initViews();

        // Pull detail info from server.
        if (null != productId && !productId.equals("")) {
            Map<String, String> getParams = new HashMap<String, String>();
            getParams.put("ProductID", productId);
            // Tagged with logTag so that onDestroy can cancel it.
            RequestManager.getRequest(this, logTag).startRequest(ApiEndpoints.getProductDetailUrl(), getParams, createDetailCallback());
        }

        // showLoading is cleared only for this one start call and set back to true right after, so
        // later requests see it true again.
        CommonUtil.showLoading = false;
        RequestManager.getRequest(this, logTag).startRequest(ApiEndpoints.getCartCountUrl(), createCartCountCallback());
        CommonUtil.showLoading = true;

        // Registered here and unregistered in onDestroy.
        registerRefreshReceiver();
    }

    private void setupTitleBar() {
        cartIconWhite = getResources().getDrawable(R.drawable.shopping_gouwuche_default_bai);
        cartIconDark = getResources().getDrawable(R.drawable.shopping_gouwuche_default);
        backArrowWhite = getResources().getDrawable(R.drawable.com_arrow_default_bai);
        backArrowDark = getResources().getDrawable(R.drawable.com_arrow_default);
        contactIcon = getResources().getDrawable(R.drawable.com_icon_contact_default);
        contactIconDown = getResources().getDrawable(R.drawable.com_icon_contact_downward);

        // Inflated with no parent; it is attached to the content area at the end of this method,
        // after clearContent.
        View view = getLayoutInflater().inflate(R.layout.activity_goods_detial, null);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.showRightIcon();
        titleBar.setMessageHidden(false);
        titleBar.getFlBase().setBackgroundDrawable(
                this.getResources().getDrawable(R.drawable.shopping_spxq_yinying_default));
        // Alpha 0 gives a fully transparent white bar, so the content shows through at scroll top;
        // updateTitleBarAlpha raises the alpha as the user scrolls.
        int alpha = 0x00;
        int red = 0xFF;
        int green = 0xFF;
        int blue = 0xFF;
        int color = Color.argb(alpha, red, green, blue);
        titleBar.setBackgroundColor(color);
        titleBar.getTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageDrawable(backArrowWhite);
        // The icons start at full opacity, matching the scroll-top state.
        titleBar.getLeftImg().getDrawable().setAlpha(0xFF);
        titleBar.getRightImg().setImageDrawable(cartIconWhite);
        titleBar.getRightImg().getDrawable().setAlpha(0xFF);
        titleBar.getmMessageRightIcon().setImageDrawable(contactIcon);
        titleBar.getmMessageRightIcon().getDrawable().setAlpha(0xFF);
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
                StatisticsHelper.trackClick(GoodsDetialActivity.this, "product_detail_cart");
                Intent intent = new Intent(GoodsDetialActivity.this, ShoppingCartListActivity.class);
                startActivity(intent);
            }

            // The message icon has no action here.
            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                back();
            }
        });

        enableTitleOverlay();

        // Existing content is cleared before the inflated layout is added, so only this layout
        // remains in the content area.
        clearContent();
        addContentView(view);
    }

    private void initViews() {
        viewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager);
        pagerAdapter = new ViewPagerAdapterImpl();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Top view.
        topView = new GoodsDetailTopView(this);
        topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupTopViewListeners();
        pagerAdapter.addView(topView);
        pagerAdapter.refresh();

        statusText = (TextView) findViewById(R.id.tvStatus);
        contactLayout = (LinearLayout) findViewById(R.id.tvContact);
        collectionLayout = (LinearLayout) findViewById(R.id.tvCollection);
        collectionImg = (ImageView) findViewById(R.id.collectionImg);
        cartButton = (Button) findViewById(R.id.btCar);
        buyButton = (Button) findViewById(R.id.btBuy);

        cartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);

        // WebView container.
        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
    }

    private void setupTopViewListeners() {
        topView.setOnScrollListener(new ViewPagerScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ViewPagerScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The vertical scroll offset of the top view drives the title bar fade.
                updateTitleBarAlpha(y);
            }

        });
        topView.setShowWebviewListener(new GoodsDetailTopView.ShowWebviewListener() {
            @Override
            public void showWebview(String productId) {
                // Acts only when the pager has a second page, which happens only after
                // hasDetailContent was true; the productId argument is not used.
                if (pagerAdapter.getCount() > 1) {
                    showWebView();
                }
            }
        });
        topView.setCategoryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 means the category entry was clicked.
                showCategoryPopup(3);
            }
        });

        topView.setOnCollectClickListener(new GoodsDetailTopView.CollectClickListener() {
            @Override
            public void onClick() {
                toggleCollect();
            }
        });
    }

    /**
     * scrollH is 200 dp in pixels minus the title bar height; for example 600 px minus 150 px
     * gives 450. A negative y is treated as 0. When y exceeds scrollH nothing is updated, so the
     * bar keeps the look from the last in-range event.
     */
    private void updateTitleBarAlpha(int y) {
        float scrollH = UIUtil.dip2px(this, 200) - titleBar.getHeight();
        if (y < 0)
            y = 0;
        if (y > scrollH) {
            y = (int) scrollH;
        } else {
            // The background alpha is y / scrollH * 255 * 0.92, so it tops out near 234 rather
            // than 255; with scrollH 450 and y 225 it is 0.5 * 255 * 0.92 = 117.3, cast to 117.
            float alphaCoefficient = (float) y / scrollH;
            alphaCoefficient *= 255;
            int alpha = (int) alphaCoefficient;
            alphaCoefficient *= 0.92F;
            alpha = (int) alphaCoefficient;
            int red = 0xFF;
            int green = 0xFF;
            int blue = 0xFF;
            int color = Color.argb(alpha, red, green, blue);
            titleBar.setBackgroundColor(color);

            // Past the midpoint the dark icons are used and their alpha rises from 50: with
            // scrollH 450 and y 337.5, (337.5 - 225) / 225 * 255 + 50 = 177.5, giving 177; it is
            // capped at 255 near the end of the range.
            if (y > scrollH / 2) {
                titleBar.getLeftImg().setImageDrawable(backArrowDark);
                titleBar.getRightImg().setImageDrawable(cartIconDark);
                titleBar.getmMessageRightIcon().setImageDrawable(contactIconDown);
                alphaCoefficient = (y - scrollH / 2) / (scrollH / 2);
                alphaCoefficient *= 255;
                alphaCoefficient = 50 + alphaCoefficient;
                if (alphaCoefficient > 255) {
                    alphaCoefficient = 255;
                }
                alpha = (int) alphaCoefficient;
                titleBar.getLeftImg().getDrawable().setAlpha(alpha);
                titleBar.getRightImg().getDrawable().setAlpha(alpha);
                titleBar.getmMessageRightIcon().getDrawable().setAlpha(alpha);
            } else {
                titleBar.getLeftImg().setImageDrawable(backArrowWhite);
                titleBar.getRightImg().setImageDrawable(cartIconWhite);
                titleBar.getmMessageRightIcon().setImageDrawable(contactIcon);
                alphaCoefficient = (scrollH / 2 - y) / (scrollH / 2);
                alphaCoefficient *= 255;
                alphaCoefficient = 20 + alphaCoefficient;
                if (alphaCoefficient > 255) {
                    alphaCoefficient = 255;
                }
                alpha = (int) alphaCoefficient;
                titleBar.getLeftImg().getDrawable().setAlpha(alpha);
                titleBar.getRightImg().getDrawable().setAlpha(alpha);
                titleBar.getmMessageRightIcon().getDrawable().setAlpha(alpha);
            }
        }
    }

    /**
     * Callback for the detail request: stores the entity, fills the top view, applies status and
     * favorite state, and adds the web-view page when there is detail content.
     */
    private EntityRequestCallback createDetailCallback() {
        return new EntityRequestCallback(this, GoodsDetailEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (null != requestResult && requestResult instanceof GoodsDetailEntity) {
                    detailEntity = (GoodsDetailEntity) requestResult;
                    if (null != detailEntity) {
                        // Purchase is enabled before updateCastStatus runs, so any blocking status
                        // found there wins; reversing the order would re-enable the buttons.
                        setPurchaseEnabled(true);
                        topView.setData(detailEntity);

                        updateCastStatus(detailEntity.getData());
                        // The favorite flag is the string "true"; any other value or missing data
                        // counts as not collected.
                        updateCollectState(((null == detailEntity || null == detailEntity.getData()) ? false : "true".equals(detailEntity.getData()
                                .getIsFavorite())));

                        // Without a description or specifics the pager keeps a single page and the
                        // top view's showWebview callback does nothing.
                        if (hasDetailContent()) {
                            GoodsDetailWebView webView = createWebView();
                            pagerAdapter.addView(webView);
                            pagerAdapter.refresh();
                        }
                    }
                }

                return false;
            }
        };
    }

    /**
     * True when the data is present and either the description or the specifics is non-null and
     * non-empty.
     */
    private boolean hasDetailContent() {
        return null != detailEntity
                && null != detailEntity.getData()
                && ((null != detailEntity.getData().getDescriptioin() && !"".equals(detailEntity.getData()
                        .getDescriptioin())) || (null != detailEntity.getData().getSpecifics() && !""
                        .equals(detailEntity.getData().getSpecifics())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 联系卖家
            case R.id.tvContact:
                StatisticsHelper.trackClick(this, "product_detail_private_massage");
                // A user who is not logged in is sent to the login screen with
                // FLAG_ACTIVITY_CLEAR_TOP and nothing else happens.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(this, LoginActivity.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                    break;
                }
                // Before the details load, the click is ignored without any message.
                if (null == detailEntity || null == detailEntity.getData()) {
                    break;
                }

                if (null == detailEntity || null == detailEntity.getData()
                        || TextUtils.isEmpty(detailEntity.getData().getMemberID())) {
                    // A missing seller member id logs a warning and opens nothing.
                    DebugLog.w(logTag,
                            "null == detailEntity || null == detailEntity.getData() || TextUtils.isEmpty(detailEntity.getData().getMemberID())");
                    break;
                }
                // The config switch picks the target: AskActivity started for a result with
                // request code 0, or ChatActivity with a product message built from the detail
                // item.
                if (ConfigManager.getInstance().isEnabled()) {
                    Intent intentAsk = new Intent();
                    intentAsk.setClass(this, AskActivity.class);
                    intentAsk.putExtra("ReceiveUID", detailEntity.getData().getMemberID());
                    intentAsk.putExtra("nickName", detailEntity.getData().getNickName());
                    intentAsk.putExtra("lianxi", 1);
                    intentAsk.putExtra("CastID", detailEntity.getData().getCastID());
                    intentAsk.putExtra("ProductID", detailEntity.getData().getProductID());
                    intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentAsk, 0);
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", detailEntity.getData().getMemberID());
                    intent.putExtra("NickName", detailEntity.getData().getNickName());
                    intent.putExtra("MemberRole", "Seller");
                    intent.putExtra("IDefineMessageFlag", ChatMessageUtils.productMessageFromListItem(detailEntity.getData()));
                    startActivity(intent);
                }
                break;
            // 喜欢/取消喜欢
            case R.id.tvCollection:
                toggleCollect();
                break;
            // 加入购物车
            case R.id.btCar:
                StatisticsHelper.trackEvent(this, "product_detail_addtocart");
                // Mode 2 opens the popup for adding to the cart.
                showCategoryPopup(2);
                break;
            // 自己购买
            case R.id.btBuy:
                StatisticsHelper.trackEvent(this, "product_detail_buy");
                // Mode 1 opens the popup for buying directly.
                showCategoryPopup(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through back() and is reported as handled, so the default
        // finish never runs directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unwinds one layer per press, in this order: open popup, visible web-view overlay, second
     * pager page, and only then finishing the activity.
     */
    private void back() {
        if (null != categoryPopup && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        } else if (webViewContainer.getVisibility() == View.VISIBLE) {
            webViewContainer.setVisibility(View.GONE);
        } else if (viewPager.getCurrentItem() == 1) {
            // The top view is scrolled to its top first; the switch to page 0 is posted 100 ms
            // later on the pager rather than done at once.
            topView.scrollToTop();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            }, 100);
        } else {
            finish();
        }
    }

    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Two actions are listened for; only the cart-count action triggers work in onReceive.
        myIntentFilter.addAction("toRefresDetailMsg");
        myIntentFilter.addAction("toRefresCarCount");
        // 注册广播
        registerReceiver(refreshReceiver, myIntentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("toRefresDetailMsg")) {

            } else if (intent.getAction().equals("toRefresCarCount")) {

                // Re-requests the cart count with the same tag, so the title bar badge is updated
                // by createCartCountCallback.
                RequestManager.getRequest(GoodsDetialActivity.this, logTag).startRequest(ApiEndpoints.getCartCountUrl(),
                        createCartCountCallback());
            }

        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != refreshReceiver) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(refreshReceiver);
        }

        // Cancels only requests started with logTag, which are the detail and cart-count requests;
        // the favorite requests in toggleCollect are started without a tag.
        RequestManager.cancelRequestByTag(logTag);

        goodsWebView = null;
        // updateCollectState checks topView for null, so a favorite response arriving after this
        // point does not touch the top view.
        topView = null;
        viewPager = null;
    }

    /**
     * Shows the server's cart count on the title bar when the response carries data; otherwise the
     * badge is left unchanged.
     */
    private EntityRequestCallback createCartCountCallback() {
        return new EntityRequestCallback(this, CartCountEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                if (null != result && result instanceof CartCountEntity) {
                    CartCountEntity cartCountEntity = (CartCountEntity) result;
                    if (null != cartCountEntity.getData()) {
                        titleBar.setCartCount(cartCountEntity.getData().getCount());
                    }
                }

                return false;
            }

            @Override
            public boolean onRequestError(int code, String des) {

                // Errors are passed to the base callback unchanged.
                return super.onRequestError(code, des);
            }

        };
    }

    @Override
    public String getPageName() {
        // Fixed page name returned to the base activity.
        return "product_detail";
    }

    /**
     * 更新拍卖状态
     */
    private void updateCastStatus(GoodsListItem item) {
        // The checks run in sequence and later matches overwrite the status text, so a stock of
        // "0" wins over an off-shelf status, which wins over the cast state; for example, an ENDED
        // item with stock "0" shows the sold-out text. A null item changes nothing.
        if (null != item) {
            if ("WAITING".equals(item.getCastStatus())) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundColor(0x50ff5657);
                statusText.setText("即将开始");
                setPurchaseEnabled(false);
            } else if ("ENDED".equals(item.getCastStatus())) {
                // An ended cast blocks purchase and shows its label only when the config value is
                // "N"; otherwise nothing is changed for this case.
                if ("N".equals(ConfigManager.getInstance().getConfigDetailData().getBuyInEnded())) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setBackgroundColor(0x50000000);
                    statusText.setText("直播已结束");
                    setPurchaseEnabled(false);
                }
            }
            if ("OFF".equals(item.getStatus())) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundColor(0x50000000);
                statusText.setText("已下架");
                setPurchaseEnabled(false);
            }
            // stock
            if ("0".equals(item.getStock())) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundColor(0x50000000);
                statusText.setText("已售罄");
                setPurchaseEnabled(false);
            }

        }
    }

    /**
     * Popup for selecting category.
     * 
     * @param from
     *            1: buy, 2: add to cart, 3: clicked category menu.
     */
    private void showCategoryPopup(int from) {
        if (null == categoryPopup || !categoryPopup.isShowing()) {
            categoryPopup = new CategoryPopupWindow(this, detailEntity, defaultAttr, from);
            CategoryPopupWindow.CategoryPopupListener popWindowLinster = new CategoryPopupWindow.CategoryPopupListener() {

                @Override
                public void onPopupShown() {
                    Animation myAnimation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.lessen);
                    // fillAfter keeps the root layout in the animation's end state while the popup
                    // stays open, until the dismiss animation replaces it.
                    myAnimation.setFillAfter(true);
                    rootLayout.startAnimation(myAnimation);
                }

                @Override
                public void onPopupDismissed() {
                    Animation myAnimation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.reduction);
                    myAnimation.setFillAfter(true);
                    rootLayout.startAnimation(myAnimation);
                }

                @Override
                public void onCategorySelected(int firstIndex, String first, int secondIndex, String second) {
                    firstAttrIndex = firstIndex;
                    selectedFirstName = first;
                    secondAttrIndex = secondIndex;
                    selectedSecondName = second;
                    // Builds the hint shown in the top view: first "Red" and second "M" give
                    // 已选：“Red”  “M”; both empty give an empty hint.
                    String tip = "";
                    if (!TextUtils.isEmpty(first))
                        tip = "“" + first + "”";
                    if (!TextUtils.isEmpty(second))
                        tip += ("  “" + second + "”");
                    if (!TextUtils.isEmpty(tip))
                        tip = "已选：" + tip;
                    topView.setSelectedCategory(tip);
                }
            };
            // Restores the previous selection before the popup is shown.
            categoryPopup.setSelection(firstAttrIndex, selectedFirstName, secondAttrIndex, selectedSecondName);
            categoryPopup.setPopupListener(popWindowLinster);
            categoryPopup.setAnimationStyle(R.style.myDialogStyle);
            categoryPopup.update();
            // Shown at the bottom of the root view using the dialog animation style set just
            // above.
            categoryPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Set whether user can do purchase. When goods is not in shelf or had been
     * sold out, user could not do purchase.
     * 
     * @param isEnable
     *            True: enable user to do purchase.
     */
    private void setPurchaseEnabled(boolean isEnable) {
        // Also enables or disables the category entry in the top view, so a blocked product cannot
        // open the popup from there either.
        cartButton.setEnabled(isEnable);
        buyButton.setEnabled(isEnable);
        topView.setCategoryEnable(isEnable);
    }

    /**
     * Add goods to or remove goods from liked list.
     */
    private void toggleCollect() {
        StatisticsHelper.trackClick(this, "product_detail_fav");
        // The request sent depends on isCollected; the local state flips only in the success
        // callback, and both branches broadcast toRefresLiveDetail on success.
        if (isCollected) {
            Map<String, String> deleteParams = new HashMap<String, String>();
            deleteParams.put("ProductID", productId);
            // The callback is built with the application context rather than the activity.
            RequestManager.getRequest(this).startRequest(ApiEndpoints.getCancelFavoriteProductUrl(), deleteParams,
                    new EntityRequestCallback(getApplicationContext(), BaseHaitaoEntity.class) {

                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            Intent intent = new Intent("toRefresLiveDetail");
                            sendBroadcast(intent);

                            updateCollectState(false);
                            return false;
                        }

                    });
        } else {
            Map<String, String> getParams = new HashMap<String, String>();
            getParams.put("ProductID", productId);
            RequestManager.getRequest(this).startRequest(ApiEndpoints.getFavoriteProductUrl(), getParams,
                    new EntityRequestCallback(getApplicationContext(), BaseHaitaoEntity.class) {

                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            Intent intent = new Intent("toRefresLiveDetail");
                            sendBroadcast(intent);

                            updateCollectState(true);

                            return false;
                        }

                    });
        }
    }

    private void updateCollectState(boolean isCollect) {
        // Keeps the bottom-bar icon, the isCollected field and the top-view icon in step.
        if (isCollect) {
            isCollected = true;
            collectionImg.setImageResource(R.drawable.home_icon_collection_selected);
        } else {
            isCollected = false;
            collectionImg.setImageResource(R.drawable.home_icon_collection_default);
        }
        if (null != topView) {
            topView.setCollectImage(isCollected);
        }
    }

    private GoodsDetailWebView createWebView() {
        GoodsDetailWebView webView = new GoodsDetailWebView(this);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The top padding equals the title bar's height at creation time, so the page content
        // starts below the overlaid bar. Both callers run only after detailEntity and its data are
        // present.
        int titleBarHeight = titleBar.getHeight();
        webView.setPadding(0, titleBarHeight, 0, 0);
        webView.setProductId(detailEntity.getData().getProductID());
        return webView;
    }

    private void showWebView() {
        // A single overlay web view is created lazily and reused on later calls.
        if (null == goodsWebView) {
            goodsWebView = createWebView();
            webViewContainer.addView(goodsWebView);
        }
        webViewContainer.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        // Slides the container in from one parent width to the right to its final place over 500
        // ms.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT,
                0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        showAnim.setDuration(500);
        set.addAnimation(showAnim);
        webViewContainer.startAnimation(set);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is the web-view page, present only when the details had content.
        if (position == 1) {
            StatisticsHelper.trackPageView(this, "product_detail_product_description_4");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
