/*
 * Runs the payment-success screen. onCreate reads the item count and escrow ID from the launching
 * intent, builds the title bar and content, binds the views, then asks the server for customs info
 * about that escrow. The answer decides whether the passport prompt is shown, and fills a tips
 * text whose HTML links are rebuilt to open the in-app web view. The buttons lead to adding
 * customs-clearing info, back to the main entry screen, or to the order list or detail. The back
 * icon, the back key and the order jump each broadcast "backtoRefreshOrder" before finishing, and
 * the customs request runs again in every onResume.
 */
package com.seldalor.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.entity.CustomInfoData;
import com.seldalor.entity.CustomInfoEntity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.order.OrderDetialActivity;
import com.seldalor.order.OrderListActivity;

import java.util.HashMap;
import java.util.Map;

public class PaycompleteActivity extends BaseContentActivity implements View.OnClickListener {
    private static final String TAG = PaycompleteActivity.class.getSimpleName();
    private ImageView passportIcon;
    private LinearLayout passportLayout;
    private TextView tipsView;
    private TextView orderButton;
    private TextView buyButton;
    /**
     * Taken from the "size" extra and 0 when it is absent; jumpToOrder opens the order list only
     * when it is above 1, otherwise the detail of escrowId.
     */
    private int itemCount = 0;
    /**
     * Sent as the request parameter for customs info, and passed to the order detail screen and
     * its refresh broadcast.
     */
    private String escrowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemCount = getIntent().getIntExtra("size", 0);
        escrowId = getIntent().getStringExtra("EscrowID");
        // The extras must be read before initTitle, which sends escrowId. initTitleBar must also
        // run before bindViews, because the looked-up ids live in the layout that initTitleBar
        // adds with addContentView.
        initTitleBar();
        bindViews();
        initTitle();
    }

    /**
     * Posts EscrowID to CUSTOM_INFO. The callback compares exact strings, so the passport row and
     * icon show only when isNeedCustom is "true" and hasCustom is "false". For example,
     * "true"/"true", "false"/anything, or null values all hide them. A null data object leaves the
     * views as they are.
     */
    private void initTitle() {
        Map<String, String> params = new HashMap<>();
        params.put("EscrowID", escrowId);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.CUSTOM_INFO, params, new EntityRequestCallback(this, CustomInfoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                CustomInfoEntity customInfoEntity = (CustomInfoEntity) requestResult;
                CustomInfoData data = customInfoEntity.getData();
                if (data != null) {
                    if ("true".equals(data.getIsNeedCustom())) {
                        if ("false".equals(data.getHasCustom())) {
                            passportLayout.setVisibility(View.VISIBLE);
                            passportIcon.setVisibility(View.VISIBLE);
                        } else {
                            passportLayout.setVisibility(View.GONE);
                            passportIcon.setVisibility(View.GONE);
                        }
                    } else {
                        passportLayout.setVisibility(View.GONE);
                        passportIcon.setVisibility(View.GONE);
                    }
                    String tips = data.getArgueTip();
                    // With an empty or null tip the view keeps whatever text it had from an
                    // earlier response.
                    if (!TextUtils.isEmpty(tips)) {
                        CharSequence charSequence = Html.fromHtml(tips);
                        tipsView.setText(charSequence);
                        // The movement method lets taps reach the clickable spans; without it the
                        // links would not respond.
                        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                        // The text is read back from the view rather than reusing charSequence,
                        // and links are rewritten only when the stored text is Spannable.
                        CharSequence text = tipsView.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) tipsView.getText();
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            // The copy is stripped of every span, so the result carries only the
                            // rebuilt link spans at the ranges of the original URLSpans.
                            SpannableStringBuilder style = new SpannableStringBuilder(text);
                            style.clearSpans();
                            for (URLSpan url : urls) {
                                WebUrlSpan myURLSpan = new WebUrlSpan(url.getURL());
                                // Start and end come from sp, the original text, because style has
                                // no spans left to ask.
                                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tipsView.setText(style);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Inflates the content layout, shows the success title over the content, and wires the back
     * icon. clearContent runs before addContentView so the content area holds only this layout.
     */
    private void initTitleBar() {
        View view = getLayoutInflater().inflate(R.layout.activity_pay_complete1, null);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.pay_sucess));
        titleBar.enableTitleOverlay();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                // The back icon clears the content, asks listeners to refresh orders, then closes
                // this screen.
                clearContent();
                Intent intent = new Intent();
                intent.setAction("backtoRefreshOrder");
                sendBroadcast(intent);
                finish();
            }
        });
        setContentBackground(getResources().getColor(R.color.login_bg));
        clearContent();
        addContentView(view);
    }

    private void bindViews() {
        passportLayout = (LinearLayout) findViewById(R.id.llSFZ);
        passportIcon = (ImageView) findViewById(R.id.ivSFZ);
        buyButton = (TextView) findViewById(R.id.tvBuy);
        orderButton = (TextView) findViewById(R.id.tvOrder);
        // Only the icon, not the surrounding passport row, reacts to clicks.
        passportIcon.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        tipsView= (TextView) findViewById(R.id.htmlTips);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ivSFZ:
                StatisticsHelper.onEvent(this, "successful_payment_addpassport");
                intent = new Intent();
                intent.setClass(this, AddCustomClearingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tvBuy:
                StatisticsHelper.onEvent(this, "successful_payment_continue");
                clearContent();
                intent = new Intent(this, MainEntryActivity.class);
                intent.putExtra("NEED_TO_SWITCH_INDEX", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.tvOrder:
                StatisticsHelper.onEvent(this, "successful_payment_Order");
                jumpToOrder(0);
                break;
        }
    }

    /**
     * index is used only by the list branch. For example, size 3 opens OrderListActivity with
     * index 0, while size 1 or a missing extra opens OrderDetialActivity for escrowId. Both
     * branches broadcast a refresh and finish.
     */
    private void jumpToOrder(int index) {
        if (itemCount > 1) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            sendBroadcast(intentRefresh);
            finish();
        } else {
            Intent intent = new Intent(this, OrderDetialActivity.class);
            intent.putExtra("EscrowID", escrowId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            // Only the detail branch tells listeners which escrow to refresh.
            intentRefresh.putExtra("EscrowID", escrowId);
            sendBroadcast(intentRefresh);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts the refresh and finishes, and the event still goes on to the
        // superclass. Other keys get only the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("backtoRefreshOrder");
            sendBroadcast(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getPageName() {
        return "successful_payment";
    }

    /**
     * An inner class, so a tap can start the web screen from this activity with the link in the
     * "WAP" extra.
     */
    public class WebUrlSpan extends ClickableSpan {
        private String url;

        WebUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intentWeb = new Intent(PaycompleteActivity.this, ComWebViewActivity.class);
            intentWeb.putExtra("WAP", url);
            intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentWeb);
        }
    }
}
