/*
 * Lets a user request to become host of a topic by entering a reason and submitting it to the
 * server. The topic name and id come from intent extras, and a length counter caps the reason at
 * 100 characters. Submitting rejects a blank reason; otherwise it posts the topic id and reason,
 * then closes with a toast on success. The title-bar back button and the system back key both go
 * through onBackPressed, which asks for confirmation whenever the field holds text.
 */
package com.seldalor.bbs.topic.host;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.InputLengthCounter;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请主持人
 * 
 */
public class ApplyHostActivity extends BaseActivity {

    /**
     * 圈子名称
     */
    @ViewInject(R.id.applyHostNameTv)
    private TextView             topicNameView;

    /**
     * 申请理由
     */
    @ViewInject(R.id.applyHostEt)
    private EditText             reasonEditText;

    /**
     * 字数统计
     */
    @ViewInject(R.id.applyHostNumTv)
    private TextView             applyCountView;
    /**
     * 申请理由最大字符数
     */
    private static final int     APPLY_REASON_MAX_LENGTH = 100;

    /**
     * 申请圈子id
     */
    private String               topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.activity_apply_host, null);
        addContentView(contentView);
        // The annotated view fields stay null until this injection runs, so nothing below may
        // touch them before this call.
        ViewUtils.inject(this, contentView);
        topicNameView.setText(getIntent().getStringExtra("extra_topic_name"));
        // Kept in a field because the submit request reads it later; a missing extra leaves it
        // null and it is sent as such.
        topicId = getIntent().getStringExtra("extra_topic_id");
        new InputLengthCounter(reasonEditText, applyCountView, APPLY_REASON_MAX_LENGTH);

    }

    @OnClick(R.id.applyHostDoneBtn)
    private void handleCommitClick(View view) {
        // The check trims, so a reason of only spaces is rejected, yet the map below receives the
        // untrimmed text.
        if (TextUtils.isEmpty(reasonEditText.getText().toString().trim())) { // 内容为空
            ToastUtils.showToast("请输入申请理由");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("TopicID", topicId);
        map.put("ApplyReason", reasonEditText.getText().toString());
        // On success the callback closes this screen and shows a toast; error handling is left to
        // the EntityRequestCallback base class.
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getApplyTopicHostUrl(), map,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ApplyHostActivity.this.finish();
                        ToastUtils.showToast("申请成功，请耐心等待审核");
                        return false;
                    }

                });
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.setTitle("申请主持人");
    }

    @Override
    public String getPageName() {
        return null;
    }

    @OnClick(R.id.top_view_title_back)
    private void handleBackClick(View view) {
        // Routing through onBackPressed makes the title-bar button show the same discard prompt as
        // the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Unlike the submit check this does not trim, so a field holding only spaces still
        // triggers the prompt.
        if (!TextUtils.isEmpty(reasonEditText.getText())) { // 编辑框不
                                                            // 为空
            CommonDialog alertDialog = DialogFactory.createSingleButtonDialog(this, false);
            alertDialog.setTitle("确认放弃编辑吗?");
            alertDialog.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming calls finish() directly rather than super.onBackPressed(),
                    // closing the screen without passing through this override again.
                    finish();
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
