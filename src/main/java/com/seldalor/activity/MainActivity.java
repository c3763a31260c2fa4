/*
 * Runs the app's main tabbed screen: five page views sit in a pager, and radio-button tabs move
 * between them. A tab tap updates the shared selection flags in CommonUtils, sends a refresh
 * broadcast, and closes and opens MobclickAgent page tracking around the page change. On launch
 * the screen may cover itself with a cached startup image that has a countdown skip button, and it
 * fetches fresh image details from the server for the next launch. It also keeps the cart-count
 * and message-count badges current. A broadcast receiver lets other screens switch tabs or request
 * a recount. It is unregistered in onDestroy together with the receivers held by the page views.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.shoppingcart.ShoppingCartListActivity;
import com.seldalor.adapter.MainAdapter;
import com.seldalor.entity.CartCountEntity;
import com.seldalor.entity.MsgCountData;
import com.seldalor.entity.MsgCountEntity;
import com.seldalor.entity.StartUpImagesEntity;
import com.lanvarex.comm.CircleProgressBar;
import com.lanvarex.component.CostomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.GoodsModel;
import unnamed.LoginModel;
import unnamed.MessageModel;
import unnamed.CommonUtils;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.JsonUtil;

/**
 * top_view, RemoveContentView and AddContentView come from the superclass; every title-bar change
 * and the cart badge here go through top_view.
 */
