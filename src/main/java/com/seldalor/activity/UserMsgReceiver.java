/*
 * Turns JPush custom messages into one status-bar notification that opens the app. onReceive reads
 * the message's JSON extras and body and hands them to generateNotification. generateNotification
 * calls isRunningForeground, stores the result in the shared PageHelper.forceRefresh flag, and
 * uses it with getTopActivityName to pick the screen to open or to skip notifying.
 * showNormalNotText then builds and posts the notification. Registration, notification-received,
 * notification-opened and boot broadcasts fall into empty branches; any other action is passed to
 * the JPush base receiver.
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
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.seldalor.HaitaoApplication;

/*
 * @Description 自定义消息接收类
 */
@SuppressLint("DefaultLocale")
public class UserMsgReceiver extends PushReceiver {
	/**
	 * Per-process counter shared by all receiver instances; it is raised once per posted
	 * notification and shown as the notification's number.
	 */
	private static int notificationNumber = 0;
	/**
	 * Fetched lazily on the first broadcast and kept for later calls on this instance.
	 */
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID
				.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String msgType = "";
			String msgValue = "";
			String path = "";
			String title = "";
			
			// Keys are read in the order TurnType, TurnTitle, TurnValue, Path. A missing key
			// throws at that point, so values read earlier are kept and later ones stay empty. For
			// example, extras {"TurnType":"msg","TurnTitle":"Hi"} give msgType "msg" and title
			// "Hi", while msgValue and path stay "".
			if (extras != null && !extras.equals("")) {
				try {
					JSONObject obj = new JSONObject(extras);
					msgType = obj.get("TurnType").toString();
					title = obj.get("TurnTitle").toString();
					msgValue = obj.get("TurnValue").toString();
					path = obj.get("Path").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The message body becomes both the ticker and the notification text; an empty title
			// is replaced later with the app name.
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			generateNotification(context, title, content, msgType, msgValue,
					path);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Falls back to the app name when the title is null or empty. A "msg" message while in the
	 * foreground only raises a notification if the top activity is outside com.seldalor. Every
	 * other message always notifies.
	 */
	private static void generateNotification(Context context, String title,
			String content, String msgType, String Value, String path) {
		if (title == null || title.equals("")) {
			title = context.getString(R.string.app_name);
		}
		// Every message updates this shared static flag, even when no notification is posted.
		PageHelper.forceRefresh = isRunningForeground(HaitaoApplication.getContext());
		Intent notificationIntent = new Intent();
		// The type is lower-cased first, so "MSG" and "Msg" also take this branch.
		if (msgType != null && msgType.toLowerCase().equals("msg") && PageHelper.forceRefresh ) {
			if (HaitaoApplication.getContext() != null) {
				// The showMsgPoint broadcast is sent whenever the application context exists,
				// whether or not a notification follows.
				Intent intent = new Intent("showMsgPoint");
				HaitaoApplication.getContext().sendBroadcast(intent);
			}
			String packageName = "com.seldalor";
			String topActivityClassName = getTopActivityName(context);
			// When the top activity's class name starts with com.seldalor, nothing is posted and
			// only the broadcast above goes out.
			if (packageName != null && topActivityClassName != null
					&& topActivityClassName.startsWith(packageName)) {
				
			} else {
				String targetActivity = "com.seldalor.entry.MainEntryActivity";
				ComponentName comp = new ComponentName(context, targetActivity);
				notificationIntent.setComponent(comp);
				showNormalNotText(context, title, title, content,
						notificationIntent);
			}
		}else{
			String targetActivity = "";
			// Open the main screen when the app is running, otherwise go through the startup screen.
			if (PageHelper.forceRefresh) {
				targetActivity = "com.seldalor.entry.MainEntryActivity";
			}else{
				targetActivity = "com.seldalor.guide.WelcomeActivity";
			}
			ComponentName comp = new ComponentName(context, targetActivity);
			notificationIntent.setComponent(comp);
			showNormalNotText(context, title, title, content, notificationIntent);
		}
	}

	@SuppressLint("NewApi")
	private static void showNormalNotText(Context context, String title,
			String notificationTitle, String notificationText,
			Intent notificationIntent) {
		// The counter is raised before the notification is built, so the first notification shows
		// 1.
		notificationNumber++;
		// A fixed ID makes each new notification replace the previous one instead of stacking,
		// while the count keeps rising.
		int NOTIFICATION_ID = 1;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, title, when);
		// 设定自定义的通知显示视图
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_big);
		contentView.setImageViewResource(R.id.notifiation_image,R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notification_title, notificationTitle);
		contentView.setTextViewText(R.id.notification_text, notificationText);
		notification.contentView = contentView;
		// The same custom layout is used for both the collapsed and the expanded view.
		notification.bigContentView = contentView;
		notification.tickerText = notificationText;
		// Request code 0 is used every time. Intents differ only by target component, so the
		// main-screen and startup-screen targets get separate PendingIntents.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		notification.number = notificationNumber;
		notification.contentIntent = contentIntent;
		// Auto-cancel removes the notification when it is tapped; the default lights, vibration
		// and sound are added on top.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The old notification is cancelled first, so the new one is reposted rather than updated
		// in place.
		mNotificationManager.cancel(NOTIFICATION_ID);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * True only when the application context is set and the front task has both its top and
	 * base activity in a package starting with com.seldalor.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is examined, so the loop below runs at most once.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		String packageName = "com.seldalor";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (HaitaoApplication.getContext() != null
					&& info.topActivity.getPackageName().startsWith(packageName)
					&& info.baseActivity.getPackageName().startsWith(
							packageName)) {
				return true;
			}
		}
		return false;
	}

	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		// The class name is fully qualified, for example com.seldalor.entry.MainEntryActivity, and
		// generateNotification matches it against the package prefix.
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

}
