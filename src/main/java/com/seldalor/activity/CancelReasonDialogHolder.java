/*
 * Builds a single-choice dialog of cancellation reasons for one escrow order and, when a reason is
 * picked, sends the escrow id and that reason to the cancel endpoint. The constructor creates the
 * dialog with this holder as its click listener, so the selection arrives in onClick, and
 * handleCancel only returns that prebuilt dialog for the caller to show. On a successful response
 * it shows the server message, broadcasts a "backtoRefreshOrder" intent and finishes the host
 * activity.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.HashMap;
import java.util.Map;

public class CancelReasonDialogHolder implements DialogInterface.OnClickListener {
    String[] reasons;


    private SingleChoiceDialog dialog;
    private String escrowId;
    private Activity activity;

    public CancelReasonDialogHolder(Activity activity, String[] reasons,
            String escrowId) {
        this.reasons = reasons;
        this.activity = activity;
        this.escrowId = escrowId;
        // Reason 0 starts checked, and every click on the dialog is routed to this holder's
        // onClick.
        dialog = DialogFactory.createSingleChoiceDialog(this.activity,
                this.reasons, 0, this);
        dialog.setTitle(R.string.order_cancel_reason);
    }

    public SingleChoiceDialog handleCancel() {
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        String reason = null;
        // A negative index, as dialog buttons report, or one past the array leaves reason null, so
        // no request is sent.
        if (index >= 0 && (reasons != null && reasons.length > index)) {
            reason = reasons[index];
        }
        // A null or empty reason string also sends nothing.
        if (!TextUtils.isEmpty(reason)) {
            Map<String, String> params = new HashMap<>();
            params.put("EscrowID", escrowId);
            params.put("Reason", reason);
            // The request takes the application context, while the callback still uses the
            // activity for the toast, broadcast and finish.
            RequestManager.getRequest(activity.getApplicationContext()).startRequest(ApiEndpoints
                    .getCancelEscrowUrl(), params,
                    new EntityRequestCallback(activity, BaseHaitaoEntity.class, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            try {
                                // If the cast or a later step throws, the error is only logged, so
                                // the activity stays open.
                                BaseHaitaoEntity responseEntity = (BaseHaitaoEntity) result;
                                ToastUtils.showToast(responseEntity.msg);
                                Intent intentRefresh = new Intent("backtoRefreshOrder");
                                CancelReasonDialogHolder.this.activity.sendBroadcast(intentRefresh);
                                CancelReasonDialogHolder.this.activity.finish();
                            } catch (Exception e) {
                                DebugLog.d("CancelDailogHolder", "", e);
                            }
                            return false;
                        }
                    });
        }
    }
}
