/*
 * Shows an hours, minutes and seconds countdown to an expiry timestamp in three text views.
 * startCountdown renders once right away. A java.util.Timer then ticks every second on its own
 * thread and posts an empty message to a main-looper Handler, whose handleMessage calls
 * updateTime, so the text views are only touched on the UI thread. The finished flag, shared by
 * both threads, decides whether ticking goes on; stopCountdown sets it and cancels the timer.
 */
package com.seldalor.home.splashbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.DateUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class FlashPurchaseTimerView extends LinearLayout{

   @ViewInject(R.id.tvHours)
   private TextView hoursText;

   @ViewInject(R.id.tvMinute)
   private TextView minuteText;

   @ViewInject(R.id.tvSeconds)
   private TextView secondsText;

   private Timer timer;
   private boolean finished=false;
   private final int placeholder=0;
   private Handler handler;
   private String expiryTimeStamp;
   private Context context;
   public FlashPurchaseTimerView(Context context) {
       super(context);
       this.context=context;
       initView();
   }

   public FlashPurchaseTimerView(Context context, AttributeSet attrs) {
       super(context, attrs);
       this.context=context;
       initView();
   }

   private void initView() {
       View view=inflate(context, com.seldalor.activity.R.layout.home_flash_purchase_time_view, this);
       ViewUtils.inject(this, view);
   }

   public void startCountdown(String expiryTimeStamp){
       this.expiryTimeStamp=expiryTimeStamp;
       // Rendering first updates finished for the new timestamp, so an already expired timestamp
       // shows zeros and no timer is scheduled.
       updateTime();
       if(!finished){
           // Cancelling any earlier timer keeps a single ticking thread per view when the
           // countdown is restarted for another product.
           if(timer!=null){
               timer.cancel();
           }
           timer=new Timer();
           timer.schedule(new TimerTask() {
               @Override
               public void run() {
                   if(finished){
                       stopCountdown();
                   }else{
                       handler.sendEmptyMessage(placeholder);
                   }
               }
           },1000l,1000l);
       }
   }

   public void stopCountdown(){
       finished=true;
       if(timer!=null){
           timer.cancel();
           timer=null;
       }
   }

    private void updateTime() {
        // The result is split on commas into hours, minutes and seconds; an empty result counts as
        // expired.
        String endTime=DateUtil.getDiffHourMinSecond(expiryTimeStamp);
        String [] time;
        if(TextUtils.isEmpty(endTime)){
            // The zeros are written only on the change to finished, so later calls leave the views
            // untouched.
            if(!finished){
                String temp="00";
                hoursText.setText(temp);
                minuteText.setText(temp);
                secondsText.setText(temp);
            }
            finished=true;
        }else{
            time=endTime.split(",");
            if(time==null||time.length<=0){
                finished=true;
            }else{
                if(!finished){
                    hoursText.setText(time[0].toString());
                    if(time.length>1){
                        minuteText.setText(time[1].toString());
                    }
                    if(time.length>2){
                        secondsText.setText(time[2].toString());
                    }
                }
                // A non-empty difference clears finished, so a later startCountdown with a future
                // timestamp schedules ticking again.
                finished=false;
            }
        }
    }

    {
        // An instance initializer runs before either constructor body, so the handler exists
        // before any startCountdown call.
        handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                updateTime();
            }
        };
    }

}
