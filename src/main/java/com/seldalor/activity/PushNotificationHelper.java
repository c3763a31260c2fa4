/*
 * Turns incoming push data into either a status-bar notification or an in-app broadcast.
 * showNotification chooses a click Intent from the push type, mostly through PageHelper, and posts
 * it with showSystemNotification as an activity notification under one fixed id.
 * showPushNotification wraps the whole JSON payload into a broadcast Intent and posts it through
 * NotificationHelper under a new id on each call. Both first check isAppInForeground, store the
 * result in PageHelper.forceRefresh, and for a "msg" push while the app is in front send only the
 * "showMsgPoint" broadcast. The static notificationCount is shared by both paths, and
 * registerGeTuiReceivers separately wires the push SDK receivers to a context.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import com.seltanor.common.push.GeTuiPushReceiver;
import com.seldalor.HaitaoApplication;
import com.seldalor.entry.MainEntryActivity;
import com.igexin.getuiext.service.PayloadReceiver;

import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Static helpers that post push notifications; the private constructor prevents instances.
 */
public class PushNotificationHelper extends Observable {
    private static final String TAG = PushNotificationHelper.class.getSimpleName();
    /**
     * Shared by both paths. It offsets ids for broadcast notifications and sets the number shown
     * on the system notification.
     */
    private static int notificationCount = 0;

    private PushNotificationHelper() {
    }

    /**
     * @param context   context.
     * @param ticker    notification title.
     * @param content   notification content.
     * @param type      notification type.
     * @param Value     notification value.
     * @param path      path.
     */
    public static void showNotification(Context context, String ticker,
            String content, String type, String Value, String path) {
        // A null or empty title falls back to the app's notification name.
        if (ticker == null || ticker.equals("")) {
            ticker = context.getString(R.string.app_name_notification);
        }
        // The check runs once, before anything else, because both forceRefresh and the branch
        // taken depend on it; it queries through the application context rather than the caller's.
        boolean isForeground = isAppInForeground(HaitaoApplication
                .getContext());
        // forceRefresh records whether the app was in front when this push arrived.
        PageHelper.forceRefresh = isForeground;
        // An empty Intent, so the fallback branch only has to set a component on it; the other
        // branches replace it.
        Intent notificationIntent = new Intent();
        // For msg pushes, a foreground app only gets a "showMsgPoint" broadcast and no
        // notification is posted.
        if (type != null && type.toLowerCase().equals("msg")) {
            if (isForeground) {
                Intent msgPointIntent = new Intent("showMsgPoint");
                HaitaoApplication.getContext().sendBroadcast(msgPointIntent);
            } else {
                // PageHelper receives an empty title here, as in the ORDER branch.
                notificationIntent = PageHelper.createIntentByType(context, type, Value, "");
                showSystemNotification(context, ticker, ticker, content, notificationIntent);
            }
        } else if ("OTHER".equalsIgnoreCase(type)) {
            // For OTHER with a null Value, nothing is posted at all.
            if (Value != null) {
                try {
                    // Value must be JSON object text. Each of "type", "id" and "title" is read
                    // only when present and is otherwise passed on as null; for example
                    // {"type":"x","id":"7"} gives "x", "7" and a null title.
                    JSONObject jsonObject = new JSONObject(Value);
                    String turTypeValue = null;
                    if (jsonObject.has("type")) {
                        turTypeValue = jsonObject.getString("type");
                    }
                    String turnValue = null;
                    if (jsonObject.has("id")) {
                        turnValue = jsonObject.getString("id");
                    }
                    String singleTitle = null;
                    if (jsonObject.has("title")) {
                        singleTitle = jsonObject.getString("title");
                    }
                    notificationIntent = PageHelper.createIntentByType(context, turTypeValue, turnValue, singleTitle);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    notificationIntent = new Intent(context, MainEntryActivity.class);
                }
                showSystemNotification(context, ticker, ticker, content, notificationIntent);
            }
        } else if ("ORDER".equalsIgnoreCase(type)) {
            // ORDER passes the raw Value through unparsed.
            notificationIntent = PageHelper.createIntentByType(context, type, Value, "");
            showSystemNotification(context, ticker, ticker, content, notificationIntent);
        } else {
            // Unknown types open the main screen when the app is in front, otherwise the welcome
            // screen.
            String className = null;
            if (isForeground) {
                className = "com.seldalor.entry.MainEntryActivity";
            } else {
                className = "com.seldalor.guide.WelcomeActivity";
            }
            // The class is resolved within the caller's package.
            ComponentName comp = new ComponentName(context, className);
            notificationIntent.setComponent(comp);
            showSystemNotification(context, ticker, ticker, content, notificationIntent);
        }
    }

