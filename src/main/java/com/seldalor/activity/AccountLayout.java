/*
 * A LinearLayout that inflates the account screen into itself and serves as the user's account
 * page. It sends each tapped row to the matching activity, web page or dialog, and most of these
 * first send a logged-out user to LoginActivity. The constructor inflates and binds the views,
 * attaches click listeners, registers a receiver and creates a Handler, in that order; the
 * listeners depend on views that findByView assigns. The "toRefreshMyCenter" broadcast reloads
 * account data through userCenterInfoHandler, which fills the balance, bonus and order counters
 * and sets userData for the head row and checkSetPassword. The "loginOut" broadcast and
 * loginOutHandler reset the page through initView, and share results arrive as toasts posted on
 * handler.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.seldalor.activity.shoppingcart.ShoppingCartListActivity;
import com.seldalor.entity.PhoneNumEntity;
import com.seldalor.entity.UpdateVersionEntity;
import com.seldalor.entity.UserCenterData;
import com.seldalor.entity.UserCenterEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.JsonResponseHandler;
import unnamed.ApiUrls;
import unnamed.LoginModel;
import unnamed.PhoneNumModel;
import unnamed.UserCenterModel;
import unnamed.CommonUtils;
import unnamed.SharePreferenceUtil;
import unnamed.StringUtils;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.BaseResponse;
import unnamed.BitmapUtils;
import unnamed.ToastUtil;
import unnamed.ImageFileSaver;
import unnamed.FileUtils;
import unnamed.JsonUtil;

/**  我的账户布局
 */

@SuppressLint("HandlerLeak")
public class AccountLayout extends LinearLayout implements View.OnClickListener, PlatformActionListener {

	/**
	 * The constructor casts the context here, so it throws ClassCastException for any context that
	 * is not a MainActivity. Every inflation, dialog, resource lookup and activity start in this
	 * class goes through this field.
	 */
	private MainActivity mainActivity = null;
	private LayoutInflater inflater = null;
	/**
	 * Stays null until userCenterInfoHandler gets a response with non-null data. The head-row
	 * click and checkSetPassword do nothing while it is null.
	 */
	UserCenterData userData;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Holds the balance as a whole-number string. It starts at "0" and is rewritten each time the
	 * account data loads.
	 */
	String blance = "0";
	private TextView tvCompanyPhone;
	RelativeLayout rlHead;
	RelativeLayout rlAttentionSeller,rlCollection,rlMyOrder,rlVersion,rlUnPay;
	RelativeLayout rlShippingDdisabled,rlFtgDisabled,rlRefundDisabled,rlBalance,rlBouns;
	RelativeLayout rlMyCart,rlAboutus,rlFeedback,rlQa;
	RelativeLayout  rlShareApp,rlClearCache;
	TextView tvUsername,tvVersion,tvCasheSize,tvBouns,tvBalance,tvUnpaidCount,tvUndeLivery,tvUnLoginDes;
	TextView tvUnReceipt,tvDrawBack;
	
	ImageView ivHead;
	
	RadioButton rbUnPay,rbShippingDisabled,rbFtgDisabledg,rbRefundDisabled;
	Button btMention;
	/**
	 * Assigned by updateHandler. The R.id.confirm click reads its buyer URL.
	 */
	UpdateVersionEntity updateEntity;
	/**
	 * Reassigned each time inputPassword builds a dialog, so it always points to the field in the
	 * newest dialog.
	 */
	EditText etPassword;
	Dialog dialog;
	ScrollView scrollView;
	/**
	 * Used only to move the share callbacks' toasts onto the thread that built this layout.
	 */
	Handler handler;
	
	/**
	 * findByView must run before setLisinter because setLisinter calls methods on the views that
	 * findByView assigns.
	 */
	public AccountLayout(Context context) {
		super(context);
		mainActivity = (MainActivity) context;
		findByView();
		setLisinter();
		registerBoradcastReceiver();
		// A Handler built with no Looper argument binds to the Looper of the constructing thread,
		// which is where the posted share toasts will run.
		handler = new Handler(){};
	}

