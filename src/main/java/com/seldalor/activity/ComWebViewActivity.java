/*
 * Hosts a WebView that loads the URL from the "WAP" extra and turns links into native actions.
 * Hosts such as dismiss, pop, taoLiving and activatebouns, and the haimi scheme, close the screen,
 * send broadcasts, open login, register or seller screens, share, or copy text; every other URL is
 * loaded back into the same WebView. initView installs the clients and writes saved session
 * cookies before onCreate calls loadUrl. The activity is its own share listener: callbacks hop to
 * the main thread through handler, and a successful share claims any bonus recorded in bounsId.
 * onResume and onPause report matching page start and end names to MobclickAgent, derived from the
 * URL.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CenterModel;
import unnamed.CommonUtil;
import unnamed.DensityUtil;
import unnamed.JsonResponseHandler;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;

public class ComWebViewActivity extends BaseContentActivity implements
		PlatformActionListener {
	/**
	 * Assigned in initView; onKeyDown, the URL callbacks and activityBonusHandler all assume
	 * onCreate has already run.
	 */
	WebView webView = null;
	String url;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from share callbacks run
	 * there.
	 */
	Handler handler;
	/**
	 * Set from the most recent activatebouns link and never cleared, so every later successful
	 * share in this screen also triggers a bonus fetch.
	 */
	String bounsId;
	/**
	 * Analytics page name from the pn query parameter; empty means not yet resolved, which onPause
	 * checks before parsing again.
	 */
	String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("WAP");
		// initTitle must run first: it attaches the avtivity_webview layout, and the findViewById
		// calls in initView only find the webview once that layout is content.
		initTitle();
		initView();
		webView.loadUrl(url);
		handler = new Handler() {

		};
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initTitle() {
		View view = getLayoutInflater().inflate(R.layout.avtivity_webview, null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.login_bg));
		// Clears the base activity's content area before the web layout is added, so only this
		// layout is shown.
		RemoveContentView();
		AddContentView(view);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));
		top_view.setBackIconEnable(true);
		ImageView view_topbar_left_icon = (ImageView) findViewById(R.id.view_topbar_left_icon);
		// Compiles only because the base class makes this activity a View.OnClickListener; the
		// click handling for the back icon lives there.
		view_topbar_left_icon.setOnClickListener(this);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent);
		// The WebView is full screen width, and its height is the screen height minus 80 dp as
		// converted by DensityUtil.dip2px; e.g. if that gives 240 px on a 1920 px screen, the
		// WebView is 1680 px tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AppContext.screenWidth, AppContext.screenHeight - DensityUtil.dip2px(this, 80.0f));
		webView.setLayoutParams(lp);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// One private "database" directory serves both web database storage and the geolocation
		// database.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		String appCachePath = this.getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		webView.getSettings().setAppCachePath(appCachePath);

		// Example: appVersion 2.1, deviceModel X and osVersion 4.4 give
		// "Android;2.1;X;4.4;_haimiv2.1" as the whole agent string, which replaces the default
		// one.
		String UserAgentSettings = "Android;" + AppContext.appVersion + ";"
				+ AppContext.deviceModel + ";" + AppContext.osVersion
				+ ";_haimiv" + AppContext.appVersion;
		webView.getSettings().setUserAgentString(UserAgentSettings);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			// 获取网页标题
			public void onReceivedTitle(WebView view, String title) {
				// Each page title is also shown in the native title bar and kept in viewTitle.
				super.onReceivedTitle(view, title);
				viewTitle=title;
				top_view.setTitleTextview(title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if ("dismiss".equals(uri.getHost())	|| "pop".equals(uri.getHost())) {
					finish();
				} else if ("taoLiving".equals(uri.getHost())) {
					// Sends the toRefreshLive action to any receiver registered for it, then
					// closes.
					Intent buttonLiveIntent = new Intent(
							"toRefreshLive");
					sendBroadcast(buttonLiveIntent);
					finish();
				} else if ("activatebouns".equals(uri.getHost())) {// 活动路径
					// bounsId is kept for onComplete, which claims the bonus only after the share
					// succeeds; the dialog gets the launcher icon as its image and this activity
					// as its listener.
					bounsId = uri.getQueryParameter("bounsId");
					Bitmap bitmap = CommonUtil.loadBitmap(
							R.drawable.ic_launcher, ComWebViewActivity.this);
					CommonUtil.showShareDialog(
							ComWebViewActivity.this, ComWebViewActivity.this,
							bitmap);// 分享图片
				} else if ("haimi".equals(uri.getScheme())) {
					try {
						// Logged-out users get LoginActivity; logged-in users only trigger a
						// toRefreshMyCenter broadcast. Either way this screen finishes.
						if ("login".equals(uri.getHost())) {
							if (!CommonUtil.isLoggedIn()) {
								Intent loginIntent = new Intent(
										ComWebViewActivity.this,
										LoginActivity.class);
								loginIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(loginIntent);
							} else {
								Intent buttonCenterIntent = new Intent(
										"toRefreshMyCenter");
								sendBroadcast(buttonCenterIntent);
							}
							finish();
						} else if ("register".equals(uri.getHost())) {
							// Same as login with the login-state outcomes swapped: only logged-out
							// users are sent to registration.
							if (CommonUtil.isLoggedIn()) {
								Intent buttonCenterIntent = new Intent(
										"toRefreshMyCenter");
								sendBroadcast(buttonCenterIntent);
							} else {
								Intent regIntent = new Intent(
										ComWebViewActivity.this,
										RegPwdByPhoneActivity.class);
								regIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(regIntent);
							}
							finish();
						} else if ("share".equals(uri.getHost())) {
							// Absent parameters reach CommonUtil.share as null, because
							// getQueryParameter returns null for missing keys.
							String link = uri.getQueryParameter("link");
							String imageUrl = uri.getQueryParameter("imageUrl");
							String wbContent = uri.getQueryParameter("wbContent");
							String wxSTitle = uri.getQueryParameter("wxSTitle");
							String wxSContent = uri.getQueryParameter("wxSContent");
							String wxTContent = uri.getQueryParameter("wxTContent");
							CommonUtil.share(ComWebViewActivity.this, link,imageUrl, wbContent, wxSTitle, wxSContent, wxTContent,
									ComWebViewActivity.this);
						}else if("paste".equals(uri.getHost())){//复制
							String content = uri.getQueryParameter("content");
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
							clipboard.setText(content);
							new AlertDialog.Builder(ComWebViewActivity.this)
							.setTitle(
									ComWebViewActivity.this
											.getResources().getString(
													R.string.info_sys_tip))
							.setMessage(
									ComWebViewActivity.this
											.getResources().getString(
													R.string.copySuccess))
							.setPositiveButton(
									ComWebViewActivity.this
											.getResources().getString(
													R.string.iKnow), null)
							.show();
						}else if ("productsBySeller".equals(uri.getHost())) {//跳转到商家首页
							// With no sellerID or an empty one nothing happens, and the page stays
							// put because true is still returned.
							String sellerID = uri.getQueryParameter("sellerID");
							if(sellerID!=null&&!sellerID.equals("")){
								Intent intent = new Intent();
								intent.setClass(ComWebViewActivity.this, SellerAllGoodsActivity.class);
								intent.putExtra("MemberID",sellerID);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ComWebViewActivity.this.startActivity(intent);
							}
						}
						 else {
							// Any other haimi host goes to the system as a browsable VIEW intent;
							// if no activity accepts it, the catch below loads the URL in this
							// WebView instead.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(uri);
							ComWebViewActivity.this.startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						view.loadUrl(url);
					}
				} else {
					// Links with no special host or scheme open in place, keeping navigation
					// inside this screen.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				if (event.getAction() == KeyEvent.KEYCODE_BACK) {
					webView.goBack();
					return true;
				}
				return super.shouldOverrideKeyEvent(view, event);
			}

		});
		// Must run before synCookies, whose CookieSyncManager.getInstance call throws if no
		// instance was created.
		CookieSyncManager.createInstance(this);
		String DOMAIN = PreferenceUtils.getPref(
				AppContext.prefsName, "DOMAIN");

		// Cookies are written only when a non-empty DOMAIN preference exists; otherwise the page
		// loads without them.
		if (DOMAIN != null && !DOMAIN.equals("")) {
			String phpsession = PreferenceUtils.getPref(
					AppContext.prefsName, "PHPSESSID");
			String DM_Auth = PreferenceUtils.getPref(AppContext.prefsName, "DM_Auth");
			String SERVERID = PreferenceUtils.getPref(AppContext.prefsName, "SERVERID");
			// Each argument is a complete name=value cookie string, set against DOMAIN as the URL.
			synCookies(this, DOMAIN, "PHPSESSID="
					+ phpsession, "DM_Auth ="
					+ DM_Auth, "SERVERID = " + SERVERID);
		}
	}

	/**
	 * Enables cookies, stores the three cookie strings for url one by one, then syncs so the
	 * WebView sees them.
	 */
	public static void synCookies(Context context, String url, String phpsession,
			String DM_auth, String SERVERID) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, phpsession);
		cookieManager.setCookie(url, DM_auth);
		cookieManager.setCookie(url, SERVERID);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only at its start does the activity's own back
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean analyticsEnabled =AppConfig.analyticsEnabled;
		try{
		// The page name comes from the first URL fragment that matches, in this fixed order; a URL
		// that matches none and has no query string reports no page start but still calls
		// MobclickAgent.onResume.
		if(analyticsEnabled&&url!=null&&!url.equals("")){
			if (url.contains("/wap/member/index/m/")) {
				MobclickAgent.onPageStart("seller_store");
			} else if (url.contains("/wap/person/account")) {
				MobclickAgent.onPageStart("my_balance");
			} else if (url.contains("wap/person/bonus")) {
				MobclickAgent.onPageStart("my_bonuses");
			} else if (url.contains("wap/order/logistics/o")) {
				MobclickAgent.onPageStart("logistics_tracking");
			} else if (url.contains("wap/common/faq/")) {
				MobclickAgent.onPageStart("qa");
			} else if (url.contains("/wap/contactus")) {
				MobclickAgent.onPageStart("contact_us");
			}else if (url.contains("wap/person/promocode")) {
				MobclickAgent.onPageStart("promotion_code");
			}else if(url.contains("?")){
				// Fallback page name from the pn parameter; e.g. .../x?a=1&pn=sale reports sale.
				getUrlPnName();
				MobclickAgent.onPageStart(name);
			}
			MobclickAgent.onResume(this);
		}}catch(Exception e){}
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean analyticsEnabled =AppConfig.analyticsEnabled;
		try{
		if(analyticsEnabled&&url!=null&&!url.equals("")){
			// Uses the same fragments in the same order as onResume, so each onPageStart gets an
			// onPageEnd with the same name.
			if (url.contains("/wap/member/index/m/")) {
				MobclickAgent.onPageEnd("seller_store");
			} else if (url.contains("/wap/person/account")) {
				MobclickAgent.onPageEnd("my_balance");
			} else if (url.contains("wap/person/bonus")) {
				MobclickAgent.onPageEnd("my_bonuses");
			} else if (url.contains("wap/order/logistics/o")) {
				MobclickAgent.onPageEnd("logistics_tracking");
			} else if (url.contains("wap/common/faq/")) {
				MobclickAgent.onPageEnd("qa");
			} else if (url.contains("/wap/contactus")) {
				MobclickAgent.onPageEnd("contact_us");
			}else if (url.contains("wap/person/promocode")) {
				MobclickAgent.onPageEnd("promotion_code");
			}else if(url.contains("?")){
				// name is usually already set by onResume; it is parsed again only if that left it
				// empty.
				if(name.equals("")){
					getUrlPnName();
				}
				MobclickAgent.onPageEnd(name);
			}
			MobclickAgent.onPause(this);
		}}catch(Exception e){}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The toast is posted through handler so it runs on the main thread, whichever thread
		// delivers this callback.
		handler.post(new Runnable() {
			public void run() {
				ToastUtil.show(ComWebViewActivity.this,
						getResources().getString(R.string.cancleShare));
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		handler.post(new Runnable() {
			public void run() {
				// A non-empty bounsId makes fetchBonus claim the bonus, and activityBonusHandler
				// reloads the page on success; the success toast shows either way.
				if (bounsId != null && !bounsId.equals("")) {
					CenterModel model = new CenterModel(ComWebViewActivity.this);
					model.fetchBonus(bounsId,
							new activityBonusHandler());
				}
				ToastUtil.show(ComWebViewActivity.this,
						getResources().getString(R.string.shareSuccess));
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.post(new Runnable() {
			public void run() {
				ToastUtil.show(ComWebViewActivity.this, getResources()
						.getString(R.string.sharefalied));
			}
		});
	}

	/**
	 * On success, reloads the starting url field rather than the current page, and broadcasts
	 * toRefreshBonus.
	 */
	class activityBonusHandler extends JsonResponseHandler {

		@Override
		public void onLoadSuccess(JSONObject result) {
			webView.loadUrl(url);
			Intent intent = new Intent("toRefreshBonus");
			sendBroadcast(intent);
		}

	}
	private String viewTitle;

	/**
	 * Splits the url on ?, takes the part after the first one, then splits on & and each pair on
	 * =; the first pn with a non-empty value wins. Example: p?x=1&pn=home&pn=b gives home. Without
	 * such a pair, name keeps its previous value.
	 */
	private void getUrlPnName() {
		String arry[] = url.split("\\?");
		if (arry != null && arry.length > 1) {
			String arr[] = arry[1].split("\\&");
			for (int i = 0; i < arr.length; i++) {
				String subArry[] = arr[i].split("\\=");
				if (subArry.length > 1) {
					if (subArry[0].equals("pn")) {
						name = subArry[1];
						return;
					}
				}
			}
		}
	}
}
