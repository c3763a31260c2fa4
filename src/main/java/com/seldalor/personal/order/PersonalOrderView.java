/*
 * Builds the order and shortcut panel of a personal page. The constructor inflates a layout,
 * injects the annotated views with xUtils and gives ten shortcut items a quarter of the screen
 * width each. bindData fills five order-count badges from a UserCenterData and hides a badge when
 * its count is zero, then hands the coupon count to updateCouponNum. Every click handler checks
 * login first and shows the login prompt when logged out; otherwise it starts a screen or web
 * page. Four count handlers and the all-orders handler share openOrderList, which passes a list
 * index. showUnloginState hides all badges and clears item numbers.
 */
package com.seldalor.personal.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ChatConfig;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.LoginHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.assessment.activity.UnAssessmentActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.customclear.ClearanceActivity;
import com.seldalor.live.LiveActivity;
import com.seldalor.order.AddressListActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.personal.entity.PersonalOrderData;
import com.seldalor.userinfo.BalanceActivity;
import com.seldalor.userinfo.MyViewLogActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalOrderView extends LinearLayout {
    /**
     * Log tag used by DebugLog in showUnloginState and updateCouponNum.
     */
    private static final String TAG = PersonalOrderView.class.getSimpleName();
    @ViewInject(R.id.toPayNum)
    private TextView toPayNum;
    @ViewInject(R.id.toDeliveryNum)
    private TextView toDeliveryNum;
    @ViewInject(R.id.toPickNum)
    private TextView toPickNum;
    @ViewInject(R.id.toCommentNum)
    private TextView toCommentNum;
    @ViewInject(R.id.refundNum)
    private TextView refundNum;
    /**
     * Shortcut items. initItems gives each one an icon, a label and a width, and some also show a
     * number through setNum.
     */
    @ViewInject(R.id.collection)
    private OrderItem collection;
    @ViewInject(R.id.personalSignature)
    private OrderItem personalSignature;

    @ViewInject(R.id.rlPersonalCoupon)
    private OrderItem rlPersonalCoupon;
    @ViewInject(R.id.balance)
    private OrderItem balance;
    @ViewInject(R.id.integration)
    private OrderItem integration;
    @ViewInject(R.id.footmark)
    private OrderItem footmark;
    @ViewInject(R.id.customCertify)
    private OrderItem customCertify;
    @ViewInject(R.id.customService)
    private OrderItem customService;
    @ViewInject(R.id.groupPurchase)
    private OrderItem groupPurchase;
    @ViewInject(R.id.personalAddress)
    private OrderItem personalAddress;

    public PersonalOrderView(Context context) {
        this(context, null);
    }
    public PersonalOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, because the one-argument form delegates to this one, so
        // every instance is inflated and injected.
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout as children. Injection has to come after
        // it so the @ViewInject fields resolve and the @OnClick methods get bound. initItems has
        // to come last because it uses those fields.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_order_view, this);
        ViewUtils.inject(this, view);
        initItems();
    }

    //设置数据
    public void bindData(PersonalOrderData data) {
        // A missing payload or missing UserCenterData leaves every badge as it was.
        if (null == data || null == data.getUserCenterData()) {
            return;
        }

        // The four badges after the pending-payment one show the raw string without parsing. Each
        // is hidden when its value is null, empty or exactly "0". For example, "5" shows as "5".
        UserCenterData centerData = data.getUserCenterData();

        //待支付数
        int num = Integer.parseInt(centerData.getEscrowWaitBuyerPayall()) + Integer.parseInt(centerData.getEscrowWaitBuyerDownpay());
        // The pending-payment badge sums two counts parsed as integers. For example, "2" and "1"
        // give 3, shown as "3". A sum of 0 hides the badge.
        if (0 == num) {
            toPayNum.setVisibility(GONE);
        } else {
            toPayNum.setVisibility(VISIBLE);
            toPayNum.setText(String.valueOf(num));
        }

        //待发货数
        if (!TextUtils.isEmpty(centerData.getEscrowWaitSellerShip()) && !"0".equals(centerData.getEscrowWaitSellerShip())) {
            toDeliveryNum.setVisibility(VISIBLE);
            toDeliveryNum.setText(centerData.getEscrowWaitSellerShip());
        } else {
            toDeliveryNum.setVisibility(GONE);
        }

        //待收货数
        if (!TextUtils.isEmpty(centerData.getEscrowWaitTakeover()) && !"0".equals(centerData.getEscrowWaitTakeover())) {
            toPickNum.setVisibility(VISIBLE);
            toPickNum.setText(centerData.getEscrowWaitTakeover());
        } else {
            toPickNum.setVisibility(GONE);
        }

        //待评论数
        if (!TextUtils.isEmpty(centerData.getEscrowWaitBuyerReview()) && !"0".equals(centerData.getEscrowWaitBuyerReview())) {
            toCommentNum.setVisibility(VISIBLE);
            toCommentNum.setText(centerData.getEscrowWaitBuyerReview());
        } else {
            toCommentNum.setVisibility(GONE);
        }

        //退款数
        if (!TextUtils.isEmpty(centerData.getEscrowTakeoverArgue()) && !"0".equals(centerData.getEscrowTakeoverArgue())) {
            refundNum.setVisibility(VISIBLE);
            refundNum.setText(centerData.getEscrowTakeoverArgue());
        } else {
            refundNum.setVisibility(GONE);
        }

        //优惠券
        updateCouponNum(centerData.getBonuses());
    }

    @OnClick(R.id.customService)
    private void handleCustomServerClick(View view) {
        // Opens the chat screen with a fixed display name and the customer-service user id from
        // ChatConfig.
        if (CommonUtil.isLogin()) {
            Intent chatIntent = new Intent(getContext(), ChatActivity.class);
            chatIntent.putExtra("NickName", "蓝鲸在线客服");
            chatIntent.putExtra("userId", ChatConfig.CUSTOMER_SERVICE_USER_ID);
            getContext().startActivity(chatIntent);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.collection)
    private void handleCollectionClick(View view) {
        if (CommonUtil.isLogin()) {
            Intent intentLive = new Intent(getContext(), LiveActivity.class);
            // LiveActivity is opened on tab index 2.
            intentLive.putExtra("currentIndex", 2);//收藏
            // With CLEAR_TOP, an existing LiveActivity in the task is brought to the front and the
            // activities above it are finished, so no second copy is stacked.
            intentLive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intentLive);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.footmark)
    private void handleFootMarkClick(View view) {
        if (CommonUtil.isLogin()) {
            getContext().startActivity(new Intent(getContext(), MyViewLogActivity.class));
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.rlPersonalCoupon)
    private void handleCoupleClick(View view) {
        if (CommonUtil.isLogin()) {
            // A statistics event is recorded before the coupon web page opens.
            StatisticsHelper.onEvent(getContext(), "my_bonuses");
            ComWebViewActivity.start(getContext(), ApiEndpoints.COUPON_URL);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.balance)
    private void handleBalanceClick(View view) {
        if (CommonUtil.isLogin()) {
            Intent i = new Intent(getContext(), BalanceActivity.class);
            // BalanceActivity gets the balance page URL in the "WAP" extra and does not load it
            // here.
            i.putExtra("WAP", ApiEndpoints.getBalanceUrl());
            getContext().startActivity(i);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.integration)
    private void handleIntegrationClick(View view) {
        if (CommonUtil.isLogin()) {
            String url = ApiEndpoints.INTEGRAL_URL;
            ComWebViewActivity.start(getContext(), url);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.personalSignature)
    private void handleSignatureClick(View view) {
        if (CommonUtil.isLogin()) {
            ComWebViewActivity.start(getContext(), ApiEndpoints.getSignInUrl());
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.customCertify)
    private void handleCustomCertifyClick(View view) {
        if (CommonUtil.isLogin()) {
            // ClearanceActivity starts with CLEAR_TOP, the same as the order and address screens.
            Intent custom = new Intent(getContext(), ClearanceActivity.class);
            custom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(custom);
        } else {
            LoginHelper.showLogin();
        }
    }

    /**
     * Shared by the order-count and all-orders handlers, which pass index 0 to 4 in the "index"
     * extra for OrderListActivity. CLEAR_TOP reuses an existing OrderListActivity instead of
     * stacking a new one.
     */
    private void openOrderList(int index) {
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent(getContext(), OrderListActivity.class);
            intent.putExtra("index", index);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            LoginHelper.showLogin();
        }
    }

    /**
     * The ids in these six annotations are literal values, so a handler fires only if its value
     * equals the generated id of a view in the inflated layout. This one passes index 1.
     */
    @OnClick(2131428414)
    private void handleToPayClick(View view) {
        openOrderList(1);
    }

    @OnClick(2131428416)
    private void handleToDeliveryClick(View view) {
        openOrderList(2);
    }

    @OnClick(2131428418)
    private void handleToPickClick(View view) {
        openOrderList(3);
    }

    @OnClick(2131428422)
    private void handleRefundClick(View view) {
        openOrderList(4);
    }

    /**
     * Opens UnAssessmentActivity rather than the order list. It sends an entry-type extra and
     * records a statistics event first.
     */
    @OnClick(2131428420)
    private void handleCommentClick(View view) {
        if (CommonUtil.isLogin()) {
            StatisticsHelper.onEvent(getContext(), "my_orders_needevaluation");
            Intent intent = new Intent(getContext(), UnAssessmentActivity.class);
            intent.putExtra("assessment_entry_type", "assessment_entry_user");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            LoginHelper.showLogin();
        }

    }

    /**
     * Index 0 is passed here, while the other order handlers use 1 to 4.
     */
    @OnClick(2131428413)
    private void handleAllOrderClick(View view) {
        openOrderList(0);
    }

    @OnClick(R.id.groupPurchase)
    private void handleGroupParchaseClick(View view) {
        String url;
        if (CommonUtil.isLogin()) {
            url = ApiEndpoints.GROUP_PURCHASE_URL;
            ComWebViewActivity.start(getContext(), url);
        } else {
            LoginHelper.showLogin();
        }
    }

    @OnClick(R.id.personalAddress)
    private void handleAddressClick(View view) {
        if (CommonUtil.isLogin()) {
            Intent i = new Intent(getContext(), AddressListActivity.class);
            // The extra "from" carries "center" for AddressListActivity to read.
            i.putExtra("from", "center");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(i);
        } else {
            LoginHelper.showLogin();
        }
    }

    //设置没有登录状态时的数据
    public void showUnloginState() {
        // Hides the five order badges and then clears item numbers through resetNums. Icons and
        // labels set in initItems stay in place.
        DebugLog.d(TAG, "showUnloginState");
        toPayNum.setVisibility(GONE);
        toDeliveryNum.setVisibility(GONE);
        toPickNum.setVisibility(GONE);
        toCommentNum.setVisibility(GONE);
        refundNum.setVisibility(GONE);
        resetNums();
    }


    /**
     * 更新优惠券
     */
    public void updateCouponNum(String pNum) {
        // bindData calls this with the bonuses value, and callers can also call it alone to
        // refresh just the coupon number.
        DebugLog.d(TAG, "updateCouponNum | pNum = " + pNum);
        rlPersonalCoupon.setNum(pNum);
    }

    /**
     * Sets an empty number on seven items. The sign-in, group-purchase and address items are left
     * as they are.
     */
    public void resetNums() {
        collection.setNum("");
        rlPersonalCoupon.setNum("");
        balance.setNum("");
        integration.setNum("");
        footmark.setNum("");
        customCertify.setNum("");
        customService.setNum("");
    }

    private void initItems() {
        // Each item is given a quarter of the screen width. Integer division truncates, so 1080
        // gives 270 and 1081 also gives 270.
        int width = Environment.getInstance(getContext()).getScreenWidth(getContext());
        width = width / 4;

        // All ten items share that width, and every label is a fixed string.
        collection.setup(R.drawable.person_icon_collect_default, "收藏", width);
        personalSignature.setup(R.drawable.person_sign_in, "签到", width);
        rlPersonalCoupon.setup(R.drawable.person_icon_red_envelopes_default, "红包优惠券", width);
        balance.setup(R.drawable.person_icon_balance_default, "余额", width);
        integration.setup(R.drawable.person_icon_integral_default, "积分", width);
        footmark.setup(R.drawable.person_icon_locus_default, "足迹", width);
        customCertify.setup(R.drawable.person_icon_proof_default, "清关证明", width);
        customService.setup(R.drawable.person_icon_service_default, "蓝鲸客服", width);
        groupPurchase.setup(R.drawable.personal_purchase, "我的团", width);
        personalAddress.setup(R.drawable.personal_address, "地址管理", width);

    }
}