	/**
	 * Inflates R.layout.layout_account with this layout as the parent, then looks up every view
	 * that the rest of the class uses.
	 */
	private void findByView() {
		inflater = mainActivity.getLayoutInflater();
		inflater.inflate(R.layout.layout_account, this);
		tvCompanyPhone = (TextView) findViewById(R.id.tvCompanyPhone);
		// The phone number is cached in a static field. When the field is empty, it is fetched
		// once, and getPhoneNumCallback fills both the cache and the label.
		if(StringUtils.isEmpty(HaitaoApplication.phoneNum)){
			PhoneNumModel model = new PhoneNumModel(mainActivity);
			model.loadPhoneNum(new getPhoneNumCallback());
		}else{
			tvCompanyPhone.setText(HaitaoApplication.phoneNum);
		}

		rlAttentionSeller = (RelativeLayout)findViewById(R.id.rlAttentionSeller);
		rlCollection = (RelativeLayout)findViewById(R.id.rlCollection);
		rlMyOrder = (RelativeLayout)findViewById(R.id.rlMyOrder);	
		tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(AppContext.versionName);//获取当前版本号
		rlVersion = (RelativeLayout)findViewById(R.id.rlVersion);		
		tvUsername = (TextView)findViewById(R.id.tvUsername);
		tvBouns = (TextView)findViewById(R.id.tvBouns);
		tvBalance = (TextView)findViewById(R.id.tvBalance);	
		ivHead = (ImageView)findViewById(R.id.ivHead);
		tvUnpaidCount = (TextView)findViewById(R.id.tvUnpaidCount);
		tvUndeLivery = (TextView)findViewById(R.id.tvUndeLivery);
		tvUnReceipt = (TextView)findViewById(R.id.tvUnReceipt);
		tvDrawBack = (TextView)findViewById(R.id.tvDrawBack);
		tvCasheSize = (TextView)findViewById(R.id.tvCasheSize);
		// This call must come after tvCasheSize is assigned because getFileSize writes to that
		// label.
		getFileSize();
		rbUnPay = (RadioButton)findViewById(R.id.rbUnPay);
		rbShippingDisabled = (RadioButton)findViewById(R.id.rbShippingDisabled);
		rbFtgDisabledg = (RadioButton)findViewById(R.id.rbFtgDisabledg);
		rbRefundDisabled = (RadioButton)findViewById(R.id.rbRefundDisabled);
		
		rlClearCache = (RelativeLayout)findViewById(R.id.rlClearCache);
		
		rlUnPay = (RelativeLayout)findViewById(R.id.rlUnPay);	
		rlShippingDdisabled = (RelativeLayout)findViewById(R.id.rlShippingDdisabled);
		rlFtgDisabled = (RelativeLayout)findViewById(R.id.rlFtgDisabled);			
		rlRefundDisabled = (RelativeLayout)findViewById(R.id.rlRefundDisabled);
		btMention = (Button)findViewById(R.id.btMention);
		rlAboutus = (RelativeLayout) findViewById(R.id.rlAboutus);
		rlHead = (RelativeLayout)findViewById(R.id.rlHead);
		// rlHead and rlQa get their click listeners here. The other rows get theirs in
		// setLisinter.
		rlHead.setOnClickListener(this);
		rlQa = (RelativeLayout) findViewById(R.id.rlQa);
		rlQa.setOnClickListener(this);
		rlBalance = (RelativeLayout) findViewById(R.id.rlBalance);
		rlBouns = (RelativeLayout) findViewById(R.id.rlBouns);
		rlAboutus = (RelativeLayout) findViewById(R.id.rlAboutus);
		rlShareApp = (RelativeLayout) findViewById(R.id.rlShareApp);
		tvUnLoginDes = (TextView)findViewById(R.id.tvUnLoginDes);
		rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		rlMyCart = (RelativeLayout)findViewById(R.id.rlMyCart);
		// Runs last because it writes to ivHead, tvUsername and tvUnLoginDes, which are assigned
		// above.
		ShowHeadPic();
	}

	/**
	 * Sends every row and radio button to this.onClick, which tells them apart by view id.
	 */
	private void setLisinter() {
		rlFeedback.setOnClickListener(this);
		rlMyOrder.setOnClickListener(this);
		rlClearCache.setOnClickListener(this);
		rlVersion.setOnClickListener(this);
		rlUnPay.setOnClickListener(this);
		rlShippingDdisabled.setOnClickListener(this);
		rlFtgDisabled.setOnClickListener(this);
		rlRefundDisabled.setOnClickListener(this);
		rbUnPay.setOnClickListener(this);
		rbShippingDisabled.setOnClickListener(this);
		rbFtgDisabledg.setOnClickListener(this);
		rbRefundDisabled.setOnClickListener(this);
		rlBalance.setOnClickListener(this);
		rlBouns.setOnClickListener(this);
		rlAboutus.setOnClickListener(this);
		rlShareApp.setOnClickListener(this);		
		rlAttentionSeller.setOnClickListener(this);
		rlCollection.setOnClickListener(this);
		btMention.setOnClickListener(this);
		rlMyCart.setOnClickListener(this);		
	}

