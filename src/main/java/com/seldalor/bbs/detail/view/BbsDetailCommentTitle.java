/*
 * Header above a post's comments that shows a label, with the comment count in full-width
 * parentheses when the count is positive. For example, 12 gives "全部评论（12）". Zero or a negative
 * count shows the bare label. The layout is inflated and injected in the constructor, so
 * setCommentCount works right after construction.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BbsDetailCommentTitle extends LinearLayout {
    @ViewInject(R.id.comment_title_tv)
    private TextView titleText;

    public BbsDetailCommentTitle(Context context) {
        this(context, null);
    }

    public BbsDetailCommentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setCommentCount(int commentNum) {
        if (commentNum > 0) {
            titleText.setText("全部评论（" + commentNum + "）");
        } else {
            titleText.setText("全部评论");
        }
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_bbs_detail_comment_title, this);
        ViewUtils.inject(view);
    }

}
