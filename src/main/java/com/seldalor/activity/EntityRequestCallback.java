/*
 * Turns the JSON outcome of an HTTP request into success or error callbacks for a subclass, and
 * can show a waiting dialog while the request runs. onPreHandle runs first: it shows the dialog
 * when enabled, keeps the request and records type-0 requests in ApiCallCache. onResult passes the
 * body to handleSuccess, which either hands raw JSON to OutRequestResult result classes or reads
 * the integer "flag", parses non-negative replies into mResultClass and routes negative flags or
 * failed parses through onErrorEntry into onError. onError lets onRequestError decide whether
 * handleFail runs; handleFail shows a toast, or for flag -100 clears the session and opens login.
 * Both onResult and onError dismiss the dialog.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.OutRequestResult;
import com.seldalor.user.login.view.LoginDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EntityRequestCallback implements OnRequestResultListener {
    private static final String TAG = EntityRequestCallback.class.getSimpleName();
    /**
     * Class the JSON body is parsed into by JsonUtil.parseJson; a subclass of OutRequestResult
     * switches handleSuccess to passing the raw JSON without any flag check.
     */
    public Class<?> mResultClass;
    public boolean mNeedShowCircle;
    /**
     * Created in init only when a dialog is wanted and the context is an Activity, so it may be
     * null; onPreHandle tests the same two conditions before calling show().
     */
    public Dialog mWaitingDialog;
    protected IBusinessRequest mBusinessRequest;
    /**
     * Gates only the toasts in handleFail; session-expiry handling runs even when this is false.
     */
    protected boolean mNeedShowToast = true;
    protected static final int FLAG_SUCCESS = 0;
    /**
     * A server flag of -100 travels onErrorEntry, onError, handleFail and ends in onSessionExpired
     * instead of a toast.
     */
    protected static final int FLAG_SESSION_EXPIRED = -100;
    private Context mContext;

    /**
     * Receives the parsed entity when flag >= 0 and parsing gave a non-null result; it is called
     * before the JSON overload with the same reply.
     */
    public abstract boolean onRequestSuccess(IRequestResult result);

    /**
     * Defaults through the chain: BaseHaitaoEntity as result class, no dialog, toasts on.
     */
    public EntityRequestCallback(Context context) {
        this(context, BaseHaitaoEntity.class);
    }

    public EntityRequestCallback(Context context, Class<?> resultClass) {
        this(context, resultClass, false);
    }

    public EntityRequestCallback(Context context, Class<?> resultClass,
                                 boolean showCircle) {
        this(context, resultClass, showCircle, true);
    }

    public EntityRequestCallback(Context context, Class<?> resultClass,
                                 boolean showCircle, boolean showToast) {
        init(context, resultClass, showCircle, showToast);
    }

    private void init(Context context, Class<?> resultClass,
                      boolean needShowCircle, boolean needShowToast) {
        this.mContext = context;
        this.mResultClass = resultClass;
        this.mNeedShowCircle = needShowCircle;
        this.mNeedShowToast = needShowToast;
        // With a non-Activity context no dialog is made even if one was asked for, and the later
        // dismiss calls skip the null.
        if ((needShowCircle) && ((this.mContext instanceof Activity))) {
            this.mWaitingDialog = DialogFactory
                    .createSheetDialog(this.mContext);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Returning false from onRequestError leaves all handling to the subclass; code 700001 is
        // what onErrorEntry reports after it has already shown the server's confirm dialog, so no
        // toast is added on top.
        if (onRequestError(errorCode, errorMsg)) {
            if (errorCode != 700001) {
                handleFail(errorCode, errorMsg);
            }
        }
        // Runs whether or not the subclass handled the error itself.
        if ((this.mNeedShowCircle) && (this.mWaitingDialog != null)) {
            this.mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onResult(JSONObject result) {
        // handleSuccess can call onError, which also dismisses, so dismiss may run twice for one
        // reply.
        handleSuccess(result);
        if ((this.mNeedShowCircle) && (this.mWaitingDialog != null)) {
            this.mWaitingDialog.dismiss();
        }
    }

    /**
     * Default true lets handleFail show its toast or handle session expiry; override and return
     * false to suppress both.
     */
    public boolean onRequestError(int errorCode, String errorMsg) {
        return true;
    }

    /**
     * Default does nothing; it gets the raw body for OutRequestResult classes, and after the
     * parsed-entity callback otherwise.
     */
    public boolean onRequestSuccess(JSONObject response) {
        return true;
    }

    public void handleFail(int errorCode, String errorMsg) {
        if (errorCode == FLAG_SESSION_EXPIRED) {
            onSessionExpired(null);
            return;
        }
        // Toasts only for a live Activity context; the server's message wins, then fixed texts for
        // 70000002 (no connection) and 70000004 (timeout), else a generic network error.
        if ((this.mNeedShowToast)
                && ((this.mContext instanceof Activity))
                && (!((Activity) this.mContext).isFinishing())) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(errorMsg);
            } else if (errorCode == 70000002) {
                ToastUtils.showToast("网络无连接，请稍后再试");
            } else if (errorCode == 70000004) {
                ToastUtils.showToast("网络连接超时");
            } else {
                ToastUtils.showToast("网络连接异常");
            }
        }
    }

    public void handleSuccess(JSONObject response) {
        if (response != null) {
            try {
                //判断mResultClass是否是OutRequestResult的子类
                boolean outRequest = JsonUtil.isSubclassOf(mResultClass, OutRequestResult.class);
                DebugLog.d(TAG, "handleSuccess | outRequest = " + outRequest);
                if (mResultClass != null && outRequest) {
                    onRequestSuccess(response);
                } else {
                    //若果没有flag直接返回
                    if (!response.has("flag")) {
                        return;
                    }
                    int flag = response.getInt("flag");
                    // Example: {"flag":0,...} is parsed and delivered; {"flag":-100,"msg":"x"}
                    // goes to onErrorEntry(-100) and on to onSessionExpired.
                    if (flag >= 0) {
                        IRequestResult result = null;
                        if (mResultClass != null) {
                            result = JsonUtil.parseJson(response.toString(),
                                    mResultClass);
                        }
                        if (result != null) {
                            onRequestSuccess(result);
                            onRequestSuccess(response);
                        } else {
                            // A null parse is reported under 70000007 with the server's "msg".
                            onErrorEntry(70000007, response);
                        }
                    } else {
                        onErrorEntry(flag, response);
                    }
                }
            } catch (Exception e) {
                onRequestError(70000007, "解析出错");
                DebugLog.d(TAG, "", e);
            }
        } else {
            // A null body is reported as a network error, again only through onRequestError.
            onRequestError(70000001, "网络连接异常");
        }
    }

    public void onErrorEntry(int errorCode, JSONObject response) {
        try {
            // Only flag -1 with extra.MessageType equal to "confirm" gets the server dialog; its
            // follow-up code 700001 is skipped by onError's handleFail check.
            if (errorCode == -1) {
                JSONObject extraObject = response.optJSONObject("extra");
                if (extraObject != null && extraObject.has("MessageType")) {
                    String msgType = extraObject.getString("MessageType");
                    if (msgType != null && "confirm".equals(msgType)) {
                        handleServerConfirmDialog(response);
                        onError(700001, "服务端弹框默认处理");
                        return;
                    }
                }
            }
            // getString throws when "msg" is missing, which the catch turns into the same error
            // code with a fixed text.
            onError(errorCode, response.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            onError(errorCode, "其它异常");
        }
    }

    /**
     * 服务端弹框 默认处理逻辑：以服务端返回的msg为标题弹出只有确认按钮的对话框
     *
     * @param response 服务端返回的数据
     */
    protected void handleServerConfirmDialog(JSONObject response) {
        try {
            String msg = response.getString("msg");
            // An empty "msg" shows no dialog at all.
            if (!TextUtils.isEmpty(msg)) {
                CommonDialog builder = DialogFactory
                        .createSingleButtonDialog(
                                mContext, true);
                builder.setTitle(msg);
                builder.setConfirmButton("知道啦", null);
                builder.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops cookies and user state before opening login; FLAG_ACTIVITY_NEW_TASK is needed because
     * mContext may not be an Activity.
     */
    protected void onSessionExpired(final JSONObject response) {
        RequestManager.clearCookies(mContext);
        UserManager.getInstance().clear();
        Intent intentLogin = new Intent();
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLogin.setClass(mContext, LoginDialogActivity.class);
        mContext.startActivity(intentLogin);
    }

    @Override
    public void onPreHandle(IBusinessRequest request) {
        if (this.mNeedShowCircle) {
            if ((this.mContext instanceof Activity)
                    && (!((Activity) this.mContext).isFinishing())) {
                ActivityManager activitymanager = (ActivityManager) this.mContext
                        .getSystemService("activity");
                activitymanager.getRunningTasks(100);
                this.mWaitingDialog.show();
            }
        }
        // Kept so subclasses can read the request while handling its result.
        mBusinessRequest = request;
        // Only requests of type 0 are recorded, keyed by URL and parameters.
        if (request.getRequestType() == 0) {
            ApiCallCache.getInstance(mContext).recordCall(
                    mBusinessRequest.getUrl(), mBusinessRequest.getParams());
        }
    }
}
