/*
 * Shows the products of the current live broadcast in a bottom sheet that has a cart badge. From
 * there the user can open a product, or pick one to add to the cart. onCreate registers with
 * EventBus, copies the product list from BroadcastMessages into its own list, builds the views and
 * sizes the window. The onEventMainThread handlers then keep that list and the badge in step with
 * cart-count, like-status and product-update events, and close the page on a LiveCommentEvent.
 * Tapping a row opens the product detail. Clicking a view tagged with a product requests its
 * detail; on success a LiveGoodsItem is posted and the page closes.
 */
package com.syreVel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.activity.CartCountEvent;
import com.seldalor.activity.CartCountRefresher;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.LikeStatusEvent;
import com.seldalor.activity.LiveCommentEvent;
import com.seldalor.activity.LiveGoodsItem;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ProductAdapter;
import com.seldalor.activity.ProductsUpdateEvent;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.shopcart.ShoppingCartListActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.syreVel.entity.VideoProductsItem;
import com.readystatesoftware.viewbadger.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoProductsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by all instances; true from the end of onCreate until onDestroy, and
     * read through isActive before a late detail reply is acted on.
     */
    private static boolean active = false; // Activity是否已经活跃

    /**
     * This page's own list: it is filled by copying and is cleared and set to null in onDestroy.
     */
    private ArrayList<VideoProductsItem> products; // 商品列表
    private ProductAdapter productAdapter; // 商品列表适配器
    private ListView productListView;
    /**
     * Half the screen height; used as the window height only when the list has more than three
     * products.
     */
    private int listHeight;
    private View shoppingImg;
    /**
     * Created lazily on the first setBadgeCount call and attached to shoppingImg.
     */
    private BadgeView badgeView;//自定义view 实现显示数量和动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_video_products);
        EventBus.getDefault().register(this);//注册发布的消息 然后在onEventMainThread获取到类型判断类型操作
        products = new ArrayList<VideoProductsItem>();
        // The items are copied into a new list, so the clear calls in this class touch only this
        // page's list and not the one held by BroadcastMessages.
        products.addAll(BroadcastMessages.getProductsItems());
        // Must come after the list is filled, because the window height depends on how many
        // products there are.
        setupWindow();
        active = true;
    }

    @Override
    public String getPageName() {
        return "VideoProductsActivity";
    }

    @Override
    public void initTopView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPageRefererCode(PageVersionMap.getVersion("VIDEO_LIVE_DIALOG"));
        if (productAdapter != null) {
            // The adapter was built in onCreate, so every resume hands it the current list again.
            productAdapter.setItems(products);//存放数据到adapter中
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //取消注册的消息
        active = false;
        if (products != null) {
            products.clear();
            products = null;
        }
        productListView = null;
        badgeView = null;
        shoppingImg = null;
    }

    //点击空白处关闭
    public void onClickRoot(View v) {
        finish();
    }

    public void onClickShopping(View v) {
        AnalyticsHelper.onEventCount(this, "videolive_detail_cart");
        Intent intent = new Intent(this, ShoppingCartListActivity.class);
        startActivity(intent);
    }

    /**
     * 通过EventBus发布接收消息
     * @param event
     */
    public void onEventMainThread(CartCountEvent event) {
        if (event != null) {
            // A null event is ignored; otherwise the badge text and visibility follow the new
            // count.
            setBadgeCount(event.getCartCount());//发送动画更改原有购物车数据
        }
    }

    public void onEventMainThread(LikeStatusEvent event) {
        // Passes the list to BroadcastMessages.applyLikeStatus, then refills the adapter so the
        // rows are redrawn from it.
        BroadcastMessages.applyLikeStatus(products);
        if (productAdapter != null) {
            productAdapter.setItems(products);
        }
    }

    public void onEventMainThread(ProductsUpdateEvent event) {
        // Replaces the whole list rather than merging it; the window height chosen in setupWindow
        // is not recomputed afterwards.
        products.clear();
        products.addAll(event.getProducts());
        if (productAdapter != null) {
            productAdapter.setItems(products);
        }

    }

    public void onEventMainThread(LiveCommentEvent event) {
        finish();
    }

    public static boolean isActive() {
        return active;
    }

    private void setupWindow() {
        initViews();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // For example, a screen 1920 px tall gives a height of 960 px.
        listHeight = dm.heightPixels / 2;
        lp.width = dm.widthPixels;
        // Four or more products get the fixed half-screen height, so the list scrolls inside it;
        // three or fewer wrap their content.
        lp.height = products.size() > 3 ? listHeight : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = lp.gravity | Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    private void initViews() {
        shoppingImg = findViewById(R.id.videoShoppingImg);//购物车控件
        // shoppingImg has to be found first, because the badge is anchored to that view when it is
        // created.
        setBadgeCount(CartCountRefresher.getCartCount());//设置数量
        productListView = (ListView) findViewById(R.id.videoProductsLv);//存放数据的ListView
        productAdapter = new ProductAdapter(this, this);//list的适配器
        if (productListView != null) {
            productListView.setAdapter(productAdapter);
            productListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the product up at the smaller of position and id; a null from the adapter ends the
        // handler before any analytics event is logged.
        final VideoProductsItem product = productAdapter.getProduct(Math.min(position, (int) id));
        if (product == null) {
            return;
        }
        // The event name depends on whether the broadcast is live or a replay.
        AnalyticsHelper.onEventWithLog(this, BroadcastMessages.isLiveVideo() ? "videolive_detail_product_on" : "videoreview_detail_product_on");
        BroadcastMessages.openProductDetail(this, product);
    }

    @Override
    public void onClick(View v) {
        // When no user is logged in, the login dialog is started with CLEAR_TOP and this page is
        // finished.
        if (!PageHelper.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(this, LoginDialogActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
            finish();
        }
        // Only views whose tag is a VideoProductsItem start the detail request.
        Object temp = v.getTag();
        if (temp instanceof VideoProductsItem) {
            final VideoProductsItem product = (VideoProductsItem) temp;
            // Built once and then reused for every later click on this page.
            if (goodsDetailCallback == null) {
                goodsDetailCallback = new EntityRequestCallback(this, GoodsDetailEntity.class, false) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult instanceof GoodsDetailEntity) {
                            final GoodsDetailEntity productEntity = (GoodsDetailEntity) requestResult;
                            onGoodsDetailLoaded(productEntity);
                        }
                        return false;
                    }
                };
            }
            BroadcastMessages.requestProductDetail(this, product.getProductID(), goodsDetailCallback);
            AnalyticsHelper.onEventCount(this, "videolive_detail_addcart");

        }
    }

    /**
     * Filled lazily by onClick; the same callback serves every product detail request.
     */
    EntityRequestCallback goodsDetailCallback;

    private void onGoodsDetailLoaded(GoodsDetailEntity entity) {
        // The reply can arrive after the page has closed; isActive is false by then, so nothing is
        // posted.
        if (VideoProductsActivity.isActive()) {
            // Posts the loaded detail data as a LiveGoodsItem on the bus, then logs the event and
            // closes this page.
            EventBus.getDefault().post(new LiveGoodsItem(entity.getData()));
            AnalyticsHelper.onEventWithLog(this, "videolive_detail_sku");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this page.
        finish();
    }


    /**
     *  购物车的动画展示
     * @param targetValue
     */
    public void setBadgeCount(int targetValue) {
        if (badgeView == null) {
            badgeView = new BadgeView(this, shoppingImg);
            badgeView.setBadgePosition(2);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badgeView.a(0, 10);
        }
        // A count of 150 shows "99+", 0 hides the badge, and 5 shows "5"; each visible case also
        // calls badgeView.a().
        if (targetValue > 99) {
            badgeView.setText("99+");
            badgeView.setVisibility(View.VISIBLE);
            badgeView.a();
        } else if (targetValue == 0) {
            badgeView.setText(targetValue + "");
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(targetValue + "");
            badgeView.setVisibility(View.VISIBLE);
            badgeView.a();
        }

    }
}
