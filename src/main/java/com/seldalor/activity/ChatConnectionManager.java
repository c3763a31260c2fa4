/*
 * Ties the chat SDK session to the lifecycle of the main entry activity. On create it logs the
 * chat account in or out; it registers for new-message events on resume and drops them on stop.
 * Disconnect codes and relogin results become handler messages that show the conflict dialog, a
 * success toast or a login-failure dialog. Call setActivity before the lifecycle hooks, because
 * every hook that uses the activity skips its work while it is null; onActivityDestroy clears it
 * again.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.seltanor.common.log.DebugLog;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DuomaiHXSDKHelper;
import com.easemob.util.EMLog;
import com.seldalor.entry.MainEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatConnectionManager implements ActivityEventListener, EMEventListener {
    private static final String TAG                = ChatConnectionManager.class.getSimpleName();
    private Dialog conflictDialog;
    private MainEntryActivity activity;
    /**
     * Set once the conflict dialog has been shown. Together with isKicked, it stops
     * onActivityResume from calling activityResumed on the chat manager.
     */
    public static volatile boolean isConflictDialogShown;
    /**
     * Set when the disconnect code marks the account as removed.
     */
    public static volatile boolean isKicked = false;
    /**
     * A Handler built without a Looper binds to the thread that creates the singleton. The first
     * getInstance call must therefore happen on a thread with a Looper, and all dialog and toast
     * work then runs on that thread.
     */
    private Handler            handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 comes from onDisconnected; 101 and 102 come from the relogin
                // callback. The isShowing check stops a second conflict from stacking another
                // dialog over a visible one.
                case 100:
                    DebugLog.i(TAG, "MSG_SHOW_DIALOG isConflictDialogShow = " + (conflictDialog == null || !conflictDialog.isShowing()));
                    if (conflictDialog == null || !conflictDialog.isShowing()) {
                        showConflictDialog();
                    }
                    break;
                case 101:
                    ToastUtil.showToast(R.string.login_successful);
                    break;
                case 102:
                    showLoginFailDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private ChatConnectionManager(){}
    public static ChatConnectionManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    
    public void setActivity(MainEntryActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onActivityCreate() {
        if (activity!=null){
            // An activity started with the boolean extra conflict set shows the conflict dialog
            // straight away instead of logging in.
            if (activity.getIntent().getBooleanExtra("conflict", false) && (conflictDialog == null || !conflictDialog.isShowing())) {
                showConflictDialog();
            } else {
                // When the app user is logged in, the chat account is logged in too; otherwise a
                // chat session still logged in is closed, keeping the two in step.
                if (PageHelper.isLogin()) {
                    EasemobLoginManager.getInstance().login(activity, null);
                } else if (EMChat.getInstance().isLoggedIn()) {
                    EasemobLoginManager.getInstance().logout((EMCallBack)null);
                }
            }
            // The connection listener is added on every create that has an activity, whichever
            // branch ran above.
            EMChatManager.getInstance().addConnectionListener(new ConnectionListener());
            EMChat.getInstance().setAppInited();
        }
        return false;
    }

    @Override
    public boolean onActivityStart(){
        return false;
    }
    
    @Override
    public boolean onActivityResume() {
        // activityResumed is skipped once a conflict dialog has been shown or the account was
        // removed.
        if (!isConflictDialogShown && !isKicked) {
            EMChatManager.getInstance().activityResumed();
        }
        if (activity!=null){
            DuomaiHXSDKHelper sdkHelper = (DuomaiHXSDKHelper) DuomaiHXSDKHelper.getInstance();
            sdkHelper.pushActivity(activity);
            // pushActivity pairs with popActivity in onActivityStop, and this registration pairs
            // with the unregister there. So onEvent receives new messages only between resume and
            // stop.
            EMChatManager.getInstance().registerEventListener(this,
                    new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
        }
        return false;
    }

    @Override
    public boolean onActivityPause() {
        return false;
    }

    @Override
    public boolean onActivityStop() {
        if (activity!=null){
            EMChatManager.getInstance().unregisterEventListener(this);
            DuomaiHXSDKHelper sdkHelper = (DuomaiHXSDKHelper) DuomaiHXSDKHelper.getInstance();
            sdkHelper.popActivity(activity);
        }
        return false;
    }

    @Override
    public boolean onActivityDestroy() {
        activity = null;
        return false;
    }

    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                break;
            default:
                break;
        }
    }
    
    class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int error) {
            DebugLog.i(TAG, "onDisconnected error = " + error);
            // -1023: the account was removed; -1014: logged in on another device
            if (error == -1023) {
                isKicked = true;
            } else if (error == -1014) {
                // The conflict goes through the handler rather than being shown here, because the
                // SDK chooses this callback's thread and the dialog is built on the handler's
                // thread.
                handler.sendEmptyMessage(100);
            }
        }

    }
    /**
     * Logs the chat account out first, then shows a non-cancelable dialog stamped with the current
     * time. It does nothing when no activity is set and skips the dialog when the activity is
     * finishing.
     */
    private void showConflictDialog() {
        if (activity != null){
            EasemobLoginManager.getInstance().logout((EMCallBack) null);
            if (!activity.isFinishing()) {
                try {
                    String st = activity.getResources().getString(R.string.Logoff_notification);
                    CommonDialog builder = DialogFactory.createSingleButtonDialog(activity, false);
                    builder.setTitle(st);
                    String confiltTip = activity.getString(R.string.connect_conflict);
                    // The connect_conflict string is used as a format pattern that receives the
                    // current time, e.g. 14:05.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String currentTime = sdf.format(new Date());
                    confiltTip = String.format(confiltTip, currentTime);
                    builder.setSubTitle(confiltTip);
                    // Confirm logs out and unbinds, and the other button relogs in. Both clear
                    // conflictDialog so a later conflict can show a new dialog.
                    builder.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EasemobLoginManager.getInstance().logoutAndUnbind(activity);
                            dialog.dismiss();
                            conflictDialog = null;
                        }
                    });

                    builder.setCancelButton(R.string.re_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relogin();
                            conflictDialog = null;
                        }
                    });

                    builder.setCancelable(false);
                    conflictDialog = builder;
                    conflictDialog.show();
                    // Set only after show returns. An exception while building or showing is
                    // logged, and the flag keeps its previous value.
                    isConflictDialogShown = true;
                } catch (Exception e) {
                    EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
                }
            }
        }
    }
    /**
     * Logs in again for the current activity. The callback only posts 101 or 102, so the toast or
     * failure dialog appears on the handler's thread.
     */
    private void relogin() {
        EasemobLoginManager.getInstance().login(activity, new EMCallBack() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                handler.sendEmptyMessage(102);
            }

        });
    }
    /**
     * Offers the same two choices as the conflict dialog, but this dialog is not stored in
     * conflictDialog, so the handler's duplicate check does not cover it.
     */
    private void showLoginFailDialog() {
        if (activity != null) {
            EasemobLoginManager.getInstance().logout((EMCallBack) null);
            if (!activity.isFinishing()) {
                
                try {
                    String st = activity.getResources().getString(R.string.login_fail);
                    CommonDialog builder = DialogFactory.createSingleButtonDialog(activity, false);
                    builder.setTitle(st);
                    builder.setSubTitle(R.string.login_fail_tetry);
                    builder.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EasemobLoginManager.getInstance().logoutAndUnbind(activity);
                            dialog.dismiss();
                        }
                    });

                    builder.setCancelButton(R.string.re_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relogin();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();
                } catch (Exception e) {
                    EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so INSTANCE, once and thread-safely on
     * first access.
     */
    static class SingletonHolder {
        private static final ChatConnectionManager INSTANCE = new ChatConnectionManager();
    }
    
}
