/*
 * A row that inflates a previous-live layout with a title and a button, and passes button clicks
 * to one listener. The views are found in the constructor before the click handler is attached, so
 * setTitle can be called right after construction.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

public class TaoLiveDetailPreLive extends LinearLayout {
    private Button preButton;
    private TextView titleView;
    private PreLiveClickListener listener;

    public TaoLiveDetailPreLive(Context context) {
        this(context, null);
    }

    public TaoLiveDetailPreLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_livedetail_pre_live, this);
        preButton = (Button) findViewById(R.id.preButton);
        titleView = (TextView) findViewById(R.id.preTitle);
    }

    private void initListener() {
        preButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set or replaced later; with
                // none set, the click is ignored.
                if (TaoLiveDetailPreLive.this.listener != null) {
                    TaoLiveDetailPreLive.this.listener.onPreLiveClick();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setOnPreLiveBtnClick(PreLiveClickListener onPreLiveBtnClick) {
        this.listener = onPreLiveBtnClick;
    }

    public interface PreLiveClickListener {
        public void onPreLiveClick();
    }
}
