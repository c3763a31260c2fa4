/*
 * Works out how much of an order is still to be paid after a coupon, points and account balance
 * are applied, and runs the payment request through a view. Three calculation steps run in a fixed
 * order: coupon, then points, then balance. Each reads and lowers the shared stillNeedPay and
 * records what it used in fields that pay later sends. loadPayData fetches the coupon list, then
 * user data, and only then runs the first calculation. User toggles flip a flag and rerun every
 * step. Subclasses supply the order details, the request parameters and the view refresh.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.AliPayData;
import com.seldalor.entity.BonusCodeEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.WechatPayData;
import com.seldalor.pay.entity.CreditDeductData;
import com.seldalor.pay.entity.EscrowStatusData;
import com.seldalor.pay.entity.PayData;
import com.seldalor.userinfo.entity.UserCenterData;
import com.seldalor.userinfo.entity.UserCenterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CartCalculator implements PaymentContract.PaymentPresenter {
    /**
     * 数据源
     */
    private PayDataSource payDataSource;
    /**
     * Supplies user-centre data. requestUserCenter is what fills userCenterData, both in
     * loadPayData and after activity result 123.
     */
    private PasswordModel userDataSource;
    /**
     * 视图
     */
    private PaymentContract.PaymentView payView;
    /**
     * Order matters: each step works on the remainder the previous one left in stillNeedPay.
     * runCalculationSteps does not reset that value, so each step lowers whatever value it finds.
     */
    private List<CalculationStep> calculationSteps = new ArrayList<>();
    /**
     * 还需支付的金额
     */
    private double stillNeedPay = 0;
    /**
     * 选中的优惠券位置
     */
    private int selectedCouponIndex = -1;
    /**
     * 支付密码
     */
    private String payPassword = "";
    /**
     * 红包列表数据
     */
    private List<BonusListItem> bonusItems;

    /**
     * Comma-separated escrow IDs from the "EscrowID" intent extra or setEscrowIds. onBackPressed
     * and onRefresh split it on ",", and onRefresh calls split without a null check, so it must be
     * set before that call.
     */
    private String escrowIds;
    /**
     * 使用的余额
     */
    private double balanceUsed = 0d;

    /**
     * 积分使用量
     */
    private int creditUsed = 0;

    /**
     * 记录按钮的状态
     */
    private boolean useIntegral = false;
    /**
     * Toggled by loadData and cleared by the balance step when nothing is left or tax protection
     * is on. While it is true, pay goes ahead only with a non-empty password.
     */
    private boolean useBalance = false;
    /**
     * While true, the balance step turns balance use off and uses none of it.
     */
    private boolean taxProtected = false;
    /**
     * Set to true once user data has arrived in loadPayData, just before the first calculation.
     */
    private boolean dataLoaded = false;
    /**
     * Points limits. When this is null or fails validate(), the points step does nothing and
     * leaves creditUsed as it was.
     */
    private CreditDeductData creditDeductData;
    /**
     * Holds the balance and the pay-password flag. It stays null until requestUserCenter returns,
     * and both the balance step (when balance is on) and loadData dereference it.
     */
    private UserCenterData userCenterData;
    /**
     * While false, every call to pay that goes ahead posts a cart-changed event.
     */
    private boolean payStatsSent = false;

    /**
     * Called at the end of every runCalculationSteps, after all three steps.
     */
    public abstract void refreshView();

    /**
     * Read by onBackPressed. When no coupon URL is built, the result must hold at least one group
     * with at least one product.
     */
    public abstract OrderPayDetailEntity getOrderPayDetail();

    /**
     * Base parameters for the coupon-list and coupon-code requests. onCouponInput puts "Code" into
     * the returned map, so the map must be mutable.
     */
    public abstract Map<String, String> getRequestParams();

    /**
     * The steps are built here, so the list is complete before any caller can run it.
     */
    public CartCalculator(PaymentContract.PaymentView paymentView, PayDataSource payDataSource, PasswordModel userCenterContract) {
        this.userDataSource = userCenterContract;
        this.payDataSource = payDataSource;
        this.payView = paymentView;
        initCalculationSteps();
    }

    /**
     * Builds the three steps, appends them in their required order, and hands the same list to
     * setProducts.
     */
    private void initCalculationSteps() {
        final CalculationStep adminPromotionHandler = new CalculationStep() {
            @Override
            public void calculate() {
                DebugLog.i("Pay", "begin cal, stillNeedPay: " + stillNeedPay);
                // The amount passed to showTotalAmount. It stays 0 when nothing is owed or no
                // coupon is selected.
                double minusCoupon = 0;
                //如果总需支付额为0,不再计算
                if (stillNeedPay <= 0) {
                    selectedCouponIndex = -1;
                    payView.showBalance(stillNeedPay);
                } else {
                    payView.showBalance(stillNeedPay);
                    if (selectedCouponIndex != -1) {
                        // The amount string is parsed and truncated to whole units. Example:
                        // "12.9" gives 12, so a stillNeedPay of 30 becomes 18. A coupon larger
                        // than the amount owed clamps it to 0.
                        minusCoupon = (int) Double.parseDouble(bonusItems.get(selectedCouponIndex).getAmount());
                        stillNeedPay -= minusCoupon;
                        if (stillNeedPay <= 0) {
                            stillNeedPay = 0;
                        }
                    }
                }
                payView.showTotalAmount(minusCoupon);
                DebugLog.i("Pay", "after shop coupon, stillNeedPay: " + stillNeedPay);
            }
        };
        final CalculationStep integralHandler = new CalculationStep() {
            @Override
            public void calculate() {
                if (creditDeductData != null && creditDeductData.validate()) {
                    //如果总需支付额不超过1元,不使用积分抵扣
                    if (stillNeedPay <= 1) {
                        if (useIntegral) {
                            ToastUtil.showToast("使用积分抵扣最少需要付款1元");
                        }
                        useIntegral = false;
                        payView.setAgreementChecked(useIntegral);
                        creditUsed = 0;
                    } else {
                        // 100 points equal 1 unit, and at least 1 unit must stay payable. Example:
                        // with 5.30 owed, a cap of 800 and 300 points held, the limit is
                        // min(800,300)=300 and the need is ceil(4.30*100)=430. So 300 points are
                        // used and 2.30 remains. With 1000 points held, 430 points are used and
                        // 1.00 remains.
                        int maxUseIntegral = Math.min(creditDeductData.getMaxDeductCreditInt(), creditDeductData.getMemberCreditInt());
                        int maxNeed = (int) Math.ceil((stillNeedPay - 1) * 100);


                        int canUsePoints = Math.min(maxUseIntegral, maxNeed);
                        // Shows the usable points together with the rate of 100 points per unit.
                        payView.showCouponDeduction(canUsePoints, 100d);
                        if (useIntegral) {
                            stillNeedPay -= canUsePoints / 100d;
                            creditUsed = canUsePoints;
                            payView.setAgreementChecked(true);
                            // ceil rounds a partial point up. Example: 2.505 owed needs 151
                            // points, which deducts 1.51 and leaves 0.995, so the remainder is
                            // raised back to 1.
                            if (stillNeedPay < 1) {
                                stillNeedPay = 1;
                            }
                            // The toast appears only when the remaining amount, not the cap or the
                            // points held, limited the deduction.
                            if (maxUseIntegral > maxNeed) {
                                ToastUtil.showToast("使用积分抵扣最少需要付款1元噢");
                            }
                        } else {
                            creditUsed = 0;
                            payView.setAgreementChecked(false);
                        }
                    }
                }
                DebugLog.i("Pay", "after platform coupon, stillNeedPay: " + stillNeedPay);
            }
        };
        final CalculationStep yueHandler = new CalculationStep() {
            @Override
            public void calculate() {
                // With nothing owed or tax protection on, balance is switched off and none of it
                // is recorded as used.
                if (stillNeedPay <= 0 || taxProtected) {
                    payView.setTaxFreeVisible(false);
                    useBalance = false;
                    balanceUsed = 0;
                } else {
                    payView.setTaxFreeVisible(true);
                    payView.setBonusEnabled(useBalance);
                    if (useBalance) {
                        // Uses the smaller of the balance and the amount owed. Example: a balance
                        // of 50 against 18 owed uses 18 and leaves 0, while a balance of 10 uses
                        // 10 and leaves 8.
                        balanceUsed = Math.min(userCenterData.getBalanceDouble(), stillNeedPay);
                    } else {
                        balanceUsed = 0;
                    }
                    payView.showTaxAmount(balanceUsed);
                    stillNeedPay -= balanceUsed;
                }
                DebugLog.i("Pay", "after balance, stillNeedPay: " + stillNeedPay);
            }
        };
        // Coupon first, so the points cap is computed on the post-coupon amount. Balance last, so
        // it covers only what points leave.
        calculationSteps.add(adminPromotionHandler);
        calculationSteps.add(integralHandler);
        calculationSteps.add(yueHandler);

        setProducts(calculationSteps);
    }

    public void readIntentExtras(Intent extra) {
        escrowIds = extra.getStringExtra("EscrowID");
    }

    @Override
    public void start() {

    }

    /**
     * Chains two requests: the coupon list, then user data. Calculation runs only when both
     * succeed. setPayEnabled(true) is called first and setPayEnabled(false) on every ending path,
     * including both failures.
     */
    public void loadPayData() {
        payView.setPayEnabled(true);
        payDataSource.getBonusList(getRequestParams(), new PayDataSource.BonusListCallback() {
            @Override
            public void onSuccess(BonusListEntity data) {
                CartCalculator.this.bonusItems = data.getData();
                payView.showBonusList(CartCalculator.this.bonusItems);
                userDataSource.requestUserCenter(new PasswordModel.UserCenterCallback() {
                    @Override
                    public void onLoaded(UserCenterEntity data) {
                        userCenterData = data.getUserCenterData();
                        payView.showUserInfo(data.getUserCenterData());
                        // The flag is set before the first calculation, so it is already true
                        // while the steps and refreshView run.
                        CartCalculator.this.setDataLoaded(true);

                        runCalculationSteps();
                        payView.setPayEnabled(false);
                    }

                    @Override
                    public void onError() {
                        payView.setPayEnabled(false);
                    }
                });
            }

            @Override
            public void onFailure() {
                payView.setPayEnabled(false);
            }
        });
    }


    /**
     * Steps are not rerun here, so the balance step applies the new flag on the next
     * runCalculationSteps.
     */
    public void setTaxProtected(boolean taxProtected) {
        this.taxProtected = taxProtected;
        payView.setIsTaxFree(taxProtected);
    }


    public void setStillNeedPay(double stillNeedPay) {
        this.stillNeedPay = stillNeedPay;
    }

    public double getStillNeedPay() {
        return stillNeedPay;
    }

    /**
     * Runs every step on the current stillNeedPay and then lets the subclass refresh the view.
     * Callers rerun it after each toggle or selection.
     */
    public void runCalculationSteps() {
        for (CalculationStep calculationStep : calculationSteps) {
            calculationStep.calculate();
        }
        refreshView();
    }

    public interface CalculationStep {

        void calculate();
    }

    @Override
    public void onPasswordEntered(String inputPassword) {
        // The password is kept until pay copies it into the request and clears it.
        payPassword = inputPassword;
    }

    @Override
    public void onResume() {
        // Each resume attempts a payment.
        pay();
    }

    public void pay() {
        // Goes ahead when balance is not used, or when a password has been entered. Otherwise the
        // page is finished and nothing is sent.
        if (!useBalance || !CommonUtil.isNullOrEmpty(payPassword)) {
            PayData payData = new PayData();
            payData.setEscrowIDs(escrowIds);
            payData.setBalance("" + balanceUsed);
            payData.setCoupon("");
            payData.setCode("");
            // A coupon of type 2 is sent by its code, any other type by its bonus ID. Both fields
            // start out empty, so only one of them is ever filled.
            if (selectedCouponIndex != -1) {
                if (bonusItems.get(selectedCouponIndex).getType() == 2) {
                    payData.setCode(bonusItems.get(selectedCouponIndex).getCode());
                } else {
                    payData.setCoupon(bonusItems.get(selectedCouponIndex).getBonusID());
                }
            }

            payData.setVia(payView.getChoicePayMode().getServerFiledName());
            payData.setRefundPassword(payPassword);
            // Cleared right after being copied, so a later pay with balance needs the password
            // entered again.
            payPassword = "";
            payData.setCredit("" + creditUsed);
            if (!payStatsSent) {
                CartChangedEvent.postCartChanged();
            }
            // Set to true before the request, and every callback below sets it back to false.
            payView.setPayEnabled(true);
            payDataSource.pay(payData, new PayDataSource.PayCallback() {
                @Override
                public void onComplete() {
                    payView.setPayEnabled(false);
                    payView.hideLoading();
                }

                @Override
                public void onWapUrl(String url) {
                    payView.setPayEnabled(false);
                    payView.showOrderNo(url);
                }

                @Override
                public void onAliPay(AliPayData aliPayData) {
                    payView.setPayEnabled(false);
                    payView.startAliPay(aliPayData);
                }

                @Override
                public void onUnionPay(String tn) {
                    payView.setPayEnabled(false);
                    payView.showMessage(tn);
                }

                @Override
                public void onCmbWapUrl(String url) {
                    payView.setPayEnabled(false);
                    payView.showAddress(url);
                }

                @Override
                public void onWechatPay(WechatPayData wechatPayData) {
                    payView.setPayEnabled(false);
                    payView.startWechatPay(wechatPayData);
                }

                @Override
                public void onPaymentDone() {
                    payView.setPayEnabled(false);
                    // A completed payment reuses the back-navigation logic to decide which page to
                    // show.
                    onBackPressed();
                }

                @Override
                public void onFailure() {
                    payView.setPayEnabled(false);
                }
            });
        } else {
            payView.finishPage();
        }
    }

    @Override
    public void onBackPressed() {
        // A coupon URL is built only when there is exactly one escrow ID. Example: "A1" can
        // produce a URL, while "A1,A2" splits into 2 and falls through to the first product of the
        // first group. The usage branch runs second, so its URL wins when both IDs are set.
        String couponDesUrl = "";
        OrderPayDetailEntity orderPayDetailEntity = getOrderPayDetail();
        String usageId = orderPayDetailEntity.getUsageId();
        String activityId = orderPayDetailEntity.getGroupActivityId();
        if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(escrowIds) && escrowIds.split(",").length == 1) {
            couponDesUrl = String.format("%swap/group/pinme-dealpay/a/%s/d/pay/e/%s", ApiEndpoints.getBuildUrl(), activityId, escrowIds);
        }
        if (!TextUtils.isEmpty(usageId) && !TextUtils.isEmpty(escrowIds) && escrowIds.split(",").length == 1) {
            couponDesUrl = String.format("%swap/group/pinme-dealpay/a/%s/d/pay/u/%s", ApiEndpoints.getBuildUrl(), activityId, usageId);
        }
        if (!TextUtils.isEmpty(couponDesUrl)) {
            payView.showCouponDesc(couponDesUrl);
        } else {
            payView.showProductInfo(escrowIds, orderPayDetailEntity.getData().get(0).getProducts().get(0));
        }
        payView.showLoading();
    }

    @Override
    public void loadData() {
        // Turning balance off is always allowed. Turning it on requires a pay password already
        // set; otherwise showPayResult is called and nothing is recalculated.
        if (useBalance || userCenterData.hasSetPayPassword()) {
            useBalance = !useBalance;
            DebugLog.i("Pay", "use balance changed: " + useBalance);
        } else {
            payView.showPayResult();
            return;
        }
        runCalculationSteps();
    }

    @Override
    public void onPayClick() {
        // Turning points on drops any selected coupon, so the two are not applied together from
        // this side.
        useIntegral = !useIntegral;
        updateCouponVisibility();
        if (useIntegral) {
            clearCouponSelection();
        }

        runCalculationSteps();
    }

    @VisibleForTesting
    public boolean hasCouponSelected() {
        return selectedCouponIndex != -1;
    }

    /**
     * Calls onPayClick only while points are on, which flips them off. Selecting a coupon
     * therefore switches points off.
     */
    private void reapplyIntegral() {
        if (useIntegral) {
            onPayClick();
        }
    }

    @Override
    public void selectBonus(int position, boolean isChecked) {
        // Unchecks the previous item so that at most one item stays checked.
        if (selectedCouponIndex != -1) {
            bonusItems.get(selectedCouponIndex).setChecked(false);
        }
        bonusItems.get(position).setChecked(isChecked);
        // Unchecking clears the selection index whatever position is passed.
        selectedCouponIndex = isChecked ? position : -1;
        updateCouponVisibility();
        payView.showBonusList(bonusItems);
        if (selectedCouponIndex != -1) {
            reapplyIntegral();
        }
        runCalculationSteps();
    }

    /**
     * selectBonus is passed false, so the index becomes -1 and reapplyIntegral is skipped. This
     * avoids a loop back into onPayClick.
     */
    private void clearCouponSelection() {
        if (hasCouponSelected()) {
            selectBonus(selectedCouponIndex, false);
        }
    }

    // 同时选中了优惠券和积分时通知视图
    private void updateCouponVisibility() {
        if (selectedCouponIndex != -1 && useIntegral) {
            payView.showCouponIntegralConflict();
        }
    }

    /**
     * Hides the points section when the data fails validate() or the cap is 1 point or less. The
     * steps are not rerun here.
     */
    public void onCreditDataLoaded(CreditDeductData data) {
        DebugLog.i("Pay", "points get, maxCanUsePoint: " + data.getMaxDeductCreditInt() + ", have points: " + data.getMemberCreditInt());
        creditDeductData = data;
        if ((creditDeductData.validate())) {
            payView.setCodVisible(true);
        } else {
            payView.setCodVisible(false);
            return;
        }
        if (creditDeductData.getMaxDeductCreditInt() <= 1) {
            payView.setCodVisible(false);
            return;
        }

        payView.showPayStep(creditDeductData.getMemberCreditInt());
        payView.showCouponDeduction(creditDeductData.getMaxCanUse(), 100d);
        payView.setInsuranceChecked(creditDeductData.getMemberCreditInt() != 0);
    }

    public void setCreditDeductData(CreditDeductData dedata) {
        this.creditDeductData = dedata;
    }

    @Override
    public void onRefresh() {
        // More than one escrow ID leads to showSelectedCoupon(1); a single ID is passed to
        // showErrorToast.
        if (escrowIds.split(",").length > 1) {
            payView.showSelectedCoupon(1);
        } else {
            payView.showErrorToast(escrowIds);
        }
        payView.showLoading();
    }

    public void setEscrowIds(String escrowIds) {
        this.escrowIds = escrowIds;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * Result 123 with RESULT_OK re-fetches user data without rerunning the steps. Request 100001
     * checks escrow status: a paid order goes to onBackPressed and an unpaid one to onRefresh.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            userDataSource.requestUserCenter(new PasswordModel.UserCenterCallback() {
                @Override
                public void onLoaded(UserCenterEntity data) {
                    userCenterData = data.getUserCenterData();
                }

                @Override
                public void onError() {

                }
            });
        } else if (requestCode == 100001) {
            payDataSource.getEscrowStatus(escrowIds, new PayDataSource.EscrowStatusCallback() {
                @Override
                public void onSuccess(EscrowStatusData data) {
                    if (data.isPaySuccess()) {
                        onBackPressed();
                    } else {
                        onRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onCouponInput(final String couponCode) {
        // On success the stored code is cleared and the returned coupon is merged into the list.
        // The last entry is then selected, which reruns the steps. On failure the code is stored
        // under the same settings key and the message is shown.
        payView.setPayEnabled(true);
        Map<String, String> params = getRequestParams();
        params.put("Code", couponCode);
        payDataSource.submitCouponCode(params, new PayDataSource.CouponCodeCallback() {
            @Override
            public void onSuccess(BonusCodeEntity entity) {
                SettingsStore.getInstance().setSetting("com.seldalor.activitypre_coupon_code", "");
                payView.setPayEnabled(false);
                payView.refreshPage();
                bonusItems = BonusListEntity.Op.addCouponCodeInList(entity.getData(), bonusItems);
                selectBonus(bonusItems.size() - 1, true);
            }

            @Override
            public void onFailure(String des) {
                SettingsStore.getInstance().setSetting("com.seldalor.activitypre_coupon_code", couponCode);
                payView.setLoadingDialogHint(des);
                payView.setPayEnabled(false);
            }
        });
    }
}