public class MainActivity extends BaseHaimiContentActivity implements
        View.OnClickListener {
    /**
     * Total countdown length in milliseconds for the startup overlay. The countdown thread takes
     * 101 steps (i from 0 to 100) and sleeps ADTIME / 100 = 50 ms after each, so the overlay
     * closes after about 5.05 s.
     */
    private static final int ADTIME = 5000;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because current epoch millis is far above 2000.
     */
    private long exitTime = 0;
    // RadioButton对象
    private RadioButton rbHome;
    public RadioButton rbLive;
    public RadioButton rbSearch;
    public RadioButton rbMsg;
    private RadioButton rbMyCenter;
    MainAdapter mainPagerAdapter;
    private ImageView ivTopLayer;
    private CircleProgressBar ivSkip;
    private RelativeLayout rlBottom;
    private AccountLayout accountLayout;
    private MainLayout mainLayout;
    private TaoLiveLayout liveLayout;
    private MessageLayout msgLayout;
    private SearchLayout searchLayout;
    private long lastRefreshTime = -1;
    /**
     * Set once the overlay is dismissed by a tap on the image, the skip button or the end of the
     * countdown. The countdown thread reads it from the background to stop early, and the handler
     * reads it so the closing steps run at most once.
     */
    private boolean isClose = false;
    GoodsModel goodsModel;
    /**
     * Created on first need, here or in the receiver, and reused for every message-count request.
     */
    private MessageModel model;
    private ArrayList<View> pageViewList;
    /**
     * The message badge is built on the first successful count load and is then reused and
     * re-attached to rlBottom on each later load.
     */
    private TextView tvMsgCount;
    /**
     * Null until getViewPager runs. onCreate calls getViewPager before it registers the receiver,
     * so the receiver, tab and result handlers can use it.
     */
    public CostomViewPager costomViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initTitle installs the activity_main layout, so findView can only find
        // the views after it. startup and setListener use ivTopLayer and ivSkip from findView. The
        // receiver is registered last because it uses costomViewPager.
        super.onCreate(savedInstanceState);
        AppContext.currentActivity = this;
        initTitle();
        findView();
        startup();
        setListener();
        getViewPager();
        registerBoradcastReceiver();
        // Home is the first page shown, so the flag starts true and a later tap on the home tab
        // counts as a re-tap that broadcasts toRefreshHome.
        CommonUtils.homeSelected = true;
        CommonUtils.homeRefreshCount = 1;
        if (model == null) {
            model = new MessageModel(this);
        }
        if (CommonUtils.isLogin()) {
            CommonUtils.cartLoaded = false;
            model.loadMsgCount(new getMsgCountHandler());
            CommonUtils.cartLoaded = true;
        }
        // Opens tracking for the first page. setPageEndName closes it when another tab is chosen
        // or the activity pauses.
        if (AppConfig.statsEnabled) {
            MobclickAgent.onPageStart("home");
        }
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. The countdown thread
     * sends one empty message here when its loop ends, and this is how the overlay gets hidden
     * from a background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(500);

            AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
            mHideAnimation.setDuration(1000);
            mHideAnimation.setFillAfter(true);
            // If the user already closed the overlay, isClose is true and the late message from
            // the countdown thread does nothing.
            if (!isClose) {
                ivTopLayer.startAnimation(mHideAnimation);
                goInvestigationActivity();
                ivTopLayer.setClickable(false);
                ivTopLayer.setVisibility(View.GONE);
                ivSkip.setVisibility(View.GONE);
                ivSkip.setClickable(false);
                isClose = true;
            }
        }

    };

    /**
     * Chooses the launch path from the cached startup-image entry in the "share" preferences. On
     * the first run it only clears the first-run flag and may open the investigation screen. On
     * later runs it shows the cached image if the entry is still valid, and in every case it asks
     * the server for a new entry.
     */
    private void startup() {
        final SharedPreferences sharedPreferences = getSharedPreferences(
                "share", Context.MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        final String url = sharedPreferences.getString("Url", "");
        final String expiryTime = sharedPreferences
                .getString("ExpiryTime", "0");
        final String type = sharedPreferences.getString("Type", "");
        final String relationID = sharedPreferences.getString("RelationID", "");
        // The first-run branch writes the flag and returns without a server request, so the first
        // run never shows the overlay and has no entry cached for the next run.
        if (isFirstRun) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            goInvestigationActivity();
        } else {
            // ExpiryTime is stored as epoch seconds in text form. For example, a stored "1000"
            // read at epoch second 900 gives 100, which is still valid. The default "0" always
            // gives a negative value and is treated as expired. A non-numeric stored value makes
            // parseLong throw.
            long overTime = Long.parseLong(expiryTime)
                    - (System.currentTimeMillis() / 1000);
            // Expired entry: no overlay is shown, so the investigation check runs at once, and new
            // image details are requested.
            if (overTime <= 0) {
                goInvestigationActivity();
                LoginModel loginModel = new LoginModel(this);
                loginModel.load(new JsonResponseHandler() {
                    @Override
                    public void onLoadSuccess(JSONObject result) {
                        // Only the first element of the returned list is used. Its four fields
                        // replace the cached entry that the next launch's expiry check reads.
                        final StartUpImagesEntity startUpImagesEntity = (StartUpImagesEntity) JsonUtil
                                .fromJson(result.toString(),
                                        StartUpImagesEntity.class);
                        if (startUpImagesEntity.getData() != null
                                && startUpImagesEntity.getData().size() > 0) {
                            SharedPreferences.Editor editor = sharedPreferences
                                    .edit();
                            editor.putString("Url", startUpImagesEntity
                                    .getData().get(0).getUrl());
                            editor.putString("ExpiryTime", startUpImagesEntity
                                    .getData().get(0).getExpiryTime());
                            editor.putString("Type", startUpImagesEntity
                                    .getData().get(0).getType());
                            editor.putString("RelationID", startUpImagesEntity
                                    .getData().get(0).getRelationID());
                            editor.commit();
                            // The download runs on its own thread because Android rejects network
                            // access on the main thread. It writes to cachePath + "startup.jpg",
                            // the same file the overlay branch decodes.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        String urlPath = startUpImagesEntity
                                                .getData().get(0)
                                                .getImagePath();
                                        URL url = new URL(urlPath);
                                        HttpURLConnection conn = (HttpURLConnection) url
                                                .openConnection();
                                        conn.setConnectTimeout(1000 * 6);
                                        // Any status other than 200 throws into the catch below,
                                        // which only prints the trace, so the old cached image
                                        // stays in place.
                                        if (conn.getResponseCode() == 200) {
                                            InputStream inSream = conn
                                                    .getInputStream();
                                            WelcomeActivity.readAsFile(
                                                    inSream,
                                                    new File(CommonUtils.cachePath
                                                            + "startup.jpg"));
                                        } else {
                                            throw new RuntimeException(
                                                    MainActivity.this.getString(R.string.error_unknow));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // An empty or missing list deletes the cached image. A later launch
                            // whose stored expiry is still in the future then finds no file and
                            // hides the overlay.
                            CommonUtils.deleteFile(new File(
                                    CommonUtils.cachePath + "startup.jpg"));
                        }
                    }
                });
            } else {
                // Valid entry: the overlay is shown. A tap on the image sends the user to the
                // stored target (Type, RelationID, Url, as read from preferences before this
                // listener was made) and closes the overlay.
                ivSkip.setVisibility(View.VISIBLE);
                ivTopLayer.setVisibility(View.VISIBLE);
                ivTopLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goInvestigationActivity();
                        CommonUtils.handleStartUpClick(MainActivity.this, type,
                                relationID, url);
                        isClose = true;
                        ivTopLayer.setVisibility(View.GONE);
                        ivTopLayer.setClickable(false);
                        ivSkip.setVisibility(View.GONE);
                        ivSkip.setClickable(false);
                    }
                });
                // The overlay is only kept if the image file exists. Valid preferences with no
                // file, for example after a failed download, hide both views.
                File file = new File(CommonUtils.cachePath + "startup.jpg");
                if (file.exists()) {
                    ivTopLayer.setImageBitmap(BitmapFactory
                            .decodeFile(CommonUtils.cachePath + "startup.jpg"));
                    new Thread() {
                        @Override
                        public void run() {
                            // Moves the skip button's ring from 0 to 100 off the UI thread through
                            // setProgressNotInUiThread. It stops as soon as isClose becomes true.
                            int i = 0;
                            while (i <= 100) {
                                if (isClose) {
                                    break;
                                }
                                Log.i("shell", "i---------------->" + i);
                                ivSkip.setProgressNotInUiThread(i);
                                i++;
                                try {
                                    sleep(ADTIME / 100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sent whether the loop finished or broke early. In the early case
                            // isClose is already true and the handler ignores it.
                            Message message = new Message();
                            handler.sendMessage(message);
                        }
                    }.start();
                } else {
                    ivSkip.setVisibility(View.GONE);
                    ivTopLayer.setVisibility(View.GONE);
                }
            }
            // Runs on every launch after the first, whether the cached entry was valid or expired,
            // so the stored entry and image are refreshed for the next launch.
            LoginModel loginModel = new LoginModel(this);
            loginModel.load(new JsonResponseHandler() {
                @Override
                public void onLoadSuccess(JSONObject result) {
                    final StartUpImagesEntity startUpImagesEntity = (StartUpImagesEntity) JsonUtil
                            .fromJson(result.toString(),
                                    StartUpImagesEntity.class);
                    if (startUpImagesEntity.getData() != null
                            && startUpImagesEntity.getData().size() > 0) {
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        editor.putString("Url", startUpImagesEntity.getData()
                                .get(0).getUrl());
                        editor.putString("ExpiryTime", startUpImagesEntity
                                .getData().get(0).getExpiryTime());
                        editor.putString("Type", startUpImagesEntity.getData()
                                .get(0).getType());
                        editor.putString("RelationID", startUpImagesEntity
                                .getData().get(0).getRelationID());
                        editor.commit();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String urlPath = startUpImagesEntity
                                            .getData().get(0).getImagePath();
                                    URL url = new URL(urlPath);
                                    HttpURLConnection conn = (HttpURLConnection) url
                                            .openConnection();
                                    conn.setConnectTimeout(1000 * 6);
                                    if (conn.getResponseCode() == 200) {
                                        InputStream inSream = conn
                                                .getInputStream();
                                        WelcomeActivity
                                                .readAsFile(
                                                        inSream,
                                                        new File(
                                                                CommonUtils.cachePath
                                                                        + "startup.jpg"));
                                    } else {
                                        throw new RuntimeException(
                                                MainActivity.this.getString(R.string.error_unknow));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        CommonUtils.deleteFile(new File(CommonUtils.cachePath
                                + "startup.jpg"));
                    }
                }
            });
        }
    }

    /**
     * Inflates activity_main and puts it in place of the base content, then sets up the title bar
     * for the home page. This must run before any findViewById call.
     */
    private void initTitle() {
        View view = this.getLayoutInflater().inflate(
                R.layout.activity_main, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(
                R.string.main_title));
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        RemoveContentView();
        AddContentView(view);
        // The first cart-count request starts here. Its handler only touches top_view, so it does
        // not need the tab views found later.
        getCartCount();
    }

    /**
     * NewApi is suppressed because View.setBackground needs API 16.
     */
    @SuppressLint("NewApi")
    private void findView() {
        ivTopLayer = (ImageView) findViewById(R.id.ivTopLayer);
        ivSkip = (CircleProgressBar) findViewById(R.id.ivSkip);
        ivSkip.setBackground(getResources().getDrawable(
                R.drawable.com_qidongye_tiaoguo));
        rbHome = (RadioButton) findViewById(R.id.rbHome);
        rbLive = (RadioButton) findViewById(R.id.rblive);
        rbSearch = (RadioButton) findViewById(R.id.rbSearch);
        rbMsg = (RadioButton) findViewById(R.id.rbMsg);
        rbMyCenter = (RadioButton) findViewById(R.id.rbCenter);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
    }

    /**
     * The tabs get touch listeners instead of click listeners. The shared listener returns false,
     * so each RadioButton still checks itself as usual.
     */
    private void setListener() {
        rbHome.setOnTouchListener(onTouch);
        rbLive.setOnTouchListener(onTouch);
        rbSearch.setOnTouchListener(onTouch);
        rbMsg.setOnTouchListener(onTouch);
        rbMyCenter.setOnTouchListener(onTouch);
        // The skip button closes the overlay at once without the fade. Setting isClose also ends
        // the countdown loop at its next step.
        ivSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                ivTopLayer.setVisibility(View.GONE);
                ivTopLayer.setClickable(false);
                ivSkip.setVisibility(View.GONE);
                ivSkip.setClickable(false);
                goInvestigationActivity();
            }
        });
        // The title bar's right-hand target opens the shopping cart list.
        top_view.rlMoreTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this,
                        ShoppingCartListActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * The order of pageViewList fixes the page indexes used throughout this class: 0 home, 1 live,
     * 2 search, 3 messages, 4 account.
     */
    public void getViewPager() {
        mainLayout = new MainLayout(this);
        liveLayout = new TaoLiveLayout(this);
        searchLayout = new SearchLayout(this);
        msgLayout = new MessageLayout(this);
        accountLayout = new AccountLayout(this);
        // The pager, its adapter and its listeners are set up only on the first call, while
        // costomViewPager is still null.
        if (costomViewPager == null) {
            pageViewList = new ArrayList<View>();
            pageViewList.add(mainLayout);
            pageViewList.add(liveLayout);
            pageViewList.add(searchLayout);
            pageViewList.add(msgLayout);
            pageViewList.add(accountLayout);
            mainPagerAdapter = new MainAdapter(this, pageViewList);
            costomViewPager = (CostomViewPager) this
                    .findViewById(R.id.main_viewpager);
            costomViewPager.requestDisallowInterceptTouchEvent(true);
            costomViewPager.setAdapter(mainPagerAdapter);
            costomViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Returning true consumes every touch on the pager, so swiping never changes pages.
            // Pages change only through setCurrentItem from tabs, broadcasts and activity results.
            costomViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }

    /**
     * Back never finishes the activity directly. ExitApp needs two presses within two seconds.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp();
        }
        return false;
    }

    /**
     * Example: with exitTime 0, a press at t=10000 shows the toast and stores 10000. A second
     * press at 11500 (gap 1500) finishes and clears app data. A press at 12500 instead (gap 2500)
     * would show the toast again and restart the window.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.show(MainActivity.this, getString(R.string.info_again_exit));
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
            CommonUtils.clearAppData();
        }
    }

    /**
     * Unregisters this activity's receiver and the receivers exposed by each page layout. A layout
     * whose receiver field is null is skipped.
     */
    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (accountLayout.mBroadcastReceiver != null)
            unregisterReceiver(accountLayout.mBroadcastReceiver);
        if (msgLayout.msgChangeReceiver != null)
            unregisterReceiver(msgLayout.msgChangeReceiver);
        if (searchLayout.mBroadcastReceiver != null)
            unregisterReceiver(searchLayout.mBroadcastReceiver);
        if (liveLayout.mBroadcastReceiver != null)
            unregisterReceiver(liveLayout.mBroadcastReceiver);
        if (mainLayout.mBroadcastReceiver != null)
            unregisterReceiver(mainLayout.mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Acts only on ACTION_UP. For each tab it closes tracking of the current page before
     * setCurrentItem and opens tracking of the new page after it, because both helpers read
     * getCurrentItem. A refresh broadcast is sent when the tab was already selected (a re-tap) or
     * its refresh count is still zero.
     */
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.rbHome:
                            setPageEndName();
                            getCartCount();
                            // Home and live also reload the cart count, and they mark the cart as
                            // loaded before broadcasting their refresh.
                            if (CommonUtils.homeSelected
                                    || CommonUtils.homeRefreshCount == 0) {
                                CommonUtils.cartLoaded = true;
                                Intent intentRefreshHome = new Intent(
                                        "toRefreshHome");
                                sendBroadcast(intentRefreshHome);
                            }
                            costomViewPager.setCurrentItem(0);
                            CommonUtils.homeSelected = true;
                            CommonUtils.liveSelected = false;
                            CommonUtils.searchSelected = false;
                            CommonUtils.msgSelected = false;
                            CommonUtils.homeRefreshCount++;
                            setStartPageName();
                            break;
                        case R.id.rblive:
                            setPageEndName();
                            getCartCount();
                            if (CommonUtils.liveSelected
                                    || CommonUtils.liveRefreshCount == 0) {
                                CommonUtils.cartLoaded = true;
                                Intent intentRefreshLive = new Intent(
                                        "toRefreshLive");
                                sendBroadcast(intentRefreshLive);
                            }
                            costomViewPager.setCurrentItem(1);
                            // The live page's listener branch leaves the title bar's visibility
                            // unchanged, so it is made visible here in case the search or message
                            // page hid it.
                            top_view.setVisibility(View.VISIBLE);
                            CommonUtils.liveSelected = true;
                            CommonUtils.homeSelected = false;
                            CommonUtils.searchSelected = false;
                            CommonUtils.msgSelected = false;
                            CommonUtils.liveRefreshCount++;
                            setStartPageName();
                            break;
                        case R.id.rbSearch:
                            setPageEndName();
                            // Search does not reload the cart count.
                            if (CommonUtils.searchSelected || CommonUtils.searchRefreshCount == 0) {
                                Intent intentRefreshSearch = new Intent(
                                        "toRefreshSearch");
                                sendBroadcast(intentRefreshSearch);
                            }
                            costomViewPager.setCurrentItem(2);
                            CommonUtils.searchSelected = true;
                            CommonUtils.homeSelected = false;
                            CommonUtils.liveSelected = false;
                            CommonUtils.msgSelected = false;
                            CommonUtils.searchRefreshCount++;
                            setStartPageName();
                            break;
                        case R.id.rbMsg:
                            setPageEndName();
                            // Messages need a login. When logged in, the refresh count goes up
                            // only when a refresh is actually broadcast, unlike the home, live and
                            // search tabs, which always increment.
                            if (CommonUtils.isLogin()) {
                                if (CommonUtils.msgSelected
                                        || CommonUtils.msgRefreshCount == 0) {
                                    Intent intentRefreshMsg = new Intent(
                                            "toRefreshMsg");
                                    sendBroadcast(intentRefreshMsg);
                                    CommonUtils.msgRefreshCount++;
                                }
                                costomViewPager.setCurrentItem(3);
                                CommonUtils.msgSelected = true;
                                CommonUtils.homeSelected = false;
                                CommonUtils.liveSelected = false;
                                CommonUtils.searchSelected = false;
                            } else {
                                // Not logged in: the pager stays where it is, but msgSelected
                                // records the intended tab so that onActivityResult can open
                                // messages after a successful login (request and result 6001).
                                CommonUtils.msgSelected = true;
                                Intent intentLogin = new Intent();
                                intentLogin.setClass(MainActivity.this, LoginActivity.class);
                                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intentLogin, 6001);
                            }
                            setStartPageName();
                            break;
                        case R.id.rbCenter:
                            setPageEndName();
                            // The account page hides the cart badge by passing count 0 with
                            // visibility false, and it clears all four selection flags because
                            // there is no flag for this tab.
                            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, false);
                            CommonUtils.msgSelected = false;
                            CommonUtils.homeSelected = false;
                            CommonUtils.liveSelected = false;
                            CommonUtils.searchSelected = false;
                            costomViewPager.setCurrentItem(4);
                            // The account page opens even without a login. Only its refresh
                            // broadcast depends on login.
                            if (CommonUtils.isLogin()) {
                                Intent button5Intent = new Intent(
                                        "toRefreshMyCenter");
                                sendBroadcast(button5Intent);
                            }
                            setStartPageName();
                            break;
                    }
                    break;
            }
            return false;
        }
    };

    // 跳转结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are matched as literal pairs. toRefreshLive and
        // toRefreshMyCenter are also in this activity's own filter, so sending them here also
        // moves the pager to page 1 or page 4 through mBroadcastReceiver.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1002) {
            costomViewPager.setCurrentItem(1);
            rbLive.setChecked(true);
            Intent buttonRefreshLive = new Intent("toRefreshLive");
            sendBroadcast(buttonRefreshLive);
        }
        if (requestCode == 101 && resultCode == 1002) {
            Intent buttonRefreshLive = new Intent("toRefreshLive");
            sendBroadcast(buttonRefreshLive);
        }
        if (requestCode == 10088 && resultCode == Activity.RESULT_CANCELED) {
            Intent buttonRefreshLive = new Intent("toRefreshLive");
            sendBroadcast(buttonRefreshLive);
        }
        if (requestCode == 103) {
            Intent intentRefreshMyCenter = new Intent("toRefreshMyCenter");
            sendBroadcast(intentRefreshMyCenter);
        }
        if (requestCode == 123) {
            Intent intentRefreshMyCenter = new Intent("toRefreshMyCenter");
            sendBroadcast(intentRefreshMyCenter);
        }
        // After a successful login, the messages page opens if it was the intended tab, and the
        // page then showing gets its refresh broadcast.
        if ((requestCode == 6001) && (6001 == resultCode)) {
            if (CommonUtils.msgSelected) {
                rbMsg.setChecked(true);
                costomViewPager.setCurrentItem(3);
            }
            if (costomViewPager.getCurrentItem() == 0) {
                Intent intentHome = new Intent(
                        "toRefreshHome");
                sendBroadcast(intentHome);
            } else if (costomViewPager.getCurrentItem() == 1) {
                Intent intentFreshLive = new Intent(
                        "toRefreshLive");
                sendBroadcast(intentFreshLive);
            } else if (costomViewPager.getCurrentItem() == 2) {
                Intent intentSeach = new Intent(
                        "toRefreshSearch");
                sendBroadcast(intentSeach);
            } else if (costomViewPager.getCurrentItem() == 3) {
                Intent intentMsg = new Intent(
                        "toRefreshMsg");
                sendBroadcast(intentMsg);
            } else if (costomViewPager.getCurrentItem() == 4) {
                Intent intentCenter = new Intent(
                        "toRefreshMyCenter");
                sendBroadcast(intentCenter);
            }
        } else {
            // For any other result, the checked tab is reset to match the current page. For
            // example, tapping messages while logged out checks rbMsg without moving the pager,
            // and a cancelled login puts the check back on the visible page.
            if (costomViewPager.getCurrentItem() == 0) {
                rbHome.setChecked(true);
            } else if (costomViewPager.getCurrentItem() == 1) {
                rbLive.setChecked(true);
            } else if (costomViewPager.getCurrentItem() == 2) {
                rbSearch.setChecked(true);
            } else if (costomViewPager.getCurrentItem() == 3) {
                rbMsg.setChecked(true);
            } else if (costomViewPager.getCurrentItem() == 4) {
                rbMyCenter.setChecked(true);
            }
        }
    }

    /**
     * Handles the actions registered in registerBoradcastReceiver. The action strings must match
     * the senders exactly, including "toRefresCarCount".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // gotoSearch switches to search and counts the visit but sends no toRefreshSearch.
            if (intent.getAction().equals("gotoSearch")) {
                costomViewPager.setCurrentItem(2);
                rbSearch.setChecked(true);
                CommonUtils.searchSelected = true;
                CommonUtils.homeSelected = false;
                CommonUtils.liveSelected = false;
                CommonUtils.msgSelected = false;
                CommonUtils.searchRefreshCount++;
            } else if (intent.getAction().equals(
                    "showMsgPoint")) {
                // showMsgPoint passes the refresh on to the message page, then reloads the badge
                // count if logged in. refreshMsgCount only reloads the count.
                Intent intentMsg = new Intent(
                        "toRefreshMsg");
                sendBroadcast(intentMsg);
                if (model == null) {
                    model = new MessageModel(MainActivity.this);
                }
                if (CommonUtils.isLogin()) {
                    model.loadMsgCount(new getMsgCountHandler());
                }
            } else if (intent.getAction().equals(
                    "refreshMsgCount")) {
                if (model == null) {
                    model = new MessageModel(MainActivity.this);
                }
                if (CommonUtils.isLogin()) {
                    model.loadMsgCount(new getMsgCountHandler());
                }
            } else if (intent.getAction().equals("toRefreshMyCenter")) {
                // These two actions move the pager whoever sends them, including this activity's
                // own tab and result handlers.
                rbMyCenter.setChecked(true);
                costomViewPager.setCurrentItem(4);
            } else if (intent.getAction().equals("toRefreshLive")) {
                rbLive.setChecked(true);
                costomViewPager.setCurrentItem(1);
                CommonUtils.liveSelected = true;
                CommonUtils.homeSelected = false;
                CommonUtils.searchSelected = false;
                CommonUtils.msgSelected = false;
                CommonUtils.liveRefreshCount++;
            } else if (intent.getAction().equals("toRefresCarCount")) {
                // On the account page the cart badge stays hidden, the same as the account tab
                // does. Any other page asks the server for a new count.
                if (costomViewPager.getCurrentItem() == 4) {
                    top_view.setCartCoutTarget(0, R.drawable.shopping_selector, false);
                } else {
                    getCartCount();
                }
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("gotoSearch");
        myIntentFilter.addAction("toRefreshMyCenter");
        myIntentFilter.addAction("refreshMsgCount");
        myIntentFilter.addAction("showMsgPoint");
        myIntentFilter.addAction("toRefreshLive");
        myIntentFilter.addAction("toRefresCarCount");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Called for every page change made through setCurrentItem, since touch swipes are consumed.
     * It only changes the title bar.
     */
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setupTabtype(position);
        }

        /**
         * Cases 2 and 3 hide the title bar. Case 1 leaves its visibility unchanged, and case 3
         * changes nothing unless a user is logged in.
         */
        private void setupTabtype(int page) {
            switch (page) {
                case 0:
                    top_view.setVisibility(View.VISIBLE);
                    top_view.setTitleTextviewEnable(true);
                    top_view.setTitleTextview(getResources().getString(
                            R.string.main_title));
                    top_view.setMoreIconEnable(false);
                    break;
                case 1:
                    top_view.setTitleTextview(getResources().getString(
                            R.string.radio_button2));
                    top_view.setTitleTextviewEnable(true);
                    break;
                case 2:
                    top_view.setVisibility(View.GONE);
                    top_view.setTitleTextviewEnable(true);
                    top_view.setTitleTextview(getResources().getString(
                            R.string.radio_button3));
                    top_view.setMoreIconEnable(false);
                    break;
                case 3:
                    if (CommonUtils.isLogin()) {
                        top_view.setVisibility(View.GONE);
                        top_view.setTitleTextview(getResources().getString(
                                R.string.radio_button4));
                        top_view.setTitleTextviewEnable(true);
                        top_view.setMoreIconEnable(false);
                    }
                    break;
                case 4:
                    top_view.setVisibility(View.VISIBLE);
                    top_view.setTitleTextview(getResources().getString(
                            R.string.radio_button5));
                    top_view.setTitleTextviewEnable(true);
                    top_view.setMoreIconEnable(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * cartLoaded stays false from here until getCartCountHandle sets it back in its success,
     * failure or session-expired callback.
     */
    private void getCartCount() {
        if (goodsModel == null) {
            goodsModel = new GoodsModel(this);
        }
        CommonUtils.cartLoaded = false;
        goodsModel.loadCartCount(new getCartCountHandle());
    }

    /**
     * Shows the unread-message badge next to the messages tab and passes the per-type counts on to
     * other listeners. Data that is null leaves the badge as it was.
     */
    class getMsgCountHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            final MsgCountEntity msgCountEntity = (MsgCountEntity) JsonUtil
                    .fromJson(result.toString(), MsgCountEntity.class);
            MsgCountData data = msgCountEntity.getData();
            if (data == null) {
                return;
            }
            // The text color is set only once, when the badge is first built. The other styling
            // below is reapplied on each load.
            if (tvMsgCount == null) {
                tvMsgCount = new TextView(MainActivity.this);
                tvMsgCount.setTextColor(getResources().getColor(R.color.white));
            }
            tvMsgCount.setBackgroundResource(R.drawable.point);
            tvMsgCount.setGravity(Gravity.CENTER);
            tvMsgCount.setTextSize(10);
            // The badge is a 16dp square, converted to pixels for the current screen density.
            tvMsgCount.setLayoutParams(new ViewGroup.LayoutParams(
                    DensityUtil.dip2px(MainActivity.this, 16), DensityUtil
                    .dip2px(MainActivity.this, 16)));
            // Placed 40dp to the right of and 2dp below rbMsg's current position, so rbMsg must
            // already be laid out when the response arrives.
            float x = rbMsg.getX() + DensityUtil.dip2px(MainActivity.this, 40);
            float y = rbMsg.getY() + DensityUtil.dip2px(MainActivity.this, 2);
            tvMsgCount.setX(x);
            tvMsgCount.setY(y);
            // Count text longer than two characters, such as "120", is shown as "...". Exactly "0"
            // hides the badge. Anything else, such as "7" or "99", or a null or empty count, falls
            // to the last branch and is shown as is.
            if (data.getCount() != null && !data.getCount().equals("")
                    && data.getCount().length() > 2) {
                tvMsgCount.setText("...");
                tvMsgCount.setVisibility(View.VISIBLE);

            } else if (data.getCount() != null && !data.getCount().equals("")
                    && data.getCount().equals("0")) {
                tvMsgCount.setVisibility(View.GONE);
            } else {
                tvMsgCount.setVisibility(View.VISIBLE);
                tvMsgCount.setText(data.getCount());
            }
            // Removing before adding keeps the badge in rlBottom exactly once. Removing a view
            // that is not a child leaves the group unchanged.
            rlBottom.removeView(tvMsgCount);
            rlBottom.addView(tvMsgCount);
            // Pages interested in the split counts read the CountPrivate and CountProduct extras
            // from this broadcast.
            Intent intent = new Intent("setMsgCount");
            intent.putExtra("CountPrivate", data.getCountPrivate());
            intent.putExtra("CountProduct", data.getCountProduct());
            sendBroadcast(intent);
        }

        @Override
        public void onLoadFail(JSONObject result) {
        }
    }

    /**
     * A success with data shows the server count. Each failure overload and session expiry shows 0
     * with the badge visible. Every path here sets cartLoaded back to true, ending the window
     * getCartCount opened.
     */
    public class getCartCountHandle extends JsonResponseHandler {
        protected getCartCountHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            CartCountEntity mData = (CartCountEntity) JsonUtil.fromJson(
                    result.toString(), CartCountEntity.class);
            // A response whose data is null leaves the badge unchanged but still ends the loading
            // window.
            if (mData.getData() != null) {
                top_view.setCartCoutTarget(mData.getData().getCount(),
                        R.drawable.shopping_selector, true);
            }
            CommonUtils.cartLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
            CommonUtils.cartLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
            CommonUtils.cartLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
            CommonUtils.cartLoaded = true;
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
            CommonUtils.cartLoaded = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.statsEnabled) {
            MobclickAgent.onResume(this);
        }
        // Keeps the cart badge hidden when returning to the account page, the same as its tab
        // handler does.
        if (costomViewPager.getCurrentItem() == 4) {
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, false);
        }
    }

    /**
     * Tracking is closed for the current page before the session pause. Both are skipped when
     * statistics are off.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.statsEnabled) {
            setPageEndName();
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Opens the investigation screen only when an investigation object exists and its flag is not
     * set. With no stored date it opens at once. Otherwise it opens when today and the stored date
     * are at least 5 days apart.
     */
    private void goInvestigationActivity() {
        if (CommonUtils.investigation != null
                && !CommonUtils.investigation.isSetFlag()) {
            String oldDate = PreferenceUtils.getString(
                    AppContext.currentActivity, "INVESTIGATIONDATA");
            try {
                // An empty or missing stored date counts as never shown and goes to the else
                // branch.
                if (oldDate != null && !oldDate.equals("")) {
                    Calendar nowDate = Calendar.getInstance();
                    int mYear = nowDate.get(Calendar.YEAR);
                    int mMonth = nowDate.get(Calendar.MONTH) + 1;
                    int mDay = nowDate.get(Calendar.DAY_OF_MONTH);
                    // Today is built as year-month-day without zero padding. The month gets +1
                    // because Calendar months start at 0.
                    String now = mYear + "-" + mMonth + "-" + mDay;
                    int day = Math.abs(Integer.parseInt(DateUtil.daysBetween(
                            now, oldDate)));
                    // The absolute value makes the order of the two dates irrelevant: a difference
                    // of "-6" gives 6 and opens the screen, while "4" does not. A parse failure is
                    // caught and swallowed, so nothing opens.
                    if (day >= 5) {
                        Intent intent = new Intent(MainActivity.this,
                                InvestigationActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            InvestigationActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the current page index to its tracking name. It must be called before setCurrentItem so
     * that tracking is closed for the page being left.
     */
    private void setPageEndName() {
        if (AppConfig.statsEnabled) {
            int index = costomViewPager.getCurrentItem();
            if (index == 0) {
                MobclickAgent.onPageEnd("home");
            } else if (index == 1) {
                MobclickAgent.onPageEnd("live_list");
            } else if (index == 2) {
                MobclickAgent.onPageEnd("search");
            } else if (index == 3) {
                MobclickAgent.onPageEnd("massege_list");
            } else if (index == 4) {
                MobclickAgent.onPageEnd("my_info");
            }
        }
    }

    /**
     * Uses the same index-to-name mapping as setPageEndName, so each opened page name is later
     * closed with an identical string. It must be called after setCurrentItem.
     */
    private void setStartPageName() {
        if (AppConfig.statsEnabled) {
            int index = costomViewPager.getCurrentItem();
            if (index == 0) {
                MobclickAgent.onPageStart("home");
            } else if (index == 1) {
                MobclickAgent.onPageStart("live_list");
            } else if (index == 2) {
                MobclickAgent.onPageStart("search");
            } else if (index == 3) {
                MobclickAgent.onPageStart("massege_list");
            } else if (index == 4) {
                MobclickAgent.onPageStart("my_info");
            }
        }
    }
}
