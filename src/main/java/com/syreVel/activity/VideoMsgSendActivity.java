/*
 * Shows a full-width, bottom-anchored input panel for posting a chat message to the current live
 * broadcast. onCreate finds the root view and the edit box, sizes the window, then registers with
 * EventBus so that a LiveCommentEvent closes the panel; onDestroy unregisters again. Tapping send
 * checks the text and passes it to sendMessage, which posts liveId and message to the live-chat
 * endpoint. The page closes right away, without waiting for the server. A touch outside the root
 * view also closes the page.
 */
package com.syreVel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.LiveCommentEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.entity.BaseHaitaoEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 视频直播发消息的页面
 */
public class VideoMsgSendActivity extends Activity {

    private View rootView;
    private EditText msgEdit;

    /**
     * Static flag, raised in onCreate and cleared in onDestroy, so it is shared by every instance
     * of this page.
     */
    private static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_video_msg_send);
        // Must run after setContentView, because initViews looks the views up in that layout.
        setupWindow();
        active = true;
        // Paired with the unregister call in onDestroy; the bus holds this activity until then.
        EventBus.getDefault().register(this);//注册发布的消息 然后在onEventMainThread获取到类型判断类型操作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard for the edit box each time the page comes back to the foreground;
        // msgEdit is already assigned, since onCreate runs before onResume.
        UIUtil.showSoftInput(this, msgEdit);
    }

    /**
     * Finds the views first, then stretches the window to the screen width with content height.
     * The bottom and horizontal-centre bits are ORed into the gravity the window already had.
     */
    private void setupWindow() {
        initViews();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = lp.gravity | Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    //初始化控件
    private void initViews() {
        rootView = findViewById(R.id.videoMsgRoot);//获取顶层的view对象
        msgEdit = (EditText) findViewById(R.id.videoMsgEdt);//获取输入框
    }

    /**
     * 点击发布监听
     *
     * @param view
     */
    public void onSendClick(View view) {
        final String msg = msgEdit.getText().toString();
        // Rejects both empty and whitespace-only text: "   " trims to "", so the tip toast shows
        // and nothing is sent.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            ToastUtils.showToast(R.string.tip_video_send);
        } else {
            DebugLog.d("VideoMsgSendActivity", "onSendClick " + msg);
            sendMessage(msg);
            // Runs straight after the request starts, so the panel closes before the reply
            // arrives.
            finish();
        }
    }

    /**
     * 调用网络请求回调
     *
     * @param msg
     */
    public void sendMessage(String msg) {
        // With no current broadcast id, or no text, the method returns silently and shows no
        // message.
        String liveId = BroadcastMessages.getLiveId();
        DebugLog.d("VideoMsgSendActivity", "requestLiveInfo : " + msg + " ; " + liveId);
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(msg)) {
            return;
        }
        IBusinessRequest request = RequestManager.getRequest(this, "VideoMsgSendActivity");
        Map<String, String> map = new HashMap<String, String>();
        map.put("liveId", liveId);
        map.put("message", msg);
        // The reply is parsed as a BaseHaitaoEntity; on success the edit box is emptied and true
        // is returned.
        request.startRequest(ApiEndpoints.getLiveChatUrl(), map, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                msgEdit.setText("");
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is checked, moves included; one outside rootView finishes the page,
        // and the event is still handed on to super.
        if (!UIUtil.isInMyView(ev, rootView)) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     *  收到事件时关闭页面
     * @param event
     */
    public void onEventMainThread(LiveCommentEvent event) {
        // Any LiveCommentEvent on the bus closes this panel, whatever it contains.
        finish();
    }
}
