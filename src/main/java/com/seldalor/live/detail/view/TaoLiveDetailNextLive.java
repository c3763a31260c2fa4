/*
 * A row that inflates a next-live layout with a title and an image button, and passes button
 * clicks to one listener. The views are looked up in the constructor before the click handler is
 * attached, so setTitle works right after construction.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

public class TaoLiveDetailNextLive extends LinearLayout {
    private ImageView nextButton;
    private TextView titleView;
    private NextLiveClickListener listener;

    public TaoLiveDetailNextLive(Context context) {
        this(context, null);
    }

    public TaoLiveDetailNextLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_livedetail_next_live, this);
        nextButton = (ImageView) findViewById(R.id.nextButton);
        titleView = (TextView) findViewById(R.id.nextTitle);
    }

    private void initListener() {
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be set, replaced or cleared later;
                // with none set, the click does nothing.
                if (TaoLiveDetailNextLive.this.listener != null) {
                    TaoLiveDetailNextLive.this.listener.onNextLiveClick();
                }
            }
        });
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnNextLiveBtnClick(NextLiveClickListener onNextLiveBtnClick) {
        this.listener = onNextLiveBtnClick;
    }

    public interface NextLiveClickListener {
        public void onNextLiveClick();
    }
}
