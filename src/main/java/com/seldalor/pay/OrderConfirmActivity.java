/*
 * Hosts the order confirmation screen built from two layout-declared fragments.
 * OrderConfirmFragment handles the cart, address and submission, and PayAllFragment reports prices
 * back through PriceCallback. In onCreate the fragments are looked up and wired together so
 * seller-note actions in the confirm fragment reach the pay fragment. Activity results are
 * forwarded by hand to both fragments. Back presses and the title's back icon both open a give-up
 * dialog, and a shared CheckoutTimer is marked on create and resume and reset on destroy.
 */
package com.seldalor.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AmountUtil;
import com.seldalor.activity.AnalyticsUtil;
import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.CheckoutTimer;
import com.seldalor.activity.IosDialog;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartSellerData;
import com.seldalor.pay.orderconfirm.OrderConfirmFragment;
import com.seldalor.pay.payall.PayAllFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Price callback target for PayAllFragment; the two injected text views show its should-pay and
 * real-pay amounts.
 */
public class OrderConfirmActivity extends BaseActivity implements PayAllFragment.PriceCallback {
    @ViewInject(R.id.shouldPayTv)
    TextView shouldPayView;
    @ViewInject(R.id.realPayTv)
    TextView realPayView;

    private OrderConfirmFragment confirmFragment;
    private PayAllFragment payAllFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked before super.onCreate so the measured create time includes the base class setup.
        CheckoutTimer.getInstance().markCreateStart();
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.activity_order_confirm, null);
        // The fragments are looked up right after inflating the layout that declares them, which
        // relies on that inflation having created them.
        confirmFragment = (OrderConfirmFragment) getFragmentManager().findFragmentById(R.id.fragment_order_confirm);
        payAllFragment = (PayAllFragment) getFragmentManager().findFragmentById(R.id.fragment_pay_all);
        payAllFragment.setFromType(1);
        payAllFragment.setPriceCallback(this);
        // PayAllFragment acts as the confirm fragment's notes callback, so each onAction from the
        // seller list is passed on to it.
        confirmFragment.setNotesCallback(payAllFragment);
        addContentView(contentView);
        initTitleBar();
        // Injection runs after addContentView because the injected price views can only be found
        // once the content is attached.
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        // Logs total checkout time and create time from the timer singleton, which onDestroy later
        // resets for the next checkout.
        CheckoutTimer.getInstance().markResume();
        super.onResume();
        DebugLog.i("OrderConfirmActivity", "checkout used " + CheckoutTimer.getInstance().getCheckoutSeconds()
                + "s, onCreate used " + CheckoutTimer.getInstance().getCreateSeconds() + "s.");
    }

    @Override
    public void initTopView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CheckoutTimer.getInstance().reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (confirmFragment != null) {
            confirmFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (payAllFragment != null) {
            payAllFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delegates to the confirm fragment, which checks the address and sends the order; the
     * callback receives the outcome.
     */
    public void submitOrder(BasicCallback basicCallback) {
        confirmFragment.submitOrder(basicCallback);
    }

    public List<CartSellerData> getSellerList() {
        return confirmFragment.getSellerList();
    }

    public CartListEntity getCartList() {
        return confirmFragment.getCartList();
    }

    private void initTitleBar() {
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.user_buy));
        topView.showBackIcon();
        topView.getmMessageRightIcon().setVisibility(View.GONE);
        // Only the left (back) icon does anything; it goes through onBackPressed so it shows the
        // same give-up dialog.
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                onBackPressed();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    @Override
    public void finish() {
        // Every exit through finish reports result code 6009 to the caller, including the give-up
        // dialog's confirm button.
        setResult(6009);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling is replaced; the screen only closes if the user confirms in the
        // dialog.
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        IosDialog iosDialog = new IosDialog(this);
        iosDialog.setMessage(R.string.giveup_payfor);
        iosDialog.setButtons("是", "否");
        iosDialog.setListeners(new IosDialog.IosDialogClickListener() {
                        @Override
                        public void onClick(IosDialog dialog, View view) {
                            // First button: track the event, set result 6009 and close the screen.
                            AnalyticsUtil.trackEvent(OrderConfirmActivity.this, "order_confirmation_back");
                            setResult(6009);
                            finish();
                        }
                    },
                new IosDialog.IosDialogClickListener() {

                    @Override
                    public void onClick(IosDialog dialog, View view) {
                        // Second button only records the cancel event; the dialog is dismissed and
                        // the screen stays open.
                        AnalyticsUtil.trackEvent(OrderConfirmActivity.this, "order_confirmation_cancel");
                    }
                });
        iosDialog.show();
    }

    @Override
    public String getPageName() {
        return "order_confirmation";
    }

    @Override
    public void onShouldPayChanged(double shouldPay) {
        shouldPayView.setText(AmountUtil.formatAmount(shouldPay));
    }

    @Override
    public void onRealPayChanged(double realPay) {
        realPayView.setText(AmountUtil.formatAmount(realPay));
    }
}
