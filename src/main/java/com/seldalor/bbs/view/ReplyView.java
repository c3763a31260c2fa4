/*
 * Inflates the reply bar and connects its buttons: the send button hands the input's text to an
 * OnReplyClickListener, and the @ button opens AtSelectionActivity to pick a member. The pick
 * comes back as an AtActionEvent on EventBus, and the bar only listens while it is attached to a
 * window. The id in that event is matched with this bar's own id, so only the bar that opened the
 * picker inserts the mention and records through hasAtInfo that one is waiting.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldalor.activity.AtActionEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.bbs.AtSelectionActivity;

import de.greenrobot.event.EventBus;

/**
 * The reply bar under a feed list: an input, an @ button that picks a member to mention, and a
 * send button that hands the text to the listener.
 */
public class ReplyView extends LinearLayout {
    public interface OnReplyClickListener {
        void onReplyClick(String content);
    }

    public EditText editText;
    private OnReplyClickListener clickListener;
    private boolean hasAtInfo;
    /**
     * The identity hash of this bar instance; it goes out with the picker intent and must come
     * back in the event, so when several bars are alive only the one that asked acts on the
     * answer.
     */
    private final int atActionId = System.identityHashCode(this);

    public ReplyView(Context context) {
        this(context, null);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.replybar, this);
        editText = (EditText) findViewById(R.id.replyEt);
        findViewById(R.id.replyBt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the waiting-mention flag before the text is handed over, since the
                // mention leaves with this reply.
                setHasAtInfo(false);
                if (clickListener != null) {
                    clickListener.onReplyClick(editText.getText().toString());
                }
            }
        });
        findViewById(R.id.atIconView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only opens when PageHelper.requireLogin returns true.
                if (PageHelper.requireLogin(getContext())) {
                    Intent intent = new Intent(getContext(), AtSelectionActivity.class);
                    intent.putExtra("AT_ACTION_ID", atActionId);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setClickListener(OnReplyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * True while a picked @ mention waits in the input, so that the bar stays open when the
     * keyboard closes for the member picker.
     */
    public boolean hasAtInfo() {
        return hasAtInfo;
    }

    public void setHasAtInfo(boolean hasAtInfo) {
        this.hasAtInfo = hasAtInfo;
    }

    public boolean isInputVisible() {
        return hasAtInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the two calls paired, so a bar
        // that has left the screen gets no events and is not held by EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inserts the picked mention at the cursor and shows the bar.
     */
    public void onEventMainThread(AtActionEvent atEvent) {
        // Events carrying another bar's id are ignored, as is a null event.
        if (atEvent != null && atEvent.getActionId() == atActionId) {
            setVisibility(VISIBLE);
            setHasAtInfo(true);
            // getSelectionStart gives -1 when the input has no cursor, so this falls back to
            // inserting at the start; with the cursor after "hi " the mention goes in at 3.
            int index = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(index, atEvent.getAtTxt());
            editText.requestFocus();
        }
    }
}