	/**
	 * 输入密码
	 */
	private void inputPassword(){			
		// Builds a new dialog each time it is called, using the dialogview layout, and takes the
		// password from that layout's tvPassword field.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
		LinearLayout layout = (LinearLayout) mainActivity.getLayoutInflater().inflate(R.layout.dialogview, null);
		dialog.setView(layout);
		dialog.setTitle(mainActivity.getString(R.string.input_password));
		etPassword = (EditText) layout.findViewById(R.id.tvPassword);
		// The positive button carries the info_cancel label and does nothing except close the
		// dialog.
		dialog.setPositiveButton(mainActivity.getString(R.string.info_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		// The negative button, labelled pay_all, is the one that submits the password for
		// checking.
		dialog.setNegativeButton(mainActivity.getString(R.string.pay_all), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = etPassword.getText().toString();
				// An empty entry repeats the prompt as a toast and sends no request.
				if(password.equals("")){
					ToastUtil.showToast(mainActivity, mainActivity.getString(R.string.input_password));
				}else{
					UserCenterModel userCenterModel = new UserCenterModel(mainActivity);
					userCenterModel.verifyPayPassword(password, new JsonResponseHandler() {

						@Override
						public void onLoadSuccess(JSONObject result) {

						}
					});
				}
			}
		});
		dialog.show();
	}

