/*
 * Shows the payment-complete screen. It reads the order id, the paid product and the product count
 * from the launching intent, then asks the server whether the order still needs an ID card for
 * customs clearance. The answer sets clearanceStep, which decides both the action button's label
 * and its tap behaviour: step 1 continues shopping on the main entry screen, step 2 opens the
 * clearance upload screen. A server tip is shown as HTML, with its links rerouted to the in-app
 * web view. The order button opens either the order list or one order's detail, depending on the
 * product count.
 */
package com.seldalor.share.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareContent;
import com.seldalor.activity.ShareContentCallback;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ShareProduct;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.entity.CustomInfoData;
import com.seldalor.entity.CustomInfoEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.order.OrderDetialActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.share.custom.ShareView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class PayCompleteActivityNew extends BaseShareActivity {
    private static final String TAG = PayCompleteActivityNew.class
            .getSimpleName();
    @ViewInject(R.id.v_share_view)
    protected ShareView shareView;
    @ViewInject(R.id.bt_upload_id_card)
    private TextView uploadIdCardButton;
    @ViewInject(R.id.tv_prompt)
    private TextView promptView;

    /**
     * 1 means continue shopping and 2 means upload an ID card. It starts at 1, so until the
     * request answers, or if the answer carries no data, the button acts as continue shopping.
     */
    private int clearanceStep = 1;
    private String escrowId = "";
    private OrderProductsInfo productInfo;
    /**
     * Defaults to 0 when the "size" extra is missing. Only a value above 1 sends the order button
     * to the list.
     */
    private int productCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //订单Id
        escrowId = getIntent().getStringExtra("EscrowID");
        //当前订单支付的 商品的信息
        productInfo = (OrderProductsInfo) getIntent().getSerializableExtra("extra_order_product");
        //当前订单支付的商品数量
        productCount = getIntent().getIntExtra("size", 0);
        //供基类分享使用的商品
        shareProduct = new ShareProduct(productInfo);
        // shareProduct is assigned before super.onCreate runs.
        super.onCreate(savedInstanceState);
        //视图挂载并填充布局文件
        addContentView(View.inflate(PayCompleteActivityNew.this, R.layout.activity_pay_complete, null));
        // Injection runs after the layout has been added, because ViewUtils.inject finds the
        // annotated views by id in the current hierarchy.
        ViewUtils.inject(this, this);
        //分享视图
        setShareView(shareView);
        //请求上传身份证的信息
        requestCustomInfo();
    }

    /**
     * 请求上传身份证/是否需要上传身份证信息
     */
    private void requestCustomInfo() {
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("EscrowID", escrowId);
        // The callback parses the response into a CustomInfoEntity and then handles it on success.
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.CUSTOM_INFO, parmas, new EntityRequestCallback(PayCompleteActivityNew.this, CustomInfoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                CustomInfoEntity data = (CustomInfoEntity) requestResult;
                CustomInfoData customInfo = data.getData();
                if (customInfo != null) {
                    // Asks for an upload only when customs needs a document and none is on file.
                    // Every other combination, including one already uploaded, sets continue
                    // shopping.
                    if (customInfo.isNeedCustom() && !customInfo.isHasCustom()) {
                        updateActionButton(2);
                    } else {
                        updateActionButton(1);
                    }
                    String argueTip = customInfo.getArgueTip();
                    // The prompt is filled only for a non-empty tip. The tip becomes point 2 and
                    // may carry HTML links.
                    if (!TextUtils.isEmpty(argueTip)) {
                        String prompt = "温馨提示：<br/>";
                        prompt += "1、上传身份证（即清关证明），以便于快速通过海关检查，此证明仅限中国海关个人物品入境使用。<br/>";
                        prompt += "2、" + argueTip;
                        Spanned spanned = Html.fromHtml(prompt);
                        promptView.setText(spanned);
                        // LinkMovementMethod lets the TextView pass taps to clickable spans.
                        promptView.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence htmlText = promptView.getText();
                        // Html.fromHtml turns links into URLSpans, which open the URL through the
                        // system's default handling. The block below swaps each one for a
                        // WebUrlSpan over the same range.
                        if (htmlText instanceof Spannable) {
                            int end = htmlText.length();
                            Spannable sp = (Spannable) promptView.getText();
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder style = new SpannableStringBuilder(htmlText);
                            DebugLog.i(TAG, "Get urls, urls's size: " + (urls == null ? "0" : urls.length));
                            // clearSpans removes every span taken from the HTML, including any
                            // text styling. Only the link spans re-added below remain.
                            style.clearSpans();// should clear old spans
                            for (URLSpan url : urls) {
                                WebUrlSpan myURLSpan = new WebUrlSpan(url.getURL());
                                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            promptView.setText(style);
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected ShareContent createShareContent() {
        // The default share text is the title followed by the product URL. onCustomize replaces it
        // with the same text plus an account mention, for whichever share flow calls the callback.
        final String extra = "买买买，根本停不下来～刚又在示例商城上淘到了一个好货［" + shareProduct.getName() + "］。" + shareProduct.getUrl();
        ShareContent.Builder builder = new ShareContent.Builder();
        builder.setTargetUrl(shareProduct.getUrl())
                .setTitle("买买买，根本停不下来～刚又在示例商城上淘到了一个好货［" + shareProduct.getName() + "］。")
                .setText(extra).setUrl(shareProduct.getUrl())
                .setShareExtra(ShareProduct.toShareExtra(shareProduct))
                .setCallback(new ShareContentCallback() {

                    @Override
                    public void onCustomize(ShareContent.Builder builder) {
                        builder.setText(extra + " @示例商城官方");
                    }
                });
        // Starts loading the product image into the builder before build() is called.
        ShareHelper.INSTANCE.loadImage(shareProduct.getImageUrl(), builder);
        return builder.build();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("支付完成");
        titleBar.updateView();
    }

    /**
     * A step other than 1 or 2 is stored but leaves the label unchanged.
     */
    private void updateActionButton(int step) {
        clearanceStep = step;
        if (clearanceStep == 1) {
            uploadIdCardButton.setText("继续购物");
        } else if (clearanceStep == 2) {
            uploadIdCardButton.setText("上传身份证");
        }
    }

    @OnClick(R.id.bt_upload_id_card)
    private void clickUploadIdCard(View view) {
        // NEW_TASK together with CLEAR_TOP brings back the main entry activity and drops the
        // activities above it. The extra switches it to the shop center tab, and this screen then
        // closes.
        if (clearanceStep == 1) {
            StatisticsHelper.onEvent(this, "successful_payment_continue");
            Intent intent = new Intent(PayCompleteActivityNew.this,
                    MainEntryActivity.class);
            intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_SHOP_CENTER.getIndex());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (clearanceStep == 2) {
            // Unlike the continue path, this one does not finish, so backing out of the upload
            // screen returns here.
            StatisticsHelper.onEvent(this, "successful_payment_addpassport");
            Intent ownIntent = new Intent();
            ownIntent.setClass(PayCompleteActivityNew.this, AddCustomClearingActivity.class);
            ownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ownIntent);
        }
    }

    @OnClick(R.id.bt_view_order_details)
    private void clickShowOrder(View view) {
        // More than one product opens the order list at tab 0. Otherwise, including a count of 0,
        // it opens the detail of this escrowId. Either way a "backtoRefreshOrder" broadcast goes
        // out, carrying the id in the single-order case, and this screen closes.
        if (productCount > 1) {
            Intent intent = new Intent(PayCompleteActivityNew.this,
                    OrderListActivity.class);
            intent.putExtra("index", 0);
            startActivity(intent);
            Intent intent1 = new Intent("backtoRefreshOrder");
            sendBroadcast(intent1);
            finish();
        } else {
            Intent intent = new Intent(PayCompleteActivityNew.this,
                    OrderDetialActivity.class);
            intent.putExtra("EscrowID", escrowId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intent1 = new Intent("backtoRefreshOrder");
            intent1.putExtra("EscrowID", escrowId);
            sendBroadcast(intent1);
            finish();
        }
    }

    @Override
    protected String getSharePageType() {
        return "PaySuccess";
    }

    /**
     * A link span that opens its URL in ComWebViewActivity, passed as the "WAP" extra, instead of
     * leaving the app.
     */
    class WebUrlSpan extends ClickableSpan {
        private String url;

        WebUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(PayCompleteActivityNew.this, ComWebViewActivity.class);
            intent.putExtra("WAP", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
