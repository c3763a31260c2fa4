/*
 * Runs a QQ login through the Tencent SDK and hands the result to a QQLoginCallBack. initData must
 * be called first, because it creates mQQAuth and mTencent from the app id. onClickLogin stores
 * the callback and starts the login with this object as listener. onComplete copies openid,
 * expires_in and access_token into mTencent, then updateUserInfo fetches the profile and reports
 * nickname, openid and token. getImgBitmap downloads an image synchronously, and MyImgThread posts
 * the result to mHandler.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;


@SuppressWarnings("deprecation")
public class QQLogin implements IUiListener{
	public QQAuth mQQAuth;
	private Tencent mTencent;
	private String openid,access_token;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
			}
		}
	};
	private UserInfo mInfo;
	private Context context;
	private QQLoginCallBack otherLoginCallBack;

	public QQLogin(Context _context){
		this.context=_context;
	}

	/**
	 * 初始化对象
	 * @param mAppid
	 */
	public void initData(String mAppid) {
		mQQAuth = QQAuth.createInstance(mAppid, context);
		mTencent = Tencent.createInstance(mAppid, context);
	}

	public boolean getIsLoginStatus() {
		// Throws a NullPointerException if initData has not run, since mTencent is still null.
		return mTencent.isSessionValid();
	}

	/**
	 * 登陆
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public void onClickLogin(Activity activity,QQLoginCallBack _loginCallBack) {
		otherLoginCallBack=_loginCallBack;
		// This object is the listener, so the result arrives in onComplete, onError or onCancel.
		mTencent.loginWithOEM(activity, "all", this,
				"10000144", "10000144", "xxxx");
	}


	/**
	 * 返回的数据
	 */
	private void updateUserInfo(String id,String token) {
		// The profile is requested only when setAccessToken in onComplete left a valid session.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}
				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject)response;
					try {
						if(otherLoginCallBack!=null){
							if(mTencent.getQQToken().getAccessToken()!=null){
								otherLoginCallBack.success(json.getString("nickname"), mTencent.getQQToken().getOpenId(), mTencent.getQQToken().getAccessToken());
							}else{
								otherLoginCallBack.success("", mTencent.getQQToken().getOpenId(), mTencent.getQQToken().getAccessToken());
							}
						}
						} catch (JSONException e) {
								e.printStackTrace();
								otherLoginCallBack.success("", mTencent.getQQToken().getOpenId(), mTencent.getQQToken().getAccessToken());
							}
					}
				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	@Override
	public void onCancel() {
		ToastUtil.show(context, context.getResources().getString(R.string.cancelLogin));
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jr = (JSONObject) response;
		try {
			// If a field is missing, openid and access_token keep their earlier values, and
			// updateUserInfo still runs.
			openid = jr.getString("openid").toString();
			String expires = jr.getString("expires_in");
			access_token = jr.getString("access_token").toString();
			mTencent.setAccessToken(access_token, expires);
			mTencent.setOpenId(openid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateUserInfo(openid,access_token);
	}

	@Override
	public void onError(UiError e) {
		ToastUtil.show(context, e.toString());
	}

	/**
	 * This is a blocking network read, so it must run off the main thread, as MyImgThread does. It
	 * returns null on an IOException, and BitmapFactory returns null for data it cannot decode.
	 */
	public Bitmap getImgBitmap(String imageUri){
		URL myFileUrl = null; 
		Bitmap bitmap = null; 
		HttpURLConnection conn=null;
		InputStream is=null;
		try { 
			myFileUrl = new URL(imageUri); 
			conn = (HttpURLConnection) myFileUrl.openConnection(); 
			conn.setDoInput(true); 
			conn.connect();
			is = conn .getInputStream(); 
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) { 
			e.printStackTrace(); 
			return null;		
		}finally{
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
					is.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}  

	class MyImgThread implements Runnable {
		private String imgPath;
		private Bitmap bitmap;
		public MyImgThread(String imgpath) {
			this.imgPath=imgpath;
		}

		@Override
		public void run() {
			bitmap = getImgBitmap(imgPath);
			Message msg = new Message();
			msg.obj = bitmap;
			msg.what = 1;
			// The bitmap goes in obj with what 1, which is the case that handleMessage checks.
			mHandler.sendMessage(msg);
		}
	}
}
