package com.seldalor.bbs.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;

/**
 * Shows a countdown label in days, hours and minutes, refreshed every second by a CountDownTimer.
 * setEndTimeInMilli uses its argument as the remaining time in milliseconds and replaces any
 * running timer. onDetachedFromWindow cancels the timer so it stops updating a detached view.
 */
public class TopicHostCountDownTimeTextView extends TextView {
    private CountDownTimer countDownTimer;

    private long endTimeInMilli;

    public static final String TAG = TopicHostCountDownTimeTextView.class.getSimpleName();

    public TopicHostCountDownTimeTextView(Context context) {
        super(context);
    }

    public TopicHostCountDownTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only cancels; the timer is not restarted if the view is attached again.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();

        }
    }

    public void setEndTimeInMilli(long endTimeInMilli) {
        DebugLog.i(TAG, "TopicHostCountDownTimeTextView, setEndTimeInMilli(L45): " + endTimeInMilli);
        this.endTimeInMilli = endTimeInMilli;
        // The previous timer is cancelled so two timers never write to the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // CountDownTimer counts down from its first argument, so the value acts as a duration from
        // now, with ticks every 1000 ms.
        countDownTimer = new CountDownTimer(endTimeInMilli, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(formatRemainTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // -1 selects the expired wording in formatRemainTime.
                setText(formatRemainTime(-1));
            }
        };
        countDownTimer.start();
    }

    private String formatRemainTime(long lastTimeInMilli) {
        // Seconds are dropped. Example: 90,061,000 ms is 90,061 s, which is 1 day plus 3,661 s,
        // giving 1 hour and 1 minute: "1天1小时1分".
        int remainSeconds = (int) (lastTimeInMilli / 1000);
        int remainDays = remainSeconds / (24 * 60 * 60);
        remainSeconds = remainSeconds - remainDays * 24 * 60 * 60;
        int remainHours = remainSeconds / (60 * 60);
        int remainMinutes = (remainSeconds - remainHours * 60 * 60) / 60;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("距离下次申请：");
        // Only a negative input shows the expired text; 0 shows "0天0小时0分".
        if (lastTimeInMilli < 0) {
            stringBuilder.append("已到期");
        } else {
            stringBuilder.append(String.format("%s天%s小时%s分", remainDays, remainHours, remainMinutes));
        }
        return stringBuilder.toString();
    }
}
