/*
 * A plain page whose title is a fixed sample-live caption. It adds the layout_mylive view to the
 * base activity's content and closes when onOtherClick is called.
 */
package com.syreVel.activity;

import android.os.Bundle;
import android.view.View;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;

public class VideoWrongActivity extends BaseActivity {
    private final String tag = "VideoWrongActivity";
    @Override
    public String getPageName() {
        return "VideoWrongActivity";
    }

    @Override
    public void initTopView() {
        topView.setTitle("示例直播");
        topView.applyDefaultStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.layout_mylive,null);
        addContentView(v);
    }

    protected void onOtherClick(View v) {
        finish();
    }
}