    /**
     * The type only changes the outcome for "msg" while the app is in front; every other case
     * posts the same broadcast notification.
     */
    public static void showPushNotification(Context context, String ticker,
            String content, String type, JSONObject jsonObject) {
        // A null payload posts nothing. Unlike showNotification, the click target is a broadcast
        // built from the whole payload as JSON text.
        if (jsonObject != null) {
            if (ticker == null || ticker.equals("")) {
                ticker = context.getString(R.string.app_name_notification);
            }
            boolean isForeground = isAppInForeground(HaitaoApplication
                    .getContext());
            PageHelper.forceRefresh = isForeground;
            Intent notificationIntent = new Intent();
            //显示在通知栏上
            if (type != null && type.toLowerCase().equals("msg")) {
                if (isForeground) {
                    Intent msgPointIntent = new Intent("showMsgPoint");
                    HaitaoApplication.getContext().sendBroadcast(msgPointIntent);
                } else {
                    // The Intent from createPushClickIntent is fired through
                    // PendingIntent.getBroadcast, so it has to address a receiver, not an
                    // activity.
                    notificationIntent = PageHelper.createPushClickIntent(context,
                            jsonObject.toString());
                    showBroadcastNotification(context, ticker, ticker, content, notificationIntent);
                }
            } else {
                notificationIntent = PageHelper.createPushClickIntent(context,
                        jsonObject.toString());
                showBroadcastNotification(context, ticker, ticker, content, notificationIntent);
            }
        }
    }

    /**
     * Each call takes the next id, notificationCount + 100: first 100, then 101, and so on. Each
     * broadcast notification gets its own id instead of replacing the last.
     */
    private static void showBroadcastNotification(Context context, String ticker, String title, String content, Intent notificationIntent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The post-increment uses the old count as the id, then raises the shared counter, which
        // also raises the number shown on the next system notification.
        NotificationHelper notificationHelper = new NotificationHelper(
                context, notificationCount++ + 100);
        notificationHelper.show(pendingIntent, R.drawable.mini_ic_launcher,
                ticker, title, content, true, true, true);
    }

    @SuppressLint("NewApi")
    private static void showSystemNotification(Context context, String ticker, String title,
            String content, Intent notificationIntent) {
        // The id is always 1, so each system notification replaces the previous one.
        // notificationCount only feeds the number displayed on it.
        notificationCount++;
        int NOTIFICATION_ID = 1;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = ticker;
        long when = System.currentTimeMillis();
        // Built with the constructor and public fields rather than a builder; the ticker set here
        // is overwritten further down with the content.
        Notification notification = new Notification(icon, tickerText, when);
        Context context2 = context;
        // One custom layout serves as both the collapsed and the expanded view.
        RemoteViews contentView = new RemoteViews(context2.getPackageName(),
                R.layout.notification_layout_big);
        contentView.setImageViewResource(R.id.notifiation_image,
                R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_text, content);
        notification.contentView = contentView;
        // bigContentView exists from API 16; older releases show contentView alone.
        if (Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = contentView;
        }
        // The ticker text finally shown is the content, not the ticker argument.
        notification.tickerText = content;
        // Request code 0 with FLAG_UPDATE_CURRENT; with the fixed id only one such notification is
        // visible at a time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.number = notificationCount;
        notification.contentIntent = contentIntent;
        // Auto-cancel removes the notification when tapped; the defaults add the system light,
        // vibration and sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Cancelling first removes the previous notification, so the new one is posted fresh
        // instead of updated in place.
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * True when the most recent running task has both its top and base activity in a package
     * starting with "com.seldalor". It is also false while HaitaoApplication.getContext() is
     * null.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppInForeground = false;
        // getRunningTasks(1) yields at most the top task, so the loop inspects at most one entry;
        // an empty list returns false.
        List<ActivityManager.RunningTaskInfo> list = activityManager
                .getRunningTasks(1);
        // A prefix match, so any package whose name starts with this string counts as the app.
        String packageName = "com.seldalor";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (HaitaoApplication.getContext() != null && info.topActivity
                    .getPackageName().startsWith(packageName)
                    && info.baseActivity.getPackageName().startsWith(
                    packageName)) {
                isAppInForeground = true;
                break;
            }
        }
        return isAppInForeground;
    }

    /**
     * Registers the push SDK receivers for the SDK action strings; both filters share the first
     * action. Each call registers new instances, and nothing here unregisters them.
     */
    public static void registerGeTuiReceivers(Context context) {
        // The receivers are registered on the passed context, so they stay active as long as it
        // does.
        String ACTION_PUSH_RECEIVE = "com.igexin.sdk.action.Mr7tiWl8Eg8ugCknWjxvk6";
        GeTuiPushReceiver geTuiPushReceivr = new GeTuiPushReceiver();
        IntentFilter geTuiPushReceivrFilter = new IntentFilter();
        geTuiPushReceivrFilter.addAction(ACTION_PUSH_RECEIVE);
        context.registerReceiver(geTuiPushReceivr, geTuiPushReceivrFilter);
        PayloadReceiver payloadReceiver = new PayloadReceiver();
        IntentFilter paylaodReceiverFilter = new IntentFilter();
        paylaodReceiverFilter.addAction(ACTION_PUSH_RECEIVE);
        paylaodReceiverFilter.addAction("com.igexin.sdk.action.7fjUl2Z3LH6xYy7NQK4ni4");
        context.registerReceiver(payloadReceiver, paylaodReceiverFilter);
    }
}
