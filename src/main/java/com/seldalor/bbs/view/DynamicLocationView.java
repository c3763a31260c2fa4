/*
 * A one-row location toggle driven by ButtonStatus. It starts switched off. Turning it on with no
 * stored address requests location permission and then asks LocationObservable for a fix. A
 * one-minute Timer runs alongside the request. Both the timer and update report through
 * statusHandler, which sets success_open or fail and cancels the timer. update stops observing,
 * stores coordinates and address in locationEntity and posts the outcome, and getLocationInfo
 * returns that entity only while the switch shows on.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seldalor.activity.LocationObservable;
import com.seldalor.activity.PermissionListener;
import com.seldalor.activity.PermissionRequest;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.LocationEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Location toggle row showing one of: a spinner while locating, an on/off switch, or a retry icon.
 * It observes LocationObservable and hands results to the UI through statusHandler.
 */
public class DynamicLocationView extends RelativeLayout implements Observer {
    private final static String TAG = DynamicLocationView.class.getSimpleName();
    @ViewInject(R.id.locationInfo)
    private TextView locationInfo;
    @ViewInject(R.id.locationSwitch)
    private ImageView switchIcon;
    @ViewInject(R.id.locationRetry)
    private ImageView retryIcon;
    @ViewInject(R.id.locationWaiting)
    private ProgressBar waitingProgress;
    /**
     * Overwritten to success_close by initViews, so the initial waiting value is never displayed.
     */
    private ButtonStatus buttonStatus = ButtonStatus.waiting;
    private Context context;
    /**
     * Null until a fix arrives; it keeps the last fix, so turning the switch back on reuses it
     * without locating again.
     */
    private LocationEntity locationEntity;
    /**
     * 1 * 60 * 1000 = 60,000 ms, so a fix has one minute before the timeout message is sent.
     */
    private final int timeoutMillis = 1 * 60 * 1000;
    private Timer timeoutTimer;

    enum ButtonStatus {
        waiting, success_open, fail, success_close
    }

    public DynamicLocationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DynamicLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(context, R.layout.dynamic_location_layout, this);
        ViewUtils.inject(this, view);
        // Starts in the off state, so startLocating does nothing until the switch is turned on.
        updateStatus(ButtonStatus.success_close);
    }

    public void startLocating() {
        // Guarded so nothing runs while the toggle is off. Trace: tapping the switch calls
        // updateStatus(success_open); with no entity that calls this method, the status is no
        // longer success_close, so the permission request goes ahead.
        if (!ButtonStatus.success_close.equals(buttonStatus)) {
            new PermissionRequest(getContext()).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    updateStatus(ButtonStatus.waiting);
                    // Removing this view first keeps a repeat request from registering it twice,
                    // and the timer is armed before locating begins.
                    LocationObservable.getInstance(context).deleteObserver(DynamicLocationView.this);
                    startTimeout();
                    LocationObservable.getInstance(context).startWithObserver(DynamicLocationView.this);
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                }
            }).setRationaleMessage("\u9700\u8981\u5b9a\u4f4d\u6743\u9650").setDenyMessage("\u62d2\u7edd\u6743\u9650\u5c06\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\n\n\u8bf7\u5728\u8bbe\u7f6e-\u6743\u9650\u4e2d\u5f00\u542f\u5b9a\u4f4d\u6743\u9650").setRationaleConfirmText("\u8bbe\u7f6e").setPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request();
        }
    }

    public LocationEntity getLocationInfo() {
        // Returns null in every state except success_open, even if a fix was stored earlier.
        if (!buttonStatus.equals(ButtonStatus.success_open)) {
            return null;
        }
        return locationEntity;
    }

    @OnClick({R.id.locationSwitch})
    public void onSwitchClick(View v) {
        // Flips between open and closed; from any other state, a tap turns it on.
        if (ButtonStatus.success_open.equals(buttonStatus)) {
            updateStatus(ButtonStatus.success_close);
        } else {
            updateStatus(ButtonStatus.success_open);
        }
    }

    @OnClick({R.id.locationRetry})
    public void onRetryClick(View v) {
        startLocating();
    }

    private void updateStatus(ButtonStatus status) {
        buttonStatus = status;
        switch (status) {
            case success_open:
                waitingProgress.setVisibility(View.GONE);
                switchIcon.setVisibility(View.VISIBLE);
                switchIcon.setImageResource(R.drawable.com_icon_switch_selected);
                retryIcon.setVisibility(View.GONE);
                // With a stored fix the address is shown at once. Without one, startLocating runs,
                // which goes to waiting once permission is granted.
                if (locationEntity != null) {
                    locationInfo.setText(locationEntity.getLocationInfo());
                } else {
                    startLocating();
                }
                break;
            case success_close:
                waitingProgress.setVisibility(View.GONE);
                switchIcon.setVisibility(View.VISIBLE);
                switchIcon.setImageResource(R.drawable.com_icon_switch_default);
                retryIcon.setVisibility(View.GONE);
                locationInfo.setText(R.string.dynamic_close);
                break;
            case waiting:
                waitingProgress.setVisibility(View.VISIBLE);
                switchIcon.setVisibility(View.GONE);
                retryIcon.setVisibility(View.GONE);
                locationInfo.setText(R.string.dynamic_locating);
                break;
            case fail:
                waitingProgress.setVisibility(View.GONE);
                switchIcon.setVisibility(View.GONE);
                retryIcon.setVisibility(View.VISIBLE);
                locationInfo.setText(R.string.dynamic_fail);
                break;
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one timeout is pending.
     */
    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the status change is sent as a
                // message rather than done here.
                statusHandler.sendEmptyMessage(100);
            }
        }, timeoutMillis);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Created during construction, so it handles messages on the thread that built the view; this
     * is how timer and observer results reach the views.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://timeout
                    updateStatus(ButtonStatus.fail);
                    cancelTimeout();
                    break;
                case 101://success
                    updateStatus(ButtonStatus.success_open);
                    cancelTimeout();
                    break;
                case 102://fail
                    updateStatus(ButtonStatus.fail);
                    cancelTimeout();
                    break;
            }
        }
    };

    public void stopLocating() {
        cancelTimeout();
        // Cancels the timeout and stops this observer, leaving the displayed state as it was.
        LocationObservable.getInstance(context).stopWithObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Anything other than a BDLocation is ignored, and observing stops after the first fix.
        // The coordinates are kept even when the address is empty. An empty address counts as
        // failure, so the row shows retry and getLocationInfo keeps returning null.
        if (data != null && data instanceof BDLocation) {
            LocationObservable.getInstance(context).stopWithObserver(this);
            BDLocation location = (BDLocation) data;
            locationEntity = new LocationEntity();
            locationEntity.setLongitude("" + location.getLongitude());
            locationEntity.setLatitude("" + location.getLatitude());
            String address = location.getAddrStr();
            if (TextUtils.isEmpty(address)) {
                statusHandler.sendEmptyMessage(102);
            } else {
                locationEntity.setLocationInfo(address);
                statusHandler.sendEmptyMessage(101);
            }
        }
    }
}
