/*
 * Process-wide holder that builds one push backend and forwards calls to it. initPush or
 * setPushBase must run first, because bindAliasName, putListener and initCommonPushListener
 * dereference pushBase, which stays null until one of them assigns it.
 */
package com.seltanor.common.push;

import android.content.Context;

import com.seltanor.common.push.impl.GeTuiPushImpl;

public class PushManager {

	private static PushManager pushManager = null;
	private Context context;
	private AbsPushBase pushBase = null;
	private boolean isInit = false;//推送是否初始化过
	private PushManager(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's Context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static PushManager getPushManager(Context context) {
		if (pushManager == null) {
			pushManager = new PushManager(context);
		}
		return pushManager;
	}

	public AbsPushBase getPushBase() {
		return pushBase;
	}

	public void setPushBase(AbsPushBase pushBase) {
		this.pushBase = pushBase;
	}

	/**
	 * @param notificationHandler
	 *            处理通知标题右键的监听 初始化推送 ，此监听NotificationHandler不能为NULL
	 */
	public void initPush(AbsPushBase.handleListener notificationHandler) {
		// isInit stops a second backend from being built; setPushBase does not reset it, so only
		// the first initPush call has any effect.
		if (!isInit) {
			pushBase = new GeTuiPushImpl(context, notificationHandler);
			pushBase.initPush();
			isInit=true;
		}
	}

	/**
	 * 绑定别名
	 * @param userId
	 */
	public void bindAliasName(String userId) {
		pushBase.bindAliasName(userId);
	}

	/**
	 * 设置push监听listener
	 * @param key
	 * @param impl
	 */
	public void putListener(String key, AbsPushBase.handleMesgListener impl) {
		pushBase.putListener(key, impl);
	}
	
	/** 初始化通用push 监听 **/ 
	public void initCommonPushListener(AbsPushBase.CommonMsgHandler commonMsgHandler) {
		pushBase.initCommonPushListener(commonMsgHandler);
	}




}
