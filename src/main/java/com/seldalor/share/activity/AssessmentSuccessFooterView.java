/*
 * A footer view that inflates its own layout into itself and binds its click handler through
 * xUtils injection. Tapping the button returns the user to MainEntryActivity, passing index 1
 * under the NEED_TO_SWITCH_INDEX extra.
 */
package com.seldalor.share.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.entry.MainEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AssessmentSuccessFooterView extends LinearLayout {

    public AssessmentSuccessFooterView(Context context) {
        this(context, null);
    }

    public AssessmentSuccessFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflate and inject steps must run here, before any click can arrive, because the
        // @OnClick binding only exists after ViewUtils.inject.
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_assessment_success_foot, this);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.see_other_good_btn)
    public void onSuggestBtClick(View v) {
        Intent intent = new Intent(getContext(), MainEntryActivity.class);
        intent.putExtra("NEED_TO_SWITCH_INDEX", 1);
        // CLEAR_TOP lets an existing MainEntryActivity in the task come forward with the
        // activities above it removed, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }
}
