/*
 * Handles a click on a push notification: it parses the JSON payload in the "msg" extra, reports
 * the click to a statistics endpoint, then picks an activity to open. The top-level "TurnType"
 * chooses the route. For "OTHER", the "TurnValue" string is parsed again as JSON, and its
 * "HaimiScheme" or "type"/"id"/"title" fields choose the target page. Routes that go through the
 * page link manager return early and start nothing here. Every other route launches its intent
 * with NEW_TASK|CLEAR_TOP from the receiver's context.
 */
package com.seldalor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.guide.WelcomeActivity;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.register.RegPwdByPhoneActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.seller.SellerAllGoodsActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知点击后的监听器
 */
public class PushMsgClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole payload arrives as one JSON string; a missing or empty extra ends handling
        // with no report and no launch.
        String json = intent.getStringExtra("msg");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String title = "";
        String turnTypeString = "";
        JSONObject jsonObject = null;
        String id = "";
        String type = "";
        String identify = "";
        // A malformed payload is logged and dropped, so nothing is reported or opened.
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e1) {
            DebugLog.e("PushMsgClickReceiver", "消息推送消息解析出错");
            return;
        }
        // Every field is optional and keeps its empty-string default when absent; a failed read is
        // only printed, and the method carries on with whatever was read.
        try {
            if (jsonObject.has("TurnType")) {
                turnTypeString = jsonObject.getString("TurnType");
            }
            if (jsonObject.has("TurnValue")) {
                title = jsonObject.getString("TurnValue");
            }
            if (jsonObject.has("id")) {
                id = jsonObject.getString("id");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }
            if (jsonObject.has("identify")) {
                identify = jsonObject.getString("identify");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reporting runs before routing on every route, and reportClick itself skips clicks that
        // have no id.
        reportClick(context, id, type, identify);
        // 跳转类型
        Intent intent2 = new Intent(context, MainEntryActivity.class);
        // A "msg" TurnType, in any letter case, keeps the default main entry intent.
        if (turnTypeString != null && turnTypeString.toLowerCase().equals("msg")) {

        } else if ("OTHER".equalsIgnoreCase(turnTypeString)) {
            // Here TurnValue is itself JSON; for example {"type":"PRODUCT","id":"123"} opens the
            // product page with ProductID "123".
            if (title != null) {
                String typeString = null;
                String scheme = "";
                try {
                    JSONObject objTurnValue = new JSONObject(title);
                    if (objTurnValue.has("HaimiScheme")) {
                        scheme = objTurnValue.getString("HaimiScheme");
                    }
                    // A non-empty HaimiScheme overrides every type field: the page link manager
                    // opens it, and this method returns without starting its own intent.
                    if (!TextUtils.isEmpty(scheme)) {
                        PageLinkManager.getInstance().openPageLink(context, scheme);
                        return;
                    }
                    String value = null;
                    String entityName = null;
                    if (objTurnValue.has("type")) {
                        typeString = objTurnValue.getString("type");
                    }
                    if (objTurnValue.has("id")) {
                        value = objTurnValue.getString("id");
                    }
                    if (objTurnValue.has("title")) {
                        entityName = objTurnValue.getString("title");
                    }
                    // "type" picks the page, "id" goes in as that page's key extra, and "title" is
                    // passed as the WAP address and as the TAG title; unknown types fall back to
                    // main entry.
                    if ("PRODUCT".equals(typeString)) {
                        intent2 = new Intent(context, ProductDetailActivity.class);
                        intent2.putExtra("ProductID", value);
                    } else if ("WAP".equals(typeString)) {
                        intent2 = new Intent(context, ComWebViewActivity.class);
                        intent2.putExtra("WAP", entityName);
                    } else if ("LOGIN".equals(typeString)) {
                        intent2 = new Intent(context, LoginDialogActivity.class);
                    } else if ("REGISTER".equals(typeString)) {
                        intent2 = new Intent(context, RegPwdByPhoneActivity.class);
                    } else if ("SELLER".equals(typeString)) {
                        intent2.putExtra("MemberID", value);
                        intent2 = new Intent();
                        // The seller home page receives the id under the "buyer_id" key.
                        intent2.setClass(context, MallHomeActivity.class);
                        intent2.putExtra("buyer_id", value);

                    } else if ("CAST".equals(typeString)) {
                        intent2 = new Intent(context, LiveDetailActivity.class);
                        intent2.putExtra("CastID", value);
                    } else if ("TAG".equals(typeString)) {
                        intent2 = new Intent(context, SellerAllGoodsActivity.class);
                        intent2.putExtra("tag", value);
                        intent2.putExtra("title", entityName);
                    } else if ("CATE".equals(typeString)) {
                        intent2 = new Intent(context, CategoryActivity.class);
                        intent2.putExtra("cagetoryID", value);
                    } else if ("MSG".equals(typeString)) {

                    } else if ("ORDER".equals(typeString)) {
                        intent2 = new Intent(context, OrderDetailActivity.class);
                        intent2.putExtra("EscrowID", value);
                    } else if ("HAIMI_SCHEME".equals(typeString)) {
                        // This route hands the "title" field, not "id", to the page link manager
                        // and returns, so no activity starts here.
                        PageLinkManager.getInstance().handleHaimiPageLink(context, entityName);
                        return;
                    } else {
                        intent2 = new Intent(context, MainEntryActivity.class);
                    }
                } catch (Exception e) {
                    // Any failure while parsing TurnValue falls back to the main entry page.
                    DebugLog.e("PushMsgClickReceiver", "消息推送消息解析出错");
                    intent2 = new Intent(context, MainEntryActivity.class);
                }

            }
        } else if ("ORDER".equalsIgnoreCase(turnTypeString)) {
            // For a top-level ORDER, TurnValue holds the escrow id itself rather than JSON.
            intent2 = new Intent(context, OrderDetailActivity.class);
            intent2.putExtra("EscrowID", title);
        } else {
            // Any other TurnType opens main entry when PageHelper.forceRefresh is set, and the
            // welcome screen otherwise.
            if (PageHelper.forceRefresh) {
                intent2 = new Intent(context, MainEntryActivity.class);
            } else {
                intent2 = new Intent(context, WelcomeActivity.class);
            }
        }
        if (intent2 != null) {
            /**
             * NEW_TASK|CLEAR_TOP：在新任务中启动，并清除目标Activity之上的页面
             */
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A receiver's context is not an activity, so the NEW_TASK flag set above is what
            // allows this launch.
            context.startActivity(intent2);
        }
    }

    /**
     * 向服务端上传点击统计
     */
    private void reportClick(Context context, String id, String type, String identify) {
        // Clicks without a message id are not reported.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Map<String, String> requestMap = new HashMap<String, String>();
        JSONObject statJsonObject = new JSONObject();
        try {
            statJsonObject.put("id", id);
            statJsonObject.put("type", type);
            statJsonObject.put("identify", identify);
            // The click time is the current epoch milliseconds, sent as a string.
            statJsonObject.put("click_time", System.currentTimeMillis() + "");
        } catch (Exception e) {
            DebugLog.d("PushMsgClickReceiver", "上传日志出错");
            return;
        }
        // The whole record travels as one JSON string in the "StatData" form field.
        requestMap.put("StatData", statJsonObject.toString());
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getStatIndexUrl(), requestMap, new EntityRequestCallback(context, BaseHaitaoEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The server response is only logged.
                DebugLog.d("PushMsgClickReceiver", requestResult.toString());
                return false;
            }
        });
    }
}
