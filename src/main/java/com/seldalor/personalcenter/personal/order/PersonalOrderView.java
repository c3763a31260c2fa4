/*
 * Builds the personal-center order and service panel: five order-status badges, a set of OrderItem
 * tiles and a reward marker. Callers push counts in through updateData or reset them with
 * showUnloginState and clearNums. The message tile's unread count is also read from the chat
 * manager at inflation, on each attach and in every updateData, and it changes on
 * UnreadMsgCountEvent while the view is attached to a window. Each tap handler except the about
 * tile checks PageHelper.isLogin first and otherwise opens the login dialog.
 */
package com.seldalor.personalcenter.personal.order;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.IndexShowEvent;
import com.seldalor.activity.UnreadMsgCountEvent;
import com.seldalor.activity.CommentEntryConfig;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.PageHelper;
import com.seldalor.assessment.activity.UnAssessmentActivity;
import com.seldalor.base.view.badge.BadgeContainer;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.customclear.ClearanceActivity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.message.ChatAllHistoryFragmentActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.personalcenter.personal.entity.PersonalOrderData;
import com.seldalor.userinfo.BalanceActivity;
import com.seldalor.userinfo.BonusActivity;
import com.seldalor.userinfo.InviteFriendsActivity;
import com.seldalor.userinfo.address.AddressActivity;
import com.seldalor.userinfo.collection.CollectionProductActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.seldalor.userinfo.viewlog.MyFootPrintActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class PersonalOrderView extends LinearLayout {
    private static final String TAG = PersonalOrderView.class.getSimpleName();

    /**
     * Badges for the order statuses. Taps are handled through the separate toPayOrderView,
     * toDeliveryOrderView, toPickOrderView, commentView and refundOrderView ids, not on these
     * containers.
     */
    @ViewInject(R.id.toPayContainer)
    private BadgeContainer payContainer;

    @ViewInject(R.id.toDeliveryContainer)
    private BadgeContainer deliveryContainer;

    @ViewInject(R.id.toPickContainer)
    private BadgeContainer pickContainer;

    @ViewInject(R.id.toCommentContainer)
    private BadgeContainer commentContainer;

    @ViewInject(R.id.refundContainer)
    private BadgeContainer refundContainer;

    //用户中心 订单下面的 布局
    @ViewInject(R.id.collection_product)
    private OrderItem collectionProductItem;
    @ViewInject(R.id.myinfo_msg)
    private OrderItem messageItem;
    @ViewInject(R.id.rlPersonalCoupon)
    private OrderItem couponItem;
    @ViewInject(R.id.balance)
    private OrderItem balanceItem;
    @ViewInject(R.id.scoreAttendance)
    private OrderItem scoreAttendanceItem;
    @ViewInject(R.id.footmark)
    private OrderItem footmarkItem;
    @ViewInject(R.id.customCertify)
    private OrderItem customCertifyItem;
    @ViewInject(R.id.customService)
    private OrderItem customServiceItem;
    @ViewInject(R.id.personalAddress)
    private OrderItem addressItem;
    @ViewInject(R.id.help)
    private OrderItem helpItem;
    @ViewInject(R.id.aboutHaimi)
    private OrderItem aboutHaimiItem;

    /**
     * Two alternative views for the reward marker; onWindowVisibilityChanged leaves exactly one of
     * them visible each time the window becomes visible.
     */
    @ViewInject(R.id.meRewardAnim)
    private View rewardAnimView;
    @ViewInject(R.id.meRewardNormal)
    private View rewardNormalView;

    public PersonalOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonalOrderView(Context context) {
        this(context, null);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_order_view, this);
        ViewUtils.inject(this, view);
        // Must run after injection, because it calls setItem on the injected tiles, which stay
        // null until ViewUtils.inject fills them.
        initItems();
        // Seeds the message badge with the unread count as a decimal string, so 7 becomes "7".
        messageItem.setNum("" + EMChatManager.getInstance().getUnreadMsgsCount());
    }

    public void updateData( 
    		PersonalOrderData pPersonalOrderData) {
        // A null data object or a null UserCenterData leaves every badge as it was.
        if (pPersonalOrderData != null && pPersonalOrderData.getUserCenterData() != null) {
            UserCenterData centerData = pPersonalOrderData.getUserCenterData();
            // The to-pay badge sums two counts: getEscrowWaitBuyerPayall "2" plus
            // getEscrowWaitBuyerDownpay "1" gives 3. If either string is null or not a decimal
            // integer, parseInt throws NumberFormatException before any badge is changed.
            int num = Integer.parseInt(centerData.getEscrowWaitBuyerPayall())
                    + Integer.parseInt(centerData.getEscrowWaitBuyerDownpay());
            payContainer.setNum(num);
            deliveryContainer.setNum(centerData.getEscrowWaitSellerShip());
            pickContainer.setNum(centerData.getEscrowWaitTakeover());
            commentContainer.setNum(centerData.getEscrowWaitBuyerReview());
            refundContainer.setNum(centerData.getEscrowTakeoverArgue());
            // The coupon count goes to the coupon tile through updateCouponNum. The message count
            // is read again from the chat manager, not from centerData.
            updateCouponNum(centerData.getBonuses());
            messageItem.setNum("" + EMChatManager.getInstance().getUnreadMsgsCount());
        }
    }




    @OnClick(R.id.customService)
    private void handleCustomServerClick(View view) {
        if (PageHelper.isLogin()) {
            // Opens a chat with CommentEntryConfig.entryId as the peer and passes a fixed display
            // name under "NickName".
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("NickName", "海蜜在线客服");
            intent.putExtra("userId", CommentEntryConfig.entryId);
            getContext().startActivity(intent);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    /*收藏宝贝*/
    @OnClick(R.id.collection_product)
    private void handleClickCollectionProduct(View view) {
        if (PageHelper.isLogin()) {
            Intent intentLive = new Intent(getContext(), CollectionProductActivity.class);
            getContext().startActivity(intentLive);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.myinfo_msg)
    private void handleClickCollectionShop(View view) {
        if (PageHelper.isLogin()) {
            // Even for a logged-in user, the message list opens only while ConfigManager reports
            // not enabled; when it is enabled the tap does nothing.
            if(!ConfigManager.getInstance().isEnabled()){
                AnalyticsHelper.onEventWithLog(getContext(), "my_message");
                Intent intnet = new Intent(getContext(), ChatAllHistoryFragmentActivity.class);
                getContext().startActivity(intnet);
            }

        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }


    /*足迹*/
    @OnClick(R.id.footmark)
    private void handleFootMarkClick(View view) {
        if (PageHelper.isLogin()) {
            getContext().startActivity(new Intent(getContext(), MyFootPrintActivity.class));
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.rlPersonalCoupon)
    private void handleCoupleClick(View view) {
        if (PageHelper.isLogin()) {
            // Logs the my_bonuses event, then launches BonusActivity with the bonus route URL from
            // ApiEndpoints.
            AnalyticsHelper.onEventWithLog(getContext(), "my_bonuses");
            BonusActivity
                    .launchWithClass(getContext(),
                            ApiEndpoints.getRouteBonusUrl(), BonusActivity.class);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.balance)
    private void handleBalanceClick(View view) {
        if (PageHelper.isLogin()) {
            BalanceActivity
                    .launchWithClass(getContext(), ApiEndpoints.getBalanceUrl(), BalanceActivity.class);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.scoreAttendance)
    private void handleScoreAttendanceClick(View view) {
        if (PageHelper.isLogin()) {
            // Counts the my_integral event and then opens the credit page in ComWebViewActivity.
            AnalyticsHelper.onEventCount(getContext(), "my_integral");
            ComWebViewActivity.launch(getContext(),
                    ApiEndpoints.getCreditUrl());
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.customCertify)
    private void handleCustomCertifyClick(View view) {
        if (PageHelper.isLogin()) {
            Intent clearance = new Intent(getContext(), ClearanceActivity.class);
            clearance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(clearance);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    /**
     * Shared path for the order-list taps, which pass 0 for all orders, 1 for to-pay, 2 for
     * delivery, 3 for pick-up and 4 for refund as the "index" extra; the comment tap opens
     * UnAssessmentActivity instead.
     */
    private void openOrderList(int index) {
        if (PageHelper.isLogin()) {
            Intent intent = new Intent(getContext(), OrderListActivity.class);
            intent.putExtra("index", index);
            // FLAG_ACTIVITY_CLEAR_TOP means that if OrderListActivity is already in the task, the
            // activities above it are cleared and it is reused instead of a new copy being
            // stacked; the other launches here that set the flag behave the same way.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.toPayOrderView)
    private void handleToPayClick(View view) {
        openOrderList(1);
    }

    @OnClick(R.id.toDeliveryOrderView)
    private void handleToDeliveryClick(View view) {
        openOrderList(2);
    }

    @OnClick(R.id.toPickOrderView)
    private void handleToPickClick(View view) {
        openOrderList(3);
    }

    @OnClick(R.id.refundOrderView)
    private void handleRefundClick(View view) {
        openOrderList(4);
    }

    @OnClick(R.id.commentView)
    private void handleCommentClick(View view) {
        if (PageHelper.isLogin()) {
            AnalyticsHelper.onEventWithLog(getContext(), "my_orders_needevaluation");
            Intent intent = new Intent(getContext(), UnAssessmentActivity.class);
            intent.putExtra("assessment_entry_type",
                    "assessment_entry_user");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.allOrderView)
    private void handleAllOrderClick(View view) {
        openOrderList(0);
    }

    @OnClick(R.id.personalAddress)
    private void handleAddressClick(View view) {
        if (PageHelper.isLogin()) {
            Intent i = new Intent(getContext(), AddressActivity.class);
            i.putExtra("extra_is_only_manager_mode", true);
            i.putExtra("from", "center");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(i);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    /**
     * This tile has no injected field and only its click is bound; it launches
     * InviteFriendsActivity with the invite URL.
     */
    @OnClick(R.id.rlPersonalInviteFriend)
    private void handleInvideFriend(View view) {
        if (PageHelper.isLogin()) {
            InviteFriendsActivity.launchWithClass(getContext(), ApiEndpoints.getInvitePresentUrl(), InviteFriendsActivity.class);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.aboutHaimi)
    private void handleAboutHaimi(View view) {
        // The only handler here without a login check: the contact page opens for anyone, with its
        // URL under the "WAP" extra.
        AnalyticsHelper.onEventWithLog(getContext(), "my_aboutme");
        Intent intentAbout = new Intent();
        intentAbout.setClass(getContext(), ComWebViewActivity.class);
        intentAbout.putExtra("WAP", ApiEndpoints.getContactUsUrl());
        intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intentAbout);
    }

    @OnClick(R.id.help)
    private void handleHelpClick(View view) {
        if (PageHelper.isLogin()) {
            Intent intentQA = new Intent();
            intentQA.setClass(getContext(), ComWebViewActivity.class);
            intentQA.putExtra("WAP", ApiEndpoints.getFaqUrl());
            // Unlike the about page, help also passes a "TITLE" extra and requires login.
            intentQA.putExtra("TITLE", "帮助");
            intentQA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intentQA);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    /**
     * Sets the five order badges to 0 and blanks the tile badges, including messages; a later
     * attach or UnreadMsgCountEvent fills the message badge again. It then posts an IndexShowEvent
     * for the TO_USER entry's ordinal with false.
     */
    public void showUnloginState() {
        DebugLog.d(TAG, "showUnloginState");
        payContainer.setNum(0);
        deliveryContainer.setNum(0);
        pickContainer.setNum(0);
        commentContainer.setNum(0);
        refundContainer.setNum(0);
        clearNums();
        EventBus.getDefault().post(
                new IndexShowEvent(EntryBasicInfo.TitleEnum.TO_USER.ordinal(), false));
    }

    public void updateCouponNum(String pNum) {
        DebugLog.d(TAG, "updateCouponNum | pNum = " + pNum);
        couponItem.setNum(pNum);
    }

    /**
     * Blanks eight tile badges with empty strings; the address, help and about tiles are left
     * unchanged.
     */
    public void clearNums() {
        messageItem.setNum("");
        collectionProductItem.setNum("");
        couponItem.setNum("");
        balanceItem.setNum("");
        scoreAttendanceItem.setNum("");
        footmarkItem.setNum("");
        customCertifyItem.setNum("");
        customServiceItem.setNum("");
    }

    private void initItems() {
        // Each tile's height is a quarter of the screen width by integer division, so 1080 px
        // gives 270 and 1081 px also gives 270.
        int screenWidth = Environment.getInstance(getContext()).getScreenWidth(getContext());
        int height = screenWidth / 4;
        collectionProductItem.setItem(R.drawable.myinfo_favorite_baby_normal, "收藏宝贝", height);
        couponItem.setItem(R.drawable.myinfo_coupons_normal, "红包优惠券", height);
        footmarkItem.setItem(R.drawable.myinfo_footprint_normal, "足迹", height);
        messageItem.setItem(R.drawable.myinfo_message_list, "消息", height);
        scoreAttendanceItem.setItem(R.drawable.myinfo_points_sign_normal, "积分签到", height);
        balanceItem.setItem(R.drawable.myinfo_balance_normal, "余额", height);
        customCertifyItem.setItem(R.drawable.myinfo_clearance_certificate_normal, "清关证明", height);
        addressItem.setItem(R.drawable.myinfo_shipping_address_normal, "收货地址", height);
        customServiceItem.setItem(R.drawable.myinfo_customer_service_normal, "在线客服", height);
        aboutHaimiItem.setItem(R.drawable.myinfo_introduction_normal, "关于海蜜", height);
        helpItem.setItem(R.drawable.myinfo_help_normal, "帮助", height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the change to VISIBLE is handled; other visibility values leave both reward views
        // as they are.
        if (visibility == VISIBLE) {
            // On the first visible pass the flag is unset, so the animated view shows and the flag
            // is written as true; each later visible pass reads true and shows the normal view.
            if (SettingsStore.getInstance().getBoolean("has_showed_me_reward", false)) {
                rewardAnimView.setVisibility(GONE);
                rewardNormalView.setVisibility(VISIBLE);
            } else {
                rewardAnimView.setVisibility(VISIBLE);
                rewardNormalView.setVisibility(GONE);
                SettingsStore.getInstance().setSetting("has_showed_me_reward", true);
            }
        }
    }

    /**
     * EventBus calls this on the main thread only while the view is registered, between attach and
     * detach; a null event is ignored.
     */
    public  void onEventMainThread(UnreadMsgCountEvent event){
        DebugLog.d(TAG, "跟新未读消息的数目");
        if(event != null){
            messageItem.setNum("" + event.getUnreadMsgCount());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with the unregister in onDetachedFromWindow, so each attach
        // registers once. The badge is read again because no events arrive while the view is
        // detached.
        EventBus.getDefault().register(this);
        messageItem.setNum("" + EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, no UnreadMsgCountEvent reaches this view until it is attached again.
        EventBus.getDefault().unregister(this);
    }


}
