/*
 * Push backend built on the com.igexin SDK: initPush starts the SDK, and handleMessage reads the
 * intent's "action" int to decide what arrived. Payload messages go to the common handler when one
 * is set. Otherwise the JSON fields are parsed and, with the app in the foreground, handed to the
 * listener registered for the lowercased TurnType, or else shown as a notification. Client-id
 * messages go to the listener keyed by GET_CLIENT_ID_MSG_TYPE lowercased.
 */
package com.seltanor.common.push.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.AbsPushBase;
import com.seltanor.common.tools.UIUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiPushImpl extends AbsPushBase {

	public GeTuiPushImpl(Context context, AbsPushBase.handleListener mylistener) {
		super(context, mylistener);
	}

	/** 个推注册clientId key **/
	public static final String GET_CLIENT_ID_MSG_TYPE = "GETUI_GLIENT_ID_MSG";

	private static final String TAG = GeTuiPushImpl.class.getSimpleName();

	@Override
	public void initPush() {
		if (context != null) {
			Log.d("GetuiSdkDemo", "initializing sdk...");
			PushManager.getInstance().initialize(context.getApplicationContext());
		}
	}

	@Override
	public void handleMessage(Intent intent) {
		if (context == null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		DebugLog.d(TAG, "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			//普通消息到来
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			String contentString = null;
			if (payload != null) {
				contentString = new String(payload);
				DebugLog.d(TAG, "Got Payload:" + contentString);
			}

			if (contentString != null) {

				if (mCommonMsgHandler != null) {    //如果存在通用推送接收器
					List<String> listmsg = new ArrayList<String>();
					listmsg.add(contentString);
					// The raw payload string is the list's only element, and no JSON parsing
					// happens on this path.
					mCommonMsgHandler.handleMsg(listmsg);
					return;
				}

				String typeName = "";
				String turnValue = "";
				String path = "";
				String title = "";
				String conent = "";
				JSONObject object = null;
				if (!TextUtils.isEmpty(contentString)) {
					// Each field is read with get, which throws JSONException when the key is
					// absent; the catch leaves that field and every later one at its empty
					// default, while object stays set if the text itself parsed.
					try {
						object = new JSONObject(contentString);
						typeName = object.get("TurnType").toString();
						turnValue = object.get("TurnValue").toString();
						title = object.get("Title").toString();
						if (object.get("Content") != null) {
							conent = object.get("Content").toString();
						}
						path = object.get("Path").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
 
				DebugLog.w(TAG, "msgType = " + typeName);
				// In the foreground only a listener registered under the lowercased TurnType
				// receives the parsed object; with none registered nothing further happens.
				if (UIUtil.isRunningForeground(context)) {//顶层前台显示
					if (hListener != null) {
						if (typeName != null && hListener.get(typeName.toLowerCase()) != null) {
							hListener.get(typeName.toLowerCase()).handleMesg(object);
						}
					}
				} else {//非顶层则直接通知
					// In the background an empty Title is replaced by a fixed app name before the
					// notification callback runs.
					if (title == null || "".equals(title)) {
						title = "示例商城";
					}
					if (listener != null) {
						if (typeName != null) {
							typeName = typeName.toLowerCase();
						}
						listener.showNotification(context, title, conent, typeName, turnValue, path);
					}

				}
			}
			break;
		case 10002://初始clientid到来
			String cid = bundle.getString("clientid");
			// 注册cid成功
			if (hListener != null) {
				if (hListener.get(GET_CLIENT_ID_MSG_TYPE.toLowerCase()) != null) {
					try {
						// The listener receives a JSON object whose single key is cid.
						hListener.get(GET_CLIENT_ID_MSG_TYPE.toLowerCase()).handleMesg(new JSONObject().put("cid", cid));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			DebugLog.d(TAG, "Got ClientID:" + cid);
			break;
		default:
			break;
		}
	}

	@Override
	public void pushOnResume() {
	}

	@Override
	public void pushOnPause() {
	}

	@Override
	public void bindAliasName(String aliaName) {
		PushManager.getInstance().bindAlias(context.getApplicationContext(), aliaName);
	}

}
