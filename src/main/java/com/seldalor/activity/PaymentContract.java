/*
 * Declares the contract between the payment screen and its presenter. PaymentView holds the
 * display, navigation and payment-launch operations that the presenter drives. PaymentPresenter
 * receives user actions and lifecycle calls from the view. The view also exposes getChoicePayMode
 * so the presenter can read the pay mode the user picked.
 */
package com.seldalor.activity;

import com.seldalor.entity.AliPayData;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.WechatPayData;
import com.seldalor.pay.PayMode;
import com.seldalor.userinfo.entity.UserCenterData;

import java.util.List;

public class PaymentContract {
    /**
     * View side: the presenter pushes amounts, lists, enabled flags and loading state here.
     * startAliPay and startWechatPay hand prepared payment data to the view to launch.
     */
    public interface PaymentView extends BaseView<PaymentPresenter> {
        void showTaxAmount(double amount);

        void setTaxFreeVisible(boolean visible);

        void setCodVisible(boolean visible);

        void setIsTaxFree(boolean isTaxFree);

        void startAliPay(AliPayData aliPayData);

        void startWechatPay(WechatPayData wechatPayData);

        void showCouponIntegralConflict();

        void showErrorToast(String message);

        void showPayStep(int stepNum);

        void showBalance(double balance);

        void showCouponDeduction(int deduction, double couponAmount);

        void showProductInfo(String productImg, OrderProductsInfo productsInfo);

        void showAddress(String address);

        void showOrderNo(String orderNo);

        void showUserInfo(UserCenterData entity);

        void showBonusList(List<BonusListItem> bonusList);

        void showSelectedCoupon(int availableAmount);

        void showCouponDesc(String message);

        void showMessage(String msg);

        void setAgreementChecked(boolean checked);

        void setInsuranceChecked(boolean checked);

        void showPayResult();

        void setBonusEnabled(boolean bonusEnabled);

        void setPayEnabled(boolean payEnabled);

        void setLoadingDialogHint(String hint);

        void showLoading();

        void hideLoading();

        void finishPage();

        void refreshPage();

        void showTotalAmount(double amount);

        PayMode getChoicePayMode();
    }

    /**
     * Presenter side. selectBonus takes the same position and checked pair that BonusAdapter
     * reports, and onPasswordEntered carries the entered password text.
     */
    public interface PaymentPresenter extends Startable{
        void setProducts(List<CartCalculator.CalculationStep> products);

        void onCouponInput(String coupon);

        void selectBonus(int position, boolean isChecked);

        void onPayClick();

        void onPasswordEntered(String pwd);

        void onBackPressed();

        void onRefresh();

        void loadData();

        void onResume();
    }
}
