/*
 * Shows the checkout options and turns user input into presenter calls, while the presenter drives
 * the view back through the PaymentContract.PaymentView methods. The constructor inflates the
 * layout and injects the views, and from then on the bonus grid, promotion-code button and
 * clickable rows forward to the presenter, so setPresenter must run before any interaction.
 * Presenter calls update the coupon, points and balance displays, start AliPay, WeChat, UnionPay
 * or CMB payment, show password dialogs, or open follow-up screens. The taxFree flag disables the
 * balance and coupon controls. Several methods cast getContext() to Activity, so an Activity must
 * host the view.
 */
package com.seldalor.pay.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldalor.activity.AlipayHelper;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BonusAdapter;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PaymentContract;
import com.seldalor.activity.R;
import com.seldalor.activity.SingleInputDialog;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UnionPayHelper;
import com.seldalor.activity.WechatPayHelper;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entity.AliPayData;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.WechatPayData;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.pay.PayMode;
import com.seldalor.pay.entity.CmbPayData;
import com.seldalor.pay.paymethod.cmb.CmbPayActivity;
import com.seldalor.pay.view.ChoicePayModeView;
import com.seldalor.pay.view.UseYueLinearLayout;
import com.seldalor.psw.FindPayPwdByPhoneActivity;
import com.seldalor.share.activity.PayCompleteActivity;
import com.seldalor.userinfo.SetPayPwdActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 支付页面公用View，用于UI展示
 */

public class PayCommonView extends FrameLayout implements PaymentContract.PaymentView {

    /**
     * Set through setPresenter and dereferenced without a null check by the bonus, promotion-code,
     * balance-row and pay-button listeners and by the payment callbacks.
     */
    private PaymentContract.PaymentPresenter presenter;
    @ViewInject(R.id.mgvYouhui)
    private GridView bonusGrid;
    /**
     * Created in the constructor; it reports bonus checks to the presenter and receives the amount
     * still to pay through showBalance.
     */
    private BonusAdapter bonusAdapter;

    @ViewInject(R.id.tv_minux_coupon)
    private PriceTextView minusCouponView;
    @ViewInject(R.id.tv_use_coupon)
    private TextView useCouponText;
    @ViewInject(R.id.containerCoupon)
    private View couponContainer;

    @ViewInject(R.id.container_use_integral)
    private View integralContainer;
    @ViewInject(R.id.useIntegralRule)
    private TextView integralRuleText;
    @ViewInject(R.id.useIntegralMax)
    private TextView integralMaxText;
    @ViewInject(R.id.cbUseIntegral)
    private CheckBox useIntegralCheck;

    @ViewInject(R.id.tvYue)
    private TextView balanceText;
    @ViewInject(R.id.tvUseYue)
    private PriceTextView useBalanceView;
    @ViewInject(R.id.balanceItem)
    private UseYueLinearLayout balanceItem;
    private WechatPayHelper wechatPay;

    @ViewInject(R.id.choicePayModeView)
    private ChoicePayModeView choicePayModeView;
    @ViewInject(R.id.contentCoupon)
    private View couponContent;
    @ViewInject(R.id.promotionCodeTv)
    private EditText promotionCodeEdit;
    @ViewInject(R.id.usePromotionTv)
    private TextView usePromotionButton;
    @ViewInject(R.id.coupon_line)
    private View couponLine;
    @ViewInject(R.id.containerCouponGv)
    private View couponGridContainer;

    @Override
    public void setPresenter(PaymentContract.PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only chooses which analytics event the promotion-code button logs.
     */
    private boolean isOrderConfirm;

    public void setIsOrderConfirm(boolean isOrderConfirm) {
        this.isOrderConfirm = isOrderConfirm;
    }


    public PayCommonView(Context context) {
        this(context, null);
    }

    public PayCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set by setIsTaxFree; while true, showBonusList and a click on the coupon row do nothing.
     */
    private boolean taxFree;

    public PayCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.pay_common_view, this);
        ViewUtils.inject(this);
        bonusAdapter = new BonusAdapter();
        // The adapter reports a position and its new checked state; the view keeps no selection of
        // its own and passes both straight to selectBonus.
        bonusAdapter.setSelectListener(new BonusAdapter.BonusSelectListener() {
            @Override
            public void onBonusChecked(int pos, boolean isChecked) {
                presenter.selectBonus(pos, isChecked);
            }
        });
        bonusGrid.setAdapter(bonusAdapter);
        bonusGrid.setPadding(0, 0, 0, 0);

