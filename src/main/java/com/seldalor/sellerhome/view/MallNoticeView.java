/*
 * Shows a seller notice line and, when tapped, opens a web page for that member's notices.
 * setNotice hides this whole view for a null or empty string and shows it with the text otherwise.
 * setMemberId only stores the id, which the click handler reads at tap time and appends to the
 * notice URL, so the latest id set is the one used.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.browser.ComWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MallNoticeView extends RelativeLayout {
    @ViewInject(R.id.notice_tv)
    private TextView noticeTv;
    private String memberId;

    public MallNoticeView(Context context) {
        this(context, null);
    }

    public MallNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mall_notice, this);
        // Injection must follow inflation so that noticeTv can be found in the inflated layout;
        // until then the field is null.
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ComWebViewActivity.launch(getContext(), ApiEndpoints.getMemberNoticeUrl() + memberId);
            }
        });
    }

    public void setNotice(String noticeStr) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides this view
        // instead of showing an empty bar.
        if (!TextUtils.isEmpty(noticeStr)) {
            noticeTv.setVisibility(VISIBLE);
            noticeTv.setText(noticeStr);
            setVisibility(VISIBLE);
        } else {
            noticeTv.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