	/**
	 * 判断是否设置了密码
	 */
	private void checkSetPassword() {
		// Does nothing until the account data has loaded. The check on the refund password ignores
		// case, so "SET" or "Set" go straight to inputPassword, and any other value offers the
		// set-password screen instead.
		if(userData != null){
			String state = userData.getRefundPassword();
			if (! state.toLowerCase().equals("set")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(mainActivity.getResources().getString(R.string.info_sys_tip));
				builder.setPositiveButton(mainActivity.getResources().getString(R.string.info_nowset), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intentSetPwd = new Intent();
						intentSetPwd.setClass(mainActivity, SetPayPwdActivity.class);
						intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The result returns to mainActivity under request code 123.
						mainActivity.startActivityForResult(intentSetPwd, 123);
					}
				});
				builder.setNegativeButton(mainActivity.getString(R.string.not_set), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(mainActivity.getResources().getString(R.string.info_setpwd));
				builder.show();
			} else {
				inputPassword();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Most cases share the same gate: when CommonUtils.isLogin() is false, LoginActivity is
		// started for result with request code 6001, and the row's own action is skipped.
		switch (v.getId()) {
		case R.id.btExit:
			LoginModel loginModel = new LoginModel(mainActivity);
			loginModel.logout(new loginOutHandler());
			break;
		case R.id.rlHead:
			if(!CommonUtils.isLogin()){
				Intent intentLogin = new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				// A logged-in tap before the account data arrives does nothing, because the
				// MemberID extra comes from userData.
				if(userData != null){
					Intent intentUserInfo = new Intent();
					intentUserInfo.setClass(mainActivity, UserInfoActivity.class);
					intentUserInfo.putExtra("MemberID",this.userData.getMemberID());
					intentUserInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivity.startActivityForResult(intentUserInfo, 103);
				}
			}
			break;
		case R.id.rlMyOrder:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				// Tab index passed to OrderListActivity: 0 for all orders, 1 for unpaid, 2 for
				// awaiting shipment, 3 for the ftg state and 4 for refunds. Each row and its radio
				// button pass the same index.
				goOrderList(0);
			}				
			break;
		case R.id.rlUnPay:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(1);
			}				
			break;
		case R.id.rbUnPay:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(1);
			}
			break;	
		case R.id.rlShippingDdisabled:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(2);
			}				
			break;
		case R.id.rbShippingDisabled:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(2);
			}
			break;
		case R.id.rlFtgDisabled:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(3);
			}				
			break;
		case R.id.rbFtgDisabledg:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(3);
			}
			break;
		case R.id.rlRefundDisabled:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(4);
			}				
			break;
		case R.id.rbRefundDisabled:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				goOrderList(4);
			}
			break;
		case R.id.rlMyCart:
			// The cart opens without a login check.
			Intent intent = new Intent(mainActivity,ShoppingCartListActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.rlBalance:
			if(!CommonUtils.isLogin()){//判断是否登录
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				Intent intentWeb = new Intent(mainActivity,ComWebViewActivity.class);
				// The balance and bonus rows both open ComWebViewActivity and pass the page
				// address in the "WAP" extra, taken from ApiUrls.
				intentWeb.putExtra("WAP", ApiUrls.balanceUrl);
				intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivity(intentWeb);
			}			
			break;
		case R.id.btMention:								
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				UserCenterModel userCenterModel = new UserCenterModel(mainActivity);
				// Calls verifyPayPassword with an empty password string.
				userCenterModel.verifyPayPassword("", new JsonResponseHandler() {
					
					@Override
					public void onLoadSuccess(JSONObject result) {
						
					}
				});
			}
			break;
		case R.id.rlBouns:
			if(!CommonUtils.isLogin()){
				Intent intentLogin=new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				Intent intentFunds= new Intent();
				intentFunds.putExtra("WAP", ApiUrls.bonusUrl);				
				intentFunds.setClass(mainActivity, ComWebViewActivity.class);
				intentFunds.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivity(intentFunds);
			}						
			break;
		case R.id.rlCollection:
			if(!CommonUtils.isLogin()){
				Intent intentLogin = new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				Intent intentLive = new Intent(mainActivity,LiveActivity.class);
				// LiveActivity opens on tab 2 for the collection row and on tab 1 for the
				// followed-sellers row.
				intentLive.putExtra("currentIndex", 2);
				intentLive.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivity(intentLive);
			}
			break;
		case R.id.rlAttentionSeller:
			if(!CommonUtils.isLogin()){//判断是否登录
				Intent intentLogin = new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivityForResult(intentLogin, 6001);
			}else{
				Intent intentSeller = new Intent(mainActivity,LiveActivity.class);
				intentSeller.putExtra("currentIndex", 1);
				intentSeller.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivity(intentSeller);
			}
			break;		
		case R.id.rlQa:
			// The Q&A and About-us rows open fixed web pages in ComWebViewActivity without any
			// login check.
			Intent intentQA = new Intent();
			intentQA.setClass(mainActivity, ComWebViewActivity.class);
			intentQA.putExtra("WAP","http://www.shop.example/wap/common/faq/c/18");
			intentQA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.startActivity(intentQA);
			break;
		case R.id.rlAboutus:
			Intent intentAbout = new Intent();
			intentAbout.setClass(mainActivity, ComWebViewActivity.class);
			intentAbout.putExtra("WAP","http://www.shop.example/wap/contactus");
			intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.startActivity(intentAbout);
			break;
		case R.id.rlShareApp:
			// Passes this layout as the PlatformActionListener, so the share outcome arrives in
			// onCancel, onComplete or onError.
			Bitmap appBitmap = CommonUtils.getBitmap(R.drawable.ic_launcher,mainActivity);
			CommonUtils.shareApp(mainActivity, this, appBitmap);					
			break;
		case R.id.rlFeedback:
			if(!CommonUtils.isLogin()){
				Intent intentLogin = new Intent();
				intentLogin.setClass(mainActivity, LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Unlike the other login gates, this one uses startActivity, so no 6001 result
				// comes back.
				mainActivity.startActivity(intentLogin);
			}else{
				//跳转到聊天界面
				Intent intentAsk = new Intent();
				intentAsk.setClass(mainActivity, AskActivity.class);
				// Opens the chat screen addressed to CommonUtils.receiveUid, with the feedbackSys
				// string as the displayed nickname.
				intentAsk.putExtra("ReceiveUID",CommonUtils.receiveUid);
				intentAsk.putExtra("lianxi", 2);
				intentAsk.putExtra("nickName", mainActivity.getResources().getString(R.string.feedbackSys));					
				intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.startActivity(intentAsk);
			}

			break;
		case R.id.rlClearCache:
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(mainActivity.getResources().getString(R.string.info_sys_tip));
			builder.setPositiveButton(mainActivity.getResources().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes AppContext.cachePath. On success it blanks the size label, and on
					// failure it only shows a toast.
					if(FileUtils.deleteDir(AppContext.cachePath)){
						tvCasheSize.setText("");
						ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.info_delfille_success));
					}else{
						ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.info_delfille_faile));
					}

				}
			});
			builder.setNegativeButton(mainActivity.getResources().getString(R.string.info_cancel), null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(mainActivity.getResources().getString(R.string.info_delfille_dialog));
			builder.show();
			break;
		case R.id.rlVersion:
			LoginModel model = new LoginModel(mainActivity);
			// Sends the current version name to the server, and updateHandler handles the reply.
			model.checkUpdate(AppContext.versionName, new updateHandler());
			break;
		case R.id.confirm:					
			Intent download = new Intent();                       //创建Intent对象
			download.setAction(Intent.ACTION_VIEW);                    //为Intent设置Action属性             
			// Opens the buyer URL from the last update response with ACTION_VIEW. This depends on
			// updateHandler having already filled updateEntity.
			download.setData(Uri.parse(updateEntity.getData().getBuyer_url()));//安装包下载地址  
			mainActivity.startActivity(download);                                          //打开下载地址  
			break;
		default:
			break;
		}
	}

	/**
	 * Starts OrderListActivity on the tab given by index (0 to 4, as used in onClick), with
	 * FLAG_ACTIVITY_CLEAR_TOP set.
	 */
	private void goOrderList(int index){
		Intent intentOrder = new Intent();
		intentOrder.setClass(mainActivity, OrderListActivity.class);
		intentOrder.putExtra("index", index);
		intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainActivity.startActivity(intentOrder);
	}

	/**获取缓存数据大小
	 */
	private void getFileSize(){	
		// new File never returns null, so only the exists() check matters. When the directory is
		// missing or the formatted size is empty, the label keeps its previous text.
		File file = new File(CommonUtils.cacheDir);
		
		if(file != null && file.exists()){
			String fileSize =  FileUtils.getFormatSize(file);
			if(!fileSize.equals("")){
				tvCasheSize.setText(mainActivity.getResources().getString(R.string.useed)+fileSize);
			}
		}
	}

	/**
	 * Handles the two actions registered in registerBoradcastReceiver. Any other action falls
	 * through without effect.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh is acted on only while logged in. The stored nickname is shown at once, or
			// the logged-out label if it is null or empty, and the full account data is then
			// reloaded.
			if(intent.getAction().equals("toRefreshMyCenter") && CommonUtils.isLogin() ){					
					String str = PreferenceUtils.getValue(mainActivity, "NICKNAME");					
					if(str != null && !str.equals("") && CommonUtils.isLogin() ){
						tvUsername.setText(str);
					}else{
						tvUsername.setText(mainActivity.getResources().getString(R.string.center_loginout_username));
					}				
					tvUsername.setVisibility(View.VISIBLE);
					
					UserCenterModel userCenterModel = new UserCenterModel(context);
					userCenterModel.loadUserCenter(new userCenterInfoHandler());	
			}else if(intent.getAction().equals("loginOut")){						
				// Sent by loginOutHandler, among other possible senders. It returns the page to
				// its logged-out appearance.
				initView();												
			}

		}					
	};

	/**
	 * 向系统注册广播
	 */
	private void registerBoradcastReceiver(){
		// The receiver is registered on mainActivity, so it is tied to that activity's context and
		// not to this view's attachment.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("toRefreshMyCenter");
		myIntentFilter.addAction("loginOut");
		//注册广播
		mainActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


	@Override
	public void onCancel(Platform arg0, int arg1) {
		// The three share callbacks post their toasts through handler, so the toast is shown on
		// the thread that built this layout, whatever thread the callback runs on.
		handler.post(new Runnable(){
			@Override
			public void run() {
				ToastUtil.showToast(mainActivity,mainActivity.getResources().getString(R.string.cancleShare));
			}
		});		
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				ToastUtil.showToast(mainActivity,mainActivity.getResources().getString(R.string.shareSuccess));
			}
		});		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(mainActivity,mainActivity.getResources().getString(R.string.sharefalied));
			}
		});
	}

	/**
	 * Runs when the logout request succeeds. It shows the server's message, clears the stored
	 * login data, broadcasts "loginOut", opens LoginActivity for result 6001 and resets this page.
	 */
	class loginOutHandler extends JsonResponseHandler{

		@Override
		public void onLoadSuccess(JSONObject result) {
			BaseResponse baseResponse = JsonUtil.fromJson(result.toString(), BaseResponse.class);
			ToastUtil.showToast(mainActivity, baseResponse.msg);							
			sharePreferenceUtil.clear(mainActivity);
			PreferenceUtils.putValue(mainActivity, "USERID", "");
			// The broadcast also reaches this layout's own receiver, so initView runs once through
			// it and once directly below.
			Intent intentClear = new Intent("loginOut");
			mainActivity.sendBroadcast(intentClear);
			Intent intentLogin = new Intent();
			intentLogin.setClass(mainActivity, LoginActivity.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.startActivityForResult(intentLogin, 6001);							
			initView();
			PreferenceUtils.saveValue(AppContext.appContext, "USERMOBILE", "");
			PreferenceUtils.saveValue(AppContext.appContext, "NICKNAME", "");	
			CommonUtils.clearLoginInfo(mainActivity);
			CommonUtils.clearUserData();
		}		
	}

	/**
	 * 退出登录后初始化页面信息
	 */
	private void initView(){
		ShowHeadPic();
		tvUsername.setText(mainActivity.getResources().getString(R.string.center_loginout_username));
		tvUnLoginDes.setVisibility(View.VISIBLE);
		tvBalance.setVisibility(View.GONE);
		tvBouns.setVisibility(View.GONE);
		tvUnpaidCount.setVisibility(View.GONE);
		tvUndeLivery.setVisibility(View.GONE);
		tvUnReceipt.setVisibility(View.GONE);
		tvDrawBack.setVisibility(View.GONE);
		btMention.setVisibility(View.GONE);
	}

	/**
	 * 显示头像
	 */
	private void ShowHeadPic(){
		// When logged in, the avatar comes from head.jpg in CommonUtils.cacheDir, the file that
		// userCenterInfoHandler saves. If that file is missing, the default picture is shown.
		if(CommonUtils.isLogin()){
			String headPicPath = CommonUtils.cacheDir + "head.jpg";
			File file = new File(headPicPath);
			if(file.exists()){
				ivHead.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapFactory.decodeFile(headPicPath)));
			}else{
				ivHead.setImageResource(R.drawable.com_morentx_default);
			}
			// Only null counts as "no nickname" here. An empty stored string is still shown, and
			// it hides tvUnLoginDes.
			if(PreferenceUtils.getValue(mainActivity, "NICKNAME") != null){
				tvUsername.setText(PreferenceUtils.getValue(mainActivity, "NICKNAME"));
				tvUsername.setVisibility(View.VISIBLE);
				tvUnLoginDes.setVisibility(View.GONE);
			}else{
				tvUsername.setText(getResources().getString(R.string.center_loginout_username));
				tvUsername.setVisibility(View.VISIBLE);
			}
		}else{
			ivHead.setImageResource(R.drawable.com_morentx_default);
			tvUsername.setText(getResources().getString(R.string.center_loginout_username));
			tvUsername.setVisibility(View.VISIBLE);
			tvUnLoginDes.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the update check as done even when the response has no data. A decision of 0 shows the
	 * same-version toast, and any other value is passed to showUpdateDialog along with the notes,
	 * URL and latest version.
	 */
	class updateHandler extends JsonResponseHandler{

		@Override
		public void onLoadSuccess(JSONObject result) {
			updateEntity = JsonUtil.fromJson(result.toString(), UpdateVersionEntity.class);
			CommonUtils.hasCheckedUpdate = true;
			if(updateEntity.getData() != null && updateEntity.getData().getUpdate() != null ){	
				if( updateEntity.getData().getUpdate().getDecision() == 0){
					ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.sameVersion));
				}else{
					CommonUtils.showUpdateDialog(mainActivity, mainActivity, updateEntity.getData().getUpdate().getDecision(), updateEntity.getData().getUpdate().getRelease_note(), updateEntity.getData().getUpdate().getUrl(),0,updateEntity.getData().getUpdate().getLastest_version());
				}
			}						
		}				
	}

	/**
	 * Fills the page from a UserCenterEntity. If the response has no data, the page and userData
	 * are left unchanged.
	 */
	class userCenterInfoHandler extends JsonResponseHandler{
		@Override
		public void onLoadSuccess(JSONObject result) {
			UserCenterEntity userCenter = JsonUtil.fromJson(result.toString(), UserCenterEntity.class);
			if(userCenter.getUserCenterData() != null){
				userData = userCenter.getUserCenterData();
				if(!CommonUtils.isLogin()){
					tvUnLoginDes.setVisibility(View.VISIBLE);
				}else{
					tvUnLoginDes.setVisibility(View.GONE);
				}
				ShowHeadPic();
				// The avatar loads asynchronously. Once it arrives, it is shown rounded and saved
				// as head.jpg so that ShowHeadPic can use it later. A failed save is only logged.
				ImageLoader.getInstance().loadImage(userCenter.getUserCenterData().getAvatar(), HaitaoApplication.options_user, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageFileSaver imageSaver = new ImageFileSaver(mainActivity);
						if(loadedImage != null){
							ivHead.setImageBitmap(BitmapUtils.toRoundBitmap(loadedImage));
							try {
								imageSaver.saveBitmap(CommonUtils.cacheDir , "head.jpg", loadedImage);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
				PreferenceUtils.saveValue(mainActivity, "NICKNAME", userCenter.getUserCenterData().getNickName());
				tvUsername.setText(userCenter.getUserCenterData().getNickName());
				// The balance is parsed as a double and cast to long, which drops the fraction:
				// "128.75" becomes 128, which is shown as "128" after the rmb_mark prefix.
				blance = ((long)Double.parseDouble(userCenter.getUserCenterData().getBalance()))+"";
				tvBalance.setVisibility(View.VISIBLE);
				tvBalance.setText(mainActivity.getResources().getString(R.string.rmb_mark)+blance);
				tvBouns.setVisibility(View.VISIBLE);
				// The bonus count is shown with a "个" suffix.
				tvBouns.setText(userCenter.getUserCenterData().getBonuses()+"个");
				// Integer.parseInt requires both fields to be decimal integers. Their sum gives
				// the unpaid badge, so "2" and "1" show 3, while a total of 0 or less hides the
				// badge.
				int num = Integer.parseInt(userCenter.getUserCenterData().getEscrowWaitBuyerPayall()) + Integer.parseInt(userCenter.getUserCenterData().getEscrowWaitBuyerDownpay());
				if(num >0){
					tvUnpaidCount.setText(num+"");
					tvUnpaidCount.setVisibility(View.VISIBLE);
				}else{
					tvUnpaidCount.setVisibility(View.GONE);
				}				
				PreferenceUtils.saveValue(AppContext.appContext, "USERMOBILE", userData.getMobileNumber());
				// These three counters are compared as strings with "0". Any other text is shown
				// as it is.
				if(!userCenter.getUserCenterData().getEscrowWaitSellerShip().equals("0")){//待发货
					tvUndeLivery.setText(userCenter.getUserCenterData().getEscrowWaitSellerShip()+"");
					tvUndeLivery.setVisibility(View.VISIBLE);
				}else{
					tvUndeLivery.setVisibility(View.GONE);
				}
				if(!userCenter.getUserCenterData().getEscrowWaitTakeover().equals("0")){//待收货
					tvUnReceipt.setText(userCenter.getUserCenterData().getEscrowWaitTakeover());
					tvUnReceipt.setVisibility(View.VISIBLE);
				}else{
					tvUnReceipt.setVisibility(View.GONE);
				}
				if(!userCenter.getUserCenterData().getEscrowTakeoverArgue().equals("0")){//退款供货
					tvDrawBack.setText(userCenter.getUserCenterData().getEscrowTakeoverArgue()+"");
					tvDrawBack.setVisibility(View.VISIBLE);
				}else{
					tvDrawBack.setVisibility(View.GONE);
				}
				// Refreshes the cache-size label after the reload. The avatar save above is
				// asynchronous, so it may not be counted yet.
				getFileSize();
				btMention.setVisibility(View.VISIBLE);
				// Scrolls the page back to the top after the content is refilled.
				scrollView.fullScroll(ScrollView.FOCUS_UP);//打开页面后ScrollView滚动到顶部
			}
		}

	}
	
	/**
	 * Caches the fetched contact number in HaitaoApplication.phoneNum, so later layouts skip the
	 * request in findByView, and it also shows the number on this page.
	 */
	public class getPhoneNumCallback extends JsonResponseHandler{

		protected getPhoneNumCallback() {
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			PhoneNumEntity num = JsonUtil.fromJson(result.toString(), PhoneNumEntity.class);
			HaitaoApplication.phoneNum = num.getData().getHaimi_contact();
			tvCompanyPhone.setText(num.getData().getHaimi_contact());
		}
	}		
}
