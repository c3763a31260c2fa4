/*
 * Shows the progress of a refund dispute for an order as a vertical stack of step views under a
 * process header. onCreate reads the dispute detail and the order from intent extras, inflates the
 * layout, then calls refreshView, which picks a ViewType from the seller deadline timestamps and
 * the dispute status. showRefundView clears both containers and rebuilds them, adding earlier
 * steps first and the current step last. On every resume after the first, the detail is fetched
 * again by ArgueID and the stack is rebuilt. The message icon opens either a seller question page
 * or a chat screen, depending on a config flag.
 */
package com.seldalor.order.refund;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.OrderStatusText;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.entity.ArbitDataItem;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.order.view.ArbitrationView;
import com.seldalor.order.view.RefundAcceptedView;
import com.seldalor.order.view.RefundArbitrationView;
import com.seldalor.order.view.RefundAutoView;
import com.seldalor.order.view.RefundBuyerShippedView;
import com.seldalor.order.view.RefundCanceledView;
import com.seldalor.order.view.RefundPendingView;
import com.seldalor.order.view.RefundRejectedView;
import com.seldalor.order.view.RefundSellerAppealView;
import com.seldalor.order.view.RefundSellerRejectReceiptView;
import com.seldalor.order.view.RefundWaitBuyerShipView;
import com.seldalor.query.AskSellerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefundInfoActivity extends BaseActivity {
    /**
     * May be null, because onCreate does not check the order extra; it is handed to every step
     * view, and contactSeller checks it before use.
     */
    private OrderData order;
    private View bottomBtns;
    /**
     * Main container: it holds the process header followed by the step views, and it is emptied at
     * the start of every showRefundView.
     */
    private LinearLayout refundPack;
    /**
     * Message icon. A click runs contactSeller, and the icon is also passed to the current step
     * view through bindExtraViews.
     */
    private View msgIv;
    /**
     * Secondary container passed only to the current step view; it is cleared on each rebuild so
     * content from an earlier state does not stay.
     */
    private LinearLayout extraPack;
    /**
     * Current dispute detail. It is non-null whenever onCreate completes normally, and each
     * successful requestDetail replaces it.
     */
    private OrderArgueDetailData argueDetail;
    /**
     * Stays false until the first onResume, so the first resume after onCreate can be told apart
     * from later returns to the page.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argueDetail = (OrderArgueDetailData) getIntent().getSerializableExtra("REFUND_DETAIL_DATA_KEY");
        // Finishing and returning here keeps initView and refreshView from running, because both
        // read argueDetail without a null check.
        if (argueDetail == null) {
            finish();
            return;
        }
        order = (OrderData) getIntent().getSerializableExtra("REFUND_ORDER_DATA_KEY");
        // initView must come first, because refreshView fills refundPack and extraPack, which
        // initView looks up.
        initView();
        refreshView();
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_refund_info, null);
        bottomBtns = view.findViewById(R.id.bottomBtns);
        msgIv = view.findViewById(R.id.msgIv);
        msgIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contactSeller();
            }
        });
        extraPack = (LinearLayout) view.findViewById(R.id.extraPack);
        refundPack = (LinearLayout) view.findViewById(R.id.refundPack);
        // Views are found in the inflated tree before it is attached through BaseActivity's
        // addContentView.
        addContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入时已在onCreate中显示，之后每次返回页面都重新拉取详情
        if (resumed) {
            // Any later return to the page runs this, including a return from the activity that
            // contactSeller starts, so the stack reflects the latest server state.
            requestDetail();
        }
        resumed = true;
    }

    private void requestDetail() {
        Map<String, String> params = new HashMap<String, String>();
        // The only parameter is the ArgueID of the detail currently held.
        params.put("ArgueID", argueDetail.getArgueID());
        RequestManager.getRequest(getApplicationContext()).startRequest(
                ApiEndpoints.getArgueDetailUrl(), params, new EntityRequestCallback(getApplicationContext(),
                        OrderArgueDetailEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        OrderArgueDetailEntity refundDat = (OrderArgueDetailEntity) requestResult;
                        // If the entity or its data is null, the old detail and the views already
                        // shown are kept.
                        if (refundDat != null && refundDat.getData() != null) {
                            argueDetail = refundDat.getData();
                            // Rebuilds the whole stack from the new detail, using the same path as
                            // the first display.
                            refreshView();
                        }
                        return false;
                    }
                });
    }

    private void refreshView() {
        // Both start at 0, so a parse failure falls back to 0 for that value.
        long SellerDoTim = 0;
        long SellerDoDue = 0;
        try {
            // If this first parse throws, the second is skipped and both stay 0, so the comparison
            // below is false. If only the second throws, SellerDoTim keeps its value; for example,
            // 1500 against 0 makes the check true and selects AutoRefund.
            SellerDoTim = Long.parseLong(argueDetail.getSellerDoTimStamp());
            SellerDoDue = Long.parseLong(argueDetail.getSellerDoDueStamp());
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        // Checked before the status, so it overrides any status. For example, a SellerDoTimStamp
        // of 200 and a SellerDoDueStamp of 100 give AutoRefund even when the status is REJECTED.
        if (SellerDoTim > SellerDoDue) {
            showRefundView(ViewType.AutoRefund);
        } else if (argueDetail.getStatus() != null) {
            if (argueDetail.getStatus().equals("PENDING")) {// 待处理
                showRefundView(ViewType.Pending);
            } else if (argueDetail.getStatus().equals("ACCEPTED")) {// 同意
                showRefundView(ViewType.Accepted);
            } else if (argueDetail.getStatus().equals("REJECTED")) {// 拒绝
                // REJECTED splits three ways. Non-empty appeal data gives SellerAppeal. Otherwise
                // any arbitration value other than NONEED, null included, gives Arbitration. Only
                // NONEED gives Rejected.
                ArrayList<ArbitDataItem> appealDatas = argueDetail.getAppealData();
                if (appealDatas != null && !appealDatas.isEmpty()) {
                    showRefundView(ViewType.SellerAppeal);
                } else if (!"NONEED".equals(argueDetail.getArbitration())) {// 申请仲裁
                    showRefundView(ViewType.Arbitration);
                } else {
                    showRefundView(ViewType.Rejected);
                }
            } else if ("WAITBUYERSHIP".equals(argueDetail.getStatus())) {
                showRefundView(ViewType.WaitBuyerShip);
            }
            else if ("REJECTRECEIPT".equals(argueDetail.getStatus())) {
                showRefundView(ViewType.SellerRejectReceipt);
            } else if (argueDetail.getStatus().equals("CANCELED")) {// 关闭
                showRefundView(ViewType.Cannceled);
            }
        }
    }

    /**
     * Case names are used exactly as spelled, including Cannceled.
     */
    enum ViewType {
        Pending, Accepted, Rejected, Cannceled, Arbitration, SellerAppeal, AutoRefund, WaitBuyerShip, SellerRejectReceipt
    }

    private void showRefundView(ViewType viewType) {
        refundPack.removeAllViews();
        extraPack.removeAllViews();
        // The header tip text is shown for Accepted and AutoRefund, and for any other type when
        // arbitration is ACCEPTED, except WaitBuyerShip and SellerRejectReceipt. For example,
        // Rejected with arbitration ACCEPTED shows it, while WaitBuyerShip with the same
        // arbitration does not.
        LinearLayout refundProcessTipView = buildProcessTipView(ViewType.Accepted.equals(viewType)
                || ViewType.AutoRefund.equals(viewType)
                || ("ACCEPTED".equals(argueDetail.getArbitration()) && !ViewType.WaitBuyerShip.equals(viewType)&&!ViewType.SellerRejectReceipt.equals(viewType)));
        refundPack.addView(refundProcessTipView);
        RefundPendingView pendingView;
        RefundAcceptedView acceptedView;
        RefundRejectedView rejectedView;
        RefundCanceledView canceledView;
        RefundAutoView autoView;
        RefundArbitrationView arbitrationView;
        RefundSellerAppealView sellerAppealView;
        ArbitrationView asbView;
        RefundBuyerShippedView shippedView;
        RefundWaitBuyerShipView waitBuyerShipView;
        RefundSellerRejectReceiptView sellerRejectReceiptView;
        // Each case adds the pending view first and the other steps in sequence. Only the view
        // added last, the current step, gets bindExtraViews and setBottomView, so at most one view
        // at a time owns extraPack and msgIv.
        switch (viewType) {
            case Pending:
                pendingView = createPendingView();
                pendingView.bindExtraViews(extraPack, msgIv);
                pendingView.setBottomView(argueDetail);
                refundPack.addView(pendingView);
                break;
            case Accepted:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                // For PRODUCT_MONEY disputes, the return-shipping steps are inserted before the
                // accepted view. Other argue types go straight from pending to accepted.
                if ("PRODUCT_MONEY".equals(argueDetail.getArgueType())) {
                    // If arbitration was accepted, the rejected step and an ArbitrationView are
                    // added. That ArbitrationView gets its own bottom view but no extra views.
                    if ("ACCEPTED".equals(argueDetail.getArbitration())) {
                        rejectedView = createRejectedView();
                        refundPack.addView(rejectedView);
                        asbView = createArbitrationView();
                        asbView.setBottomView(argueDetail);
                        refundPack.addView(asbView);
                    }
                    waitBuyerShipView = createWaitBuyerShipView();
                    refundPack.addView(waitBuyerShipView);
                    shippedView = createBuyerShippedView();
                    refundPack.addView(shippedView);
                }
                acceptedView = createAcceptedView();
                acceptedView.bindExtraViews(extraPack, msgIv);
                acceptedView.setBottomView(argueDetail);
                refundPack.addView(acceptedView);
                break;
            case AutoRefund:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                autoView = createAutoView();
                autoView.bindExtraViews(extraPack, msgIv);
                autoView.setBottomView(argueDetail);
                refundPack.addView(autoView);
                break;
            case Rejected:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                rejectedView = createRejectedView();
                rejectedView.bindExtraViews(extraPack, msgIv);
                rejectedView.setBottomView(argueDetail);
                refundPack.addView(rejectedView);
                break;
            case Cannceled:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                // A null SellerDoTime also differs from this string, so the rejected view is added
                // in that case too.
                if (!"0000-00-00 00:00:00".equals(argueDetail.getSellerDoTime())) {// 有卖家处理记录就显示被拒记录
                    rejectedView = createRejectedView();
                    refundPack.addView(rejectedView);
                }
                canceledView = createCanceledView();
                canceledView.bindExtraViews(extraPack, msgIv);
                canceledView.setBottomView(argueDetail);
                refundPack.addView(canceledView);
                break;
            case Arbitration:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                rejectedView = createRejectedView();
                refundPack.addView(rejectedView);
                arbitrationView = createRefundArbitrationView();
                arbitrationView.bindExtraViews(extraPack, msgIv);
                arbitrationView.setBottomView(argueDetail);
                refundPack.addView(arbitrationView);
                break;
            case SellerAppeal:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                rejectedView = createRejectedView();
                refundPack.addView(rejectedView);
                arbitrationView = createRefundArbitrationView();
                refundPack.addView(arbitrationView);
                sellerAppealView = createSellerAppealView();
                sellerAppealView.bindExtraViews(extraPack, msgIv);
                sellerAppealView.setBottomView(argueDetail);
                refundPack.addView(sellerAppealView);
                break;
            case WaitBuyerShip:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                if ("ACCEPTED".equals(argueDetail.getArbitration())) {
                    rejectedView = createRejectedView();
                    refundPack.addView(rejectedView);
                    asbView = createArbitrationView();
                    asbView.setBottomView(argueDetail);
                    refundPack.addView(asbView);
                }
                // A non-empty timestamp other than "0" means the buyer has shipped. The shipped
                // view then becomes the current step, with the waiting view kept above it as
                // history. Otherwise the waiting view is current.
                if (!TextUtils.isEmpty(argueDetail.getBuyerShipAddTimeStamp())
                        && !"0".equals(argueDetail.getBuyerShipAddTimeStamp())) {
                    waitBuyerShipView = createWaitBuyerShipView();
                    refundPack.addView(waitBuyerShipView);
                    shippedView = createBuyerShippedView();
                    shippedView.bindExtraViews(extraPack, msgIv);
                    shippedView.setBottomView(argueDetail);
                    refundPack.addView(shippedView);
                } else {
                    waitBuyerShipView = createWaitBuyerShipView();
                    waitBuyerShipView.bindExtraViews(extraPack, msgIv);
                    waitBuyerShipView.setBottomView(argueDetail);
                    refundPack.addView(waitBuyerShipView);
                }

                break;
            case SellerRejectReceipt:
                pendingView = createPendingView();
                refundPack.addView(pendingView);
                // Same PRODUCT_MONEY history as the Accepted case, with the reject-receipt view as
                // the current step.
                if("PRODUCT_MONEY".equals(argueDetail.getArgueType())){
                    if ("ACCEPTED".equals(argueDetail.getArbitration())) {
                        rejectedView = createRejectedView();
                        refundPack.addView(rejectedView);
                        asbView = createArbitrationView();
                        asbView.setBottomView(argueDetail);
                        refundPack.addView(asbView);
                    }
                    waitBuyerShipView = createWaitBuyerShipView();
                    refundPack.addView(waitBuyerShipView);
                    shippedView = createBuyerShippedView();
                    refundPack.addView(shippedView);
                }
                sellerRejectReceiptView = createSellerRejectReceiptView();
                sellerRejectReceiptView.bindExtraViews(extraPack, msgIv);
                sellerRejectReceiptView.setBottomView(argueDetail);
                refundPack.addView(sellerRejectReceiptView);

                break;
        }
    }

    /**
     * Builds a white header with a title, a flow image and, when highlight is true, an extra tip
     * line.
     */
    private LinearLayout buildProcessTipView(boolean highlight) {
        LinearLayout refundProcessTipView = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 10dp bottom margin separates the header from the pending view, which has no top
        // margin of its own.
        param.setMargins(0, 0, 0, UIUtil.dip2px(this, 10));
        refundProcessTipView.setLayoutParams(param);
        refundProcessTipView.setOrientation(LinearLayout.VERTICAL);
        refundProcessTipView.setBackgroundColor(getResources().getColor(R.color.white));

        TextView title = new TextView(this);
        int padding = UIUtil.dip2px(this, 12);
        title.setPadding(padding, padding, padding, padding);
        title.setText(R.string.refund_process_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(getResources().getColor(R.color.color_242424));
        refundProcessTipView.addView(title);

        ImageView processImg = new ImageView(this);
        // 这里是默认处理，所以图片宽度 屏幕宽度 - 20 * 2，
        int width = UIUtil.getScreenWidth(this) - UIUtil.dip2px(this, 20) * 2;
        // The height keeps the image at an 88:670 ratio using integer division. For example, a
        // width of 1000 px gives 1000 * 88 / 670 = 131 px.
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(width, width * 88 / 670);
        imgParam.gravity = Gravity.CENTER_HORIZONTAL;
        imgParam.setMargins(0, 0, 0, UIUtil.dip2px(this, 20));
        processImg.setLayoutParams(imgParam);
        // ONLY_MONEY selects one flow image. Any other argue type, null included, selects the
        // product flow image.
        processImg.setImageResource("ONLY_MONEY".equals(argueDetail.getArgueType()) ? R.drawable.refund_flow_tip
                : R.drawable.refund_product_flow_tip);
        refundProcessTipView.addView(processImg);

        if (highlight) {
            TextView tipTxt = new TextView(this);
            tipTxt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            tipTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tipTxt.setBackgroundColor(Color.parseColor("#FFF9F3"));
            tipTxt.setTextColor(getResources().getColor(R.color.gray6));
            // The bottom padding is 0, so the tip text sits flush with the header's lower edge.
            tipTxt.setPadding(UIUtil.dip2px(this, 20), UIUtil.dip2px(this, 8), UIUtil.dip2px(this, 20), 0);
            // The tip string resource is parsed as HTML, so markup inside it is rendered rather
            // than shown as text.
            tipTxt.setText(Html.fromHtml(getString(R.string.refund_process_tip_txt)));
            // Adds 8dp of extra spacing between lines, with a multiplier of 1.
            tipTxt.setLineSpacing(UIUtil.dip2px(this, 8), 1);
            refundProcessTipView.addView(tipTxt);
        }
        return refundProcessTipView;
    }

    // 创建等待处理view
    private RefundPendingView createPendingView() {
        // Every create method follows this pattern: full width, wrap-content height, then order
        // and detail passed through setOrderData and setTopView. The pending view alone has no top
        // margin.
        RefundPendingView pendingView = new RefundPendingView(this);
        pendingView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        pendingView.setOrderData(order);
        pendingView.setTopView(argueDetail);
        return pendingView;
    }

    // 创建拒绝view
    private RefundRejectedView createRejectedView() {
        RefundRejectedView rejectedView = new RefundRejectedView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 8dp top margin separates each step from the one above it in refundPack.
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        rejectedView.setLayoutParams(lp);
        rejectedView.setOrderData(order);
        rejectedView.setTopView(argueDetail);
        return rejectedView;
    }

    // 创建同意view
    private RefundAcceptedView createAcceptedView() {
        RefundAcceptedView acceptedView = new RefundAcceptedView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        acceptedView.setLayoutParams(lp);
        acceptedView.setOrderData(order);
        acceptedView.setTopView(argueDetail);
        return acceptedView;
    }

    // 创建关闭view
    private RefundCanceledView createCanceledView() {
        RefundCanceledView canceledView = new RefundCanceledView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        canceledView.setLayoutParams(lp);
        canceledView.setOrderData(order);
        canceledView.setTopView(argueDetail);
        return canceledView;
    }

    // 自动同意
    private RefundAutoView createAutoView() {
        RefundAutoView autoView = new RefundAutoView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        autoView.setLayoutParams(lp);
        autoView.setOrderData(order);
        autoView.setTopView(argueDetail);
        return autoView;
    }

    // 申请仲裁中
    private RefundArbitrationView createRefundArbitrationView() {
        RefundArbitrationView arbitrationView = new RefundArbitrationView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        arbitrationView.setLayoutParams(lp);
        arbitrationView.setOrderData(order);
        arbitrationView.setTopView(argueDetail);
        return arbitrationView;
    }

    // 卖家申诉
    private RefundSellerAppealView createSellerAppealView() {
        RefundSellerAppealView sellerAppealView = new RefundSellerAppealView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        sellerAppealView.setLayoutParams(lp);
        sellerAppealView.setOrderData(order);
        sellerAppealView.setTopView(argueDetail);
        return sellerAppealView;
    }

    private RefundWaitBuyerShipView createWaitBuyerShipView() {
        RefundWaitBuyerShipView waitBuyerShipVew = new RefundWaitBuyerShipView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        waitBuyerShipVew.setLayoutParams(lp);
        waitBuyerShipVew.setOrderData(order);
        waitBuyerShipVew.setTopView(argueDetail);
        return waitBuyerShipVew;
    }

    private RefundBuyerShippedView createBuyerShippedView() {
        RefundBuyerShippedView buyerShippedView = new RefundBuyerShippedView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        buyerShippedView.setLayoutParams(lp);
        buyerShippedView.setOrderData(order);
        buyerShippedView.setTopView(argueDetail);
        return buyerShippedView;
    }
    
    //退货申请被拒
    private RefundSellerRejectReceiptView createSellerRejectReceiptView(){
        RefundSellerRejectReceiptView buyerShippedView = new RefundSellerRejectReceiptView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        buyerShippedView.setLayoutParams(lp);
        buyerShippedView.setOrderData(order);
        buyerShippedView.setTopView(argueDetail);
        return buyerShippedView;
    }

    /**
     * This view is used inside the Accepted, WaitBuyerShip and SellerRejectReceipt histories when
     * arbitration is ACCEPTED. RefundArbitrationView is used for the Arbitration and SellerAppeal
     * cases.
     */
    private ArbitrationView createArbitrationView() {
        ArbitrationView arbitrationView = new ArbitrationView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtil.dip2px(this, 8), 0, 0);
        arbitrationView.setLayoutParams(lp);
        arbitrationView.setOrderData(order);
        arbitrationView.setTopView(argueDetail);
        return arbitrationView;
    }

    @Override
    public String getPageName() {
        return "check_payment";
    }

    @Override
    public void initTopView() {
        // topView is provided by BaseActivity.
        topView.setTitle(R.string.orderLook);
        topView.applyDefaultStyle();
    }

    protected void contactSeller() {
        // Without an order nothing happens, so the icon click does nothing.
        if (order != null) {
            OrderProductsInfo product=new OrderProductsInfo();
            // Only the first product is copied. With a null or empty product list the method
            // returns without opening any screen.
            if(order.getProducts()!=null&&order.getProducts().size()>0)
            {
                product.setPicture(order.getProducts().get(0).getPicture());
                product.setSubject(order.getProducts().get(0).getSubject());
                product.setPrice(order.getProducts().get(0).getPrice());
                product.setQuantity(order.getProducts().get(0).getQuantity());
            }
            else
            {
                return;
            }
            // The config flag chooses between the question page, which receives order fields and
            // the product, and the chat screen, which receives a message built from the order.
            if (ConfigManager.getInstance().isEnabled()) {
                Intent intent = new Intent(this, AskSellerActivity.class);
                intent.putExtra("title", order.getSeller().getNickName());
                intent.putExtra("ReceiveUID", order.getSeller().getMemberID());
                intent.putExtra("OrderNO", order.getOrderNO());
                intent.putExtra("EscrowID", order.getEscrowID());
                // The create timestamp string is parsed as a long and passed to
                // formatEpochSeconds, so it must be numeric.
                intent.putExtra("CreateTime", TimeFormatter.formatEpochSeconds(Long.parseLong(order.getCreateTimeStamp())));
                intent.putExtra("earnest", order.getDownpayAmount());
                intent.putExtra("actually", order.getBuyerActurlPay());
                intent.putExtra("Status", OrderStatusText.getStatusText(order.getStatus(), this));
                Bundle bundle=new Bundle();
                bundle.putSerializable("product", product);
                intent.putExtras(bundle);
                // With FLAG_ACTIVITY_CLEAR_TOP, if an AskSellerActivity is already in the task,
                // the activities above it are closed instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", order.getSeller().getMemberID());
                intent.putExtra("NickName", order.getSeller().getNickName());
                intent.putExtra("MemberRole", "Seller");
                // The chat path does not use the copied product; the order details travel in this
                // message object instead.
                IDefineMessageFlag imMsg = ChatMessageUtils.orderMessageFromOrder(order);

                intent.putExtra("IDefineMessageFlag", imMsg);
                startActivity(intent);
            }
        }

    }

}
