/*
 * Defines the contract for a push backend: subclasses implement start-up, intent handling,
 * lifecycle hooks and alias binding, while this base holds the Context and the callbacks they
 * dispatch to. Incoming messages can go to the single CommonMsgHandler, to a handleMesgListener
 * looked up in hListener by message type, or to the handleListener that shows a notification.
 */
package com.seltanor.common.push;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbsPushBase {

	public Context context;

	public String ID = "";

	/**
	 * <code>listener</code>:用于处理业务 相应的界面跳转逻辑相关业务在此回调实现.
	 */
	public handleListener listener = null;

	/** 按消息类型（小写）注册的消息监听 **/
	public Map<String, handleMesgListener> hListener = new HashMap<String, handleMesgListener>();


	public AbsPushBase(Context context, handleListener mylistener) {
		this.context = context;
		this.listener = mylistener;
	}

	/**
	 * GeTuiPushImpl looks listeners up by lowercased type name, so keys should be registered in
	 * lower case; putting the same key again replaces the earlier listener.
	 */
	public void putListener(String key, handleMesgListener value) {
		hListener.put(key, value);
	}

	public handleListener getListener() {
		return listener;
	}

	public void setListener(handleListener listener) {
		this.listener = listener;
	}

	public abstract void initPush();

	public abstract void handleMessage(Intent intent);

	public abstract void pushOnResume();

	public abstract void pushOnPause();

	public abstract void bindAliasName(String aliasName);

	/**
	 * @Title showNotification
	 * @Description <p>
	 *              用于处理通知右键
	 *              </p>
	 */
	public interface handleListener {

		public void showNotification(Context context, String title, String content, String type, String alertURL, String path);

	}

	/** 通用业务处理接口 **/
	public interface CommonMsgHandler {
		public void handleMsg(List<String> listmsg);
	}

	/** 通用业务处理监听 **/
	public CommonMsgHandler mCommonMsgHandler;

	/**
	 * Once this is set, GeTuiPushImpl passes each non-null payload here and skips the type-based
	 * routing.
	 */
	public void initCommonPushListener(CommonMsgHandler commonMsgHandler) {
		mCommonMsgHandler = commonMsgHandler;
	}


	/**
	 * @Description 个推 推送消息处理
	 */
	public interface handleMesgListener {

		public void handleMesg(JSONObject data);
	}

}
