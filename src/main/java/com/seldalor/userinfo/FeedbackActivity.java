/*
 * Collects user feedback (name, phone, description) and posts it to the feedback endpoint.
 * onCreate replaces the base content with the feedback layout, logs an analytics event and, for a
 * logged-in user, pre-fills name and mobile from UserManager. The title bar's commit button calls
 * onCommitClick, which requires only a non-empty description before submitFeedback sends Name,
 * Mobile and Content. On success it shows the server message, sets RESULT_OK and finishes.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.fdNameEt)
    private EditText nameEdit;
    @ViewInject(R.id.fdTellEt)
    private EditText tellEdit;
    @ViewInject(R.id.fdDecEt)
    private EditText decEdit;

    @Override
    public String getPageName() {
        return "feedback";
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getString(R.string.setting_feedback));
        topView.showLeftIcon();
        topView.setMessageHidden(true);
        topView.addRightTextButton(getString(R.string.commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClick(v);
            }
        });
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                removeContentView();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base activity's content area so the inflated feedback layout becomes its sole
        // content.
        removeContentView();
        View view = getLayoutInflater().inflate(R.layout.activity_feedback, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        // The "advice_feedback" event is logged on every creation, including recreations, not only
        // on submit.
        AnalyticsHelper.onEventWithLog(this, "advice_feedback");

        UserManager infoHelper = UserManager.getInstance();

        // Guests get empty name and phone fields. Logged-in users get them filled and the cursor
        // placed at the start of the description, the one field they must type.
        if (infoHelper.isLogin()) {
            nameEdit.setText(infoHelper.getNickName());
            tellEdit.setText(infoHelper.getMobile());
            decEdit.requestFocus();
            decEdit.setSelection(0);
        }
    }

    private void onCommitClick(View view) {
        String name = nameEdit.getText().toString();
        String tell = tellEdit.getText().toString();
        String dec = decEdit.getText().toString();
        // Only the description is mandatory. An empty name or phone is still sent, as an empty
        // string under its key.
        if (TextUtils.isEmpty(dec)) {
            ToastUtils.showToast(getString(R.string.tip_feedback_dec));
        } else {
            submitFeedback(name, tell, dec);
        }
    }

    private void submitFeedback(String name, String tell, String dec) {
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                // RESULT_OK tells a caller that started this screen for a result that the feedback
                // was accepted. Backing out via the left icon sets no result.
                FeedbackActivity.this.setResult(RESULT_OK);
                FeedbackActivity.this.finish();
                return false;
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", name);
        params.put("Mobile", tell);
        params.put("Content", dec);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getFeedbackPostUrl(), params,
                listener);
    }

}
