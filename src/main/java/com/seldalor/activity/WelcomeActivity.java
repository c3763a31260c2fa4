/*
 * Startup screen that records device and locale details in AppContext, resets login state when
 * stored auth markers are absent, and then asks the server for version and guest data through
 * LoginModel.load. updateHandler receives the reply. If an update is required it shows the update
 * dialog, whose buttons come back through onClick; otherwise, and on every failure, it calls
 * GoToSystem. On the first run GoToSystem shows the guide ViewPager and caches the server's
 * startup image; on later runs it opens MainActivity directly and finishes this screen.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.seldalor.adapter.FirstOpenViewPagerAdapter;
import com.seldalor.entity.StartUpImagesEntity;
import com.seldalor.entity.StartUpPictureData;
import com.seldalor.entity.UpdateVersionEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.LoginModel;
import unnamed.CommonUtils;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.JsonUtil;

public class WelcomeActivity extends Activity implements View.OnClickListener{

	Context context;
	LoginModel loginModel;
	UpdateVersionEntity updateEntity;
	String userName;
	String userPwd;
	String serverVersion = "";
	String localVersion = "";
	String minVersion = "";
	Dialog dialog;
	ImageView info_et;
	ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		context = this;
		viewPager =(ViewPager)this.findViewById(R.id.viewpager);
		// This must be set before the PreferenceUtils reads below, which take their context from
		// AppContext.currentActivity.
		AppContext.currentActivity = this;
		
		AppContext.deviceId = PreferenceUtils.getDeviceId(this);
		Display dispaly = getWindowManager().getDefaultDisplay();
		AppContext.screenWidth = dispaly.getWidth();
		AppContext.screenHeight = dispaly.getHeight();
		Locale locale = getResources().getConfiguration().locale; 
		String language = locale.getLanguage(); 
		AppContext.language = language;
		AppContext.model = Build.MODEL;
		AppContext.osVersion = Build.VERSION.RELEASE;
		String channel = "";
		try {
			// If the manifest has no meta-data, metaData is null and the exception is caught,
			// leaving the channel "".
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.i("channel", "channel = " + channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppContext.channel = channel;
		String DM_Auth = PreferenceUtils.getString(AppContext.currentActivity,
				"DM_Auth");
		// Without a stored DM_Auth value, the stored user ID is blanked.
		if (DM_Auth == null || DM_Auth.equals("")) {
			PreferenceUtils.putString(this, "USERID", "");
		}
		
		String hasAuth = PreferenceUtils.getString(AppContext.currentActivity,"HAVEDM_Auth");
		// HAVEDM_Auth is written only here. On the first launch without it, a logout request is
		// sent and local login data is cleared, and then the flag stops this from running again.
		if (hasAuth == null || hasAuth.equals("")) {
			LoginModel loginModel = new LoginModel(this);
			loginModel.load(new loginOutHandler());
			PreferenceUtils.putString(this, "HAVEDM_Auth", "yes");
			CommonUtils.clearLoginInfo(this);
			PreferenceUtils.putString(this, "USERID", "");
		}
		// isReady is cleared before the version request is issued and set again right after the
		// call returns; updateHandler also sets it once a reply is parsed.
		CommonUtils.isReady = false;
		loginModel = new LoginModel(this);
		loginModel.load(AppContext.deviceId,new updateHandler());
		CommonUtils.isReady = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The update dialog is shown only from updateHandler after updateEntity is assigned, so it
		// is set by the time confirm is tapped; confirm opens the buyer URL in a viewer.
		case R.id.confirm:
			Intent download = new Intent();
			download.setAction(Intent.ACTION_VIEW);
			download.setData(Uri.parse(updateEntity.getData().getBuyer_url()));
			startActivity(download);
			break;
		case R.id.cancel:
			// Cancel skips the update and continues startup as if no update were offered.
			GoToSystem();
			break;
		}
	}

	/**
	 * 是否第一次运行 获取引导页及图片
	 */
	private void GoToSystem(){
		SharedPreferences mySharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		// The default of true applies when the key has never been stored.
		boolean isFirstRun = mySharedPreferences.getBoolean("isFirstRun", true);
		if (isFirstRun) {
			LoginModel loginModel = new LoginModel(this);
			loginModel.load(new loginOutHandler());
			viewPager.setVisibility(View.VISIBLE);
			FirstOpenViewPagerAdapter firstAdapter = new FirstOpenViewPagerAdapter(this,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CommonUtils.isReady = true;
					Intent intentMain = new Intent();
					intentMain.setClass(WelcomeActivity.this,MainActivity.class);
					// CLEAR_TOP and a zoom transition are used only on this guide path; the
					// non-first-run path starts MainActivity without them.
					intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentMain);
					// The SDK level is parsed from its string form; the zoom animation is applied
					// only at level 5 or above.
					if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
						WelcomeActivity.this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
					}
					finish();
				}
			});
			viewPager.setAdapter(firstAdapter);
			// The startup image list is fetched in the background. If the list is non-empty, the
			// first image's path is downloaded to cachePath + "startup.jpg"; if the list is empty,
			// that cached file is deleted.
			loginModel.refresh(new JsonResponseHandler(){
				@Override
				public void onLoadSuccess(JSONObject result) {
					final StartUpImagesEntity startUpImagesEntity = (StartUpImagesEntity) JsonUtil.parse(result.toString(), StartUpImagesEntity.class);
					if (startUpImagesEntity.getData()!=null&&startUpImagesEntity.getData().size()>0) {
						new Thread() {public void run() {
							try {
								String urlPath = ((StartUpPictureData) startUpImagesEntity.getData().get(0)).getImagePath();
								URL url = new URL(urlPath);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								// A 6000 ms connect timeout applies; a non-200 response throws
								// and, like any other error, is only logged, so the cached image
								// is left as it was.
								conn.setConnectTimeout(6000);
								if(conn.getResponseCode()==200){
									InputStream inSream = conn.getInputStream();
									readAsFile(inSream, new File(CommonUtils.cachePath+"startup.jpg"));
								}else{
									throw new RuntimeException(getString(R.string.error_unknow));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}}.start();
					}else{
						CommonUtils.deleteFile(new File(CommonUtils.cachePath+"startup.jpg"));
					}	
				}	
			});
		}else{
			CommonUtils.isReady = true;
			Intent intentMain = new Intent();
			intentMain.setClass(this,MainActivity.class);
			startActivity(intentMain);
			finish();
		}
	}

	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1, then closes both
	 * streams; the file is overwritten, not appended.
	 */
	public static void readAsFile(InputStream inSream, File file) throws Exception{   
		FileOutputStream outStream = new FileOutputStream(file);   
		byte[] buffer = new byte[1024];   
		int len = -1;   
		while((len = inSream.read(buffer)) != -1){   
			outStream.write(buffer, 0, len);   
		}   
		outStream.close();   
		inSream.close();   
	}

	/**
	 * Handles the version-check reply. Every failure callback and an expired session also call
	 * GoToSystem, so startup continues even when the request fails.
	 */
	class updateHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			updateEntity = (UpdateVersionEntity) JsonUtil.parse(result.toString(),
					UpdateVersionEntity.class);
			if (updateEntity.getData() != null) {
				// guestInfoData is stored before the update decision, so it is available even when
				// the update dialog stops startup here.
				CommonUtils.guestInfoData = updateEntity.getData().getGuestInfoData();
			}
			CommonUtils.isReady = true;
			if(updateEntity.getData()!=null && updateEntity.getData().getUpdate()!=null){
				// A decision of 0 means no update is shown. Any other value goes to
				// showUpdateDialog together with the release note, the download URL and the latest
				// version.
				if (updateEntity.getData().getUpdate().getDecision() == 0) {
					GoToSystem();
				}else{
					CommonUtils.showUpdateDialog(WelcomeActivity.this,WelcomeActivity.this,
							updateEntity.getData().getUpdate().getDecision(),
							updateEntity.getData().getUpdate().getRelease_note(),
							updateEntity.getData().getUpdate().getUrl(),
							1, updateEntity.getData().getUpdate().getLastest_version());
				}
			}else{
				GoToSystem();
			}
			
		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
			GoToSystem();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			GoToSystem();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			GoToSystem();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			GoToSystem();

		}

		@Override
		public void onSessionExpired(JSONObject body) {
			super.onSessionExpired(body);
			GoToSystem();
		}
	}

	/**
	 * Clears local login data only after the server confirms logout; other callbacks keep the base
	 * handler's behaviour.
	 */
	class loginOutHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			// 退出系统
			CommonUtils.clearLoginInfo(WelcomeActivity.this);
			PreferenceUtils.putString(WelcomeActivity.this, "USERID", "");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng tracking is reported only when it is enabled in AppConfig, while JPush is always
		// told; onPause mirrors both calls.
		if (AppConfig.isUmengEnabled) {
			MobclickAgent.onResume(this);
		}
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.isUmengEnabled) {
			MobclickAgent.onPause(this);
		}
		JPushInterface.onPause(this);
	}

}