        // Skipped in the layout editor preview, which leaves wechatPay null; otherwise the helper
        // and the pay-mode chooser share one instance whose results come back through ViewHandler.
        if (!isInEditMode()) {
            wechatPay = new WechatPayHelper(new ViewHandler(this));
            choicePayModeView.setWechatPay(wechatPay);
        }
        initListeners();
    }

    /**
     * Ties the promotion button's colour and clickability to the field after every edit, so before
     * the first edit the button keeps its state from the layout.
     */
    private void initListeners() {
        promotionCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys the button and makes it unclickable; any text, even spaces
                // only, enables it, which is why the click handler trims and checks again.
                if (TextUtils.isEmpty(promotionCodeEdit.getText())) {
                    usePromotionButton.setBackgroundColor(Color.parseColor("#cccccc"));
                    usePromotionButton.setClickable(false);
                } else {
                    usePromotionButton.setBackgroundColor(Color.parseColor("#991F33"));
                    usePromotionButton.setClickable(true);
                }
            }
        });
        usePromotionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponCode = promotionCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(couponCode)) {
                    ToastUtil.showToast("请输入优惠码");
                } else {
                    presenter.onCouponInput(couponCode);
                }
                // The analytics event is logged on every click, including when the trimmed code
                // was empty and nothing was sent.
                if (isOrderConfirm) {
                    AnalyticsHelper.onEventWithLog(getContext(), "order_confirmation_code");
                } else {
                    AnalyticsHelper.onEventWithLog(getContext(), "cashier_pay_code");
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is closing: the WeChat helper leaves the event bus with it.
        if (wechatPay != null) {
            wechatPay.release();
        }
    }

    /**
     * Static and holding the view only through a WeakReference, so a pending message does not keep
     * a closed screen alive; messages that arrive after the view is collected are dropped.
     */
    static class ViewHandler extends Handler {

        private WeakReference<PayCommonView> viewRef;

        /**
         * The no-argument Handler super constructor binds to the Looper of the thread that creates
         * it, here the thread building the view.
         */
        public ViewHandler(PayCommonView view) {
            viewRef = new WeakReference<PayCommonView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            PayCommonView view = viewRef.get();
            // what 2 shows the failure toast and calls onRefresh, what 1 shows the success toast
            // and calls onBackPressed, and any other value is ignored.
            if (msg.what == 2) {
                Toast.makeText(view.getContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
                view.presenter.onRefresh();
            } else if (msg.what == 1) {
                Toast.makeText(view.getContext(), "微信支付成功", Toast.LENGTH_SHORT).show();
                view.presenter.onBackPressed();
            }
        }
    }

    /**
     * A balance that CommonUtil.parseDoubleSafe reads as exactly 0D hides the balance row and
     * coupon_line; any other value shows the balance label and the line, and the row's visibility
     * is left unchanged.
     */
    public void setBalance(String balance) {
        balanceText.setText(String.format("（账户余额%s）", balance));
        if (0D == CommonUtil.parseDoubleSafe(balance)) {
            balanceItem.setVisibility(GONE);
            couponLine.setVisibility(GONE);
        } else {
            balanceText.setVisibility(VISIBLE);
            couponLine.setVisibility(VISIBLE);
        }
    }

    /**
     * True disables the balance row, shows 0 used, collapses the coupon panel, hides the bonus
     * grid and disables both controls, then lets the pay-mode chooser refresh its enabled state;
     * false only clears the flag and reverts none of this.
     */
    @Override
    public void setIsTaxFree(boolean isTaxFree) {
        this.taxFree = isTaxFree;
        if (isTaxFree) {
            balanceItem.setEnabled(false);
            useBalanceView.setPrice(0D);
            setCouponExpanded(false);
            // Runs before disableUseBalance, so useBalanceView is usually still enabled here and
            // the panel is collapsed a second time.
            setBonusVisible(false);
            // Runs while the coupon text is still enabled; disableUseCoupon then replaces this
            // icon with the unable one.
            updateCouponIcon(false);
            disableUseBalance();
            disableUseCoupon();
            choicePayModeView.refreshEnabledState();
        }
    }

    /**
     * The grid can show only while useBalanceView is enabled; if it is enabled the coupon panel
     * follows isShow, and if it is not, the grid is hidden whatever was asked.
     */
    private void setBonusVisible(boolean isShow) {
        if (useBalanceView.isEnabled()) {
            setCouponExpanded(isShow);
        } else {
            isShow = false;
        }
        bonusGrid.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Changes the icon only while the coupon text is enabled, so a disabled row keeps the unable
     * icon set by disableUseCoupon.
     */
    private void updateCouponIcon(boolean isShow) {
        if (useCouponText.isEnabled()) {
            useCouponText.setCompoundDrawablesWithIntrinsicBounds(isShow ? R.drawable.common_putway_light_gray :
                    R.drawable.common_unable_select, 0, 0, 0);
        }
    }

    private void disableUseBalance() {
        useBalanceView.setEnabled(false);
    }

    private void disableUseCoupon() {
        useCouponText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_unable_select, 0, 0, 0);
        useCouponText.setEnabled(false);
    }


    /**
     * Checks or unchecks balanceItem only while that row is enabled, so after setIsTaxFree(true)
     * these calls have no effect.
     */
    @Override
    public void setBonusEnabled(boolean isUseBalance) {
        if (balanceItem.isEnabled()) {
            balanceItem.setChecked(isUseBalance);
        }
    }

    @Override
    public void showTaxAmount(double usedBalance) {
        useBalanceView.setPrice(usedBalance);
    }

    /**
     * Enables or disables the balance row and resets the used-balance amount to 0 in both cases.
     */
    @Override
    public void setTaxFreeVisible(boolean canUseBalance) {
        balanceItem.setEnabled(canUseBalance);
        useBalanceView.setPrice(0D);
    }

    /**
     * Otherwise it shows the coupon section, gives the list to the adapter and expands the panel;
     * a null or empty list hides only the grid container.
     */
    @Override
    public void showBonusList(List<BonusListItem> bonuses) {
        if (!taxFree) {
            couponContainer.setVisibility(VISIBLE);
            bonusAdapter.setItems(bonuses);
            setCouponExpanded(true);
            if (bonuses == null || bonuses.isEmpty()) {
                couponGridContainer.setVisibility(GONE);
            } else {
                couponGridContainer.setVisibility(VISIBLE);
            }
        }
    }

    @OnClick(R.id.rlUseCoupon)
    private void onCouponClick(View view) {
        if (!taxFree) {
            toggleCoupon();
        }
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is detached, so in that state a
     * click always expands the panel.
     */
    private void toggleCoupon() {
        boolean preIsShow = couponContent.isShown();
        setCouponExpanded(!preIsShow);
    }

    @Override
    public void showBalance(double stillNeedPay) {
        bonusAdapter.setPayAmount(stillNeedPay);
    }

    /**
     * Finishes the hosting activity; a non-Activity context makes the cast throw
     * ClassCastException.
     */
    @Override
    public void showLoading() {
        ((Activity) getContext()).finish();
    }

    /**
     * Shows or hides the shared loading dialog through PageHelper.
     */
    @Override
    public void setPayEnabled(boolean isShow) {
        PageHelper.toggleLoadingDialog(getContext(), isShow);
    }

    /**
     * Uses only the balance; a null data argument throws.
     */
    @Override
    public void showUserInfo(UserCenterData data) {
        setBalance(data.getBalance());
    }

    /**
     * Sets the arrow icon and panel visibility together, and writes the icon even when the coupon
     * text is disabled, unlike updateCouponIcon.
     */
    public void setCouponExpanded(boolean isExpand) {
        useCouponText.setCompoundDrawablesWithIntrinsicBounds(isExpand ? R.drawable.common_expansion_light_gray :
                R.drawable.common_putway_light_gray, 0, 0, 0);
        couponContent.setVisibility(isExpand ? VISIBLE : GONE);
    }

    /**
     * Points divided by the rate give the money value, printed with two decimals under Locale.US
     * so the separator is a dot; for example 500 points at 100 per yuan gives 5.00. Dividing an
     * int by a double is floating division, so a zero rate prints Infinity instead of throwing.
     */
    @Override
    public void showCouponDeduction(int maxCanUse, double pointsPerMoney) {
        double canMinusMoney = maxCanUse / pointsPerMoney;
        integralRuleText.setText(Html.fromHtml(String.format(Locale.US,
                "可用<font color='#991f33'>%d</font>积分抵扣<font color='#991f33'>%.2f</font>元",
                maxCanUse, canMinusMoney)));
    }

    @Override
    public void showPayStep(int hasPoints) {
        integralMaxText.setText(Html.fromHtml(String.format(Locale.US, "现有积分<font color='#991f33'>%d</font>",
                hasPoints)));
    }

    /**
     * Shows or hides the whole points section.
     */
    @Override
    public void setCodVisible(boolean isShow) {
        integralContainer.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Only sets the points checkbox state; setInsuranceChecked controls whether it can be changed.
     */
    @Override
    public void setAgreementChecked(boolean isUse) {
        useIntegralCheck.setChecked(isUse);
    }

    /**
     * Shows a dialog titled with R.string.password_error: its confirm button reopens the password
     * entry through finishPage, and its cancel button opens the find-password-by-phone screen.
     */
    @Override
    public void hideLoading() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setTitle(getContext().getString(R.string.password_error));
        builder.setConfirmButton(getContext().getString(R.string.input), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishPage();
            }
        });
        builder.setCancelButton(getContext().getString(R.string.info_findpwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentForgetPwd = new Intent();
                intentForgetPwd.setClass(getContext(), FindPayPwdByPhoneActivity.class);
                intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intentForgetPwd);
            }
        });
        builder.show();
    }


    /**
     * Offers to set a payment password; confirming starts SetPayPwdActivity for result with
     * request code 123, which reaches the hosting activity's onActivityResult, and the other
     * button only dismisses.
     */
    @Override
    public void showPayResult() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setTitle(getContext().getResources().getString(R.string.info_sys_tip));
        builder.setConfirmButton(getContext().getResources().getString(R.string.info_nowset),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentSetPwd = new Intent();
                        intentSetPwd.setClass(getContext(), SetPayPwdActivity.class);
                        intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) getContext()).startActivityForResult(intentSetPwd, 123);
                    }
                });
        builder.setCancelButton(getContext().getString(R.string.not_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setSubTitle(getContext().getResources().getString(R.string.info_setpwd));
        builder.show();
    }

    /**
     * Built by the field initialiser, which runs after super() and before the constructor body, so
     * getContext() already returns the passed context; refreshPage dismisses it.
     */
    private SingleInputDialog loadingDialog = new SingleInputDialog(getContext());

    @Override
    public void setLoadingDialogHint(String str) {
        if (loadingDialog != null) {
        }
    }

    /**
     * Treats the argument as a UnionPay transaction number and starts that flow from the hosting
     * activity with a new helper each time.
     */
    @Override
    public void showMessage(String unionPayTn) {
        UnionPayHelper unionPay = new UnionPayHelper((Activity) getContext());
        unionPay.startPay(unionPayTn);
    }

    /**
     * Opens the URL in ComWebViewActivity under the "WAP" extra, for result with request code
     * 6006.
     */
    @Override
    public void showOrderNo(String url) {
        Intent intent = new Intent(getContext(), ComWebViewActivity.class);
        intent.putExtra("WAP", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) getContext()).startActivityForResult(intent, 6006);
    }

    /**
     * Uses a new helper for each call; success calls onBackPressed, while failure and the
     * processing state both call onRefresh.
     */
    @Override
    public void startAliPay(AliPayData aliPayData) {
        AlipayHelper aliPay = new AlipayHelper((Activity) getContext());
        aliPay.setCallback(new AlipayHelper.AlipayCallback() {
            @Override
            public void onSuccess() {
                presenter.onBackPressed();
            }

            @Override
            public void onFailure() {
                presenter.onRefresh();
            }

            @Override
            public void onProcessing() {
                presenter.onRefresh();
            }
        });
        aliPay.pay(aliPayData.getSign());
    }

    /**
     * The result comes back later as a message to ViewHandler.
     */
    @Override
    public void startWechatPay(WechatPayData wechatPayData) {
        wechatPay.pay(wechatPayData);
    }

    /**
     * Wraps the URL in CmbPayData and starts CmbPayActivity for result with code 100001; a null or
     * empty URL only shows a toast.
     */
    @Override
    public void showAddress(String url) {
        if (!TextUtils.isEmpty(url)) {
            CmbPayActivity.start((Activity) getContext(), 100001,
                    new CmbPayData(url));
        } else {
            ToastUtil.showToast("获取支付信息失败, 请联系客服");
        }
    }

    /**
     * Logs pay_success, broadcasts the backtoRefreshOrder action, and then opens the URL through
     * PageLinkManager.
     */
    @Override
    public void showCouponDesc(String url) {
        AnalyticsHelper.onEvent2(getContext(), "pay_success");
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        getContext().sendBroadcast(intentRefresh);
        PageLinkManager.getInstance().openPageLink(getContext(), url);
    }

    /**
     * After the same success steps it opens PayCompleteActivity; size counts the comma-separated
     * IDs, so "a,b,c" gives 3, while "a,b," gives 2 because split drops trailing empty parts, and
     * a null orderId throws.
     */
    @Override
    public void showProductInfo(String orderId, OrderProductsInfo data) {
        AnalyticsHelper.onEvent2(getContext(), "pay_success");
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        getContext().sendBroadcast(intentRefresh);

        Intent intent = new Intent(getContext(), PayCompleteActivity.class);
        intent.putExtra("extra_order_product", data);
        intent.putExtra("size", orderId.split(",").length);
        intent.putExtra("EscrowID", orderId);
        getContext().startActivity(intent);
    }

    /**
     * Shows the payment-password dialog, which a touch outside does not close; Cancel cancels it,
     * and Pay either toasts or hands the password on.
     */
    @Override
    public void finishPage() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_input_pay_password, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
        view.findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.tvPay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = null;
                if (etPassword.getText() != null) {
                    password = etPassword.getText().toString();
                }
                // Emptiness is tested before trimming, so only-space input passes, and
                // onPasswordEntered then receives the trimmed empty string, followed by dismiss
                // and onResume.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(R.string.input_password);
                } else {
                    presenter.onPasswordEntered(etPassword.getText().toString().trim());
                    dialog.dismiss();
                    presenter.onResume();
                }
            }
        });
        dialog.show();
    }

    /**
     * Enables or disables the points checkbox without changing its checked state.
     */
    @Override
    public void setInsuranceChecked(boolean isEnable) {
        useIntegralCheck.setEnabled(isEnable);
    }

    /**
     * Shows the coupon deduction amount.
     */
    @Override
    public void showTotalAmount(double usedCoupon) {
        minusCouponView.setPrice(usedCoupon);
    }

    /**
     * Bound by ViewUtils.inject; a tap on the balance row calls presenter.loadData.
     */
    @OnClick(R.id.balanceItem)
    private void onUseBalanceClick(View view) {
        presenter.loadData();
    }

    /**
     * Returns whatever the pay-mode chooser currently holds.
     */
    @Override
    public PayMode getChoicePayMode() {
        return choicePayModeView.getChoicedPayMode();
    }

    @Override
    public void showCouponIntegralConflict() {
        ToastUtil.showToast("不能同时使用积分和优惠券哦!");
    }

    @Override
    public void refreshPage() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Bound to diypayButton; the press goes straight to presenter.onPayClick.
     */
    @OnClick(R.id.diypayButton)
    private void onUsePointsClick(View view) {
        presenter.onPayClick();
    }

    /**
     * Opens the order detail for orderId with CLEAR_TOP, then broadcasts backtoRefreshOrder
     * carrying the same EscrowID.
     */
    @Override
    public void showErrorToast(String orderId) {
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("EscrowID", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        intentRefresh.putExtra("EscrowID", orderId);
        getContext().sendBroadcast(intentRefresh);
    }

    /**
     * Opens OrderListActivity with the given index extra, then broadcasts backtoRefreshOrder
     * without an order ID.
     */
    @Override
    public void showSelectedCoupon(int index) {
        Intent intent = new Intent(getContext(), OrderListActivity.class);
        intent.putExtra("index", index);
        getContext().startActivity(intent);
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        getContext().sendBroadcast(intentRefresh);
    }
}
