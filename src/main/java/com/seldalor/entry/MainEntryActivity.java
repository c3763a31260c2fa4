/*
 * Runs the app's main bottom-tab screen. onCreate injects the views, builds a FragmentTabHost with
 * one tab per EntryBasicInfo entry, and registers for EventBus and broadcast events. It then
 * requests startup data and schedules a single maintenance run on a background HandlerThread five
 * seconds later. Tab switches come from taps, intents, SwitchTabEvent and onItemReceived; while
 * the activity is not resumed they wait in pendingTabIndex, and leaving the user tab waits for a
 * LeaveUserTabConfirmEvent. Parameters meant for the target fragment wait in pendingParams until
 * onMessage hands them to it, and lifecycle callbacks are fanned out to a listener list holding
 * the chat connection manager and the current fragment.
 */
package com.seldalor.entry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.msg.event.UpdateNewUserPreferentialIndicatorEvent;
import com.seldalor.activity.ActivityEventListener;
import com.seldalor.activity.ApiCallCache;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.BindPhoneDialog;
import com.seldalor.activity.CartCountEvent;
import com.seldalor.activity.CartCountRefresher;
import com.seldalor.activity.ChatConnectionManager;
import com.seldalor.activity.ConfigEvent;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.CrashHelper;
import com.seldalor.activity.CrashLogUploader;
import com.seldalor.activity.TabPageHost;
import com.seldalor.activity.DebugFlags;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.EmptyImageLoadListener;
import com.seldalor.activity.GestureUtil;
import com.seldalor.activity.HomeConfig;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.IndexShowEvent;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.MainEntryDestroyEvent;
import com.seldalor.activity.LeaveUserTabEvent;
import com.seldalor.activity.LeaveUserTabConfirmEvent;
import com.seldalor.activity.MemberTracker;
import com.seldalor.activity.MessageCountUpdater;
import com.seldalor.activity.MomentGuideContract;
import com.seldalor.activity.MomentGuidePresenter;
import com.seldalor.activity.NewsPoller;
import com.seldalor.activity.PageLinkLoader;
import com.seldalor.activity.PageLinkPluginManager;
import com.seldalor.activity.PageLinkRouter;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.StickerIconView;
import com.seldalor.activity.SystemConfigAccessor;
import com.seldalor.activity.TabDrawablesEvent;
import com.seldalor.activity.TabIconEvent;
import com.seldalor.activity.TabIconPoster;
import com.seldalor.activity.TabSwitchListener;
import com.seldalor.activity.TinkerPatchManager;
import com.seldalor.activity.UnreadMsgCountEvent;
import com.seldalor.activity.UnrepliedSellerNotifier;
import com.seldalor.activity.UpdateManager;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.StartUpManager;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.service.FloatViewService;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksData;
import com.seldalor.config.entity.BottomBarIconsData;
import com.seldalor.config.entity.StartUpData;
import com.seldalor.config.entity.StartUpEntity;
import com.seldalor.config.update.CheckUpdateType;
import com.seldalor.entity.MeProfileData;
import com.seldalor.entry.view.CustomButtonView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@ContentView(R.layout.main_entry)
public class MainEntryActivity extends BaseFragmentActivity implements
        EMEventListener, MomentGuideContract.MomentGuideView, TabPageHost {
    public static final String TAG = MainEntryActivity.class.getSimpleName();

    /**
     * Fixed count of tab views that the TabDrawablesEvent handler updates. setupTabs and switchTab
     * ignore it and use local variables of the same name read from
     * EntryBasicInfo.fragmentClasses.length.
     */
    public static int tabCount = 5;


    /**
     * The fragment last reported by onMessage. It is swapped in and out of listeners, so only that
     * fragment receives the forwarded activity callbacks.
     */
    private BaseFragment currentFragment;
    /**
     * The indicator built for the cart tab in createTabIndicator. It stays null until setupTabs
     * runs, which is why the CartCountEvent handler checks it.
     */
    private CustomButtonView shoppingCartButton;

    /**
     * Sends no extras, so handleIntent reads the default tab index 0.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MainEntryActivity.class);
        context.startActivity(i);
    }

    @Override
    public void setPresenter(MomentGuideContract.MomentGuidePresenterContract presenter) {
        // Replaces the presenter created in startPresenter, because both paths write the same
        // field.
        attachPresenter(presenter);
    }

    /**
     * Bound to the looper of the HandlerThread started in onCreate, so workCallback runs off the
     * main thread.
     */
    private Handler workHandler;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private TabIconPoster bottomBarHelper;
    /**
     * Created during construction, so it posts to the main looper.
     */
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, and here the content
        // view is set later by ViewUtils.inject through the ContentView annotation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        DebugLog.w(TAG, "onCreate");
        // 移除FRAGMENT标签
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        // A forced update in progress triggers a finish-all broadcast; onCreate still continues
        // after this.
        if (UpdateManager.getInstance().isUpdating()
                && UpdateManager.getInstance().isForceUpdate()) {
            JsonUtil.sendFinishAllBroadcast(this);
        }
        // 注册底部栏处理
        bottomBarHelper = new TabIconPoster();
        bottomBarHelper.register();
        AnalytisManager.getInstance()
                .initAnalysis(this, DebugFlags.debugMode);
        // Sets the content view and fills the ViewInject fields and the OnClick handler. It must
        // run before startPresenter, because setupTabs uses tabHost.
        ViewUtils.inject(this);
        //Event Bus
        EventBus.getDefault().register(this);
        // 开始 Presenter
        startPresenter();
        // The null guard keeps the receivers from being registered twice; onDestroy unregisters
        // them and clears the field.
        if (broadcastReceiver == null) {
            broadcastReceiver = new MainEntryBroadcastReceiver(
                    MainEntryActivity.this);
            broadcastReceiver.registerReceivers();
        }
        //Hanlde Easemob Activity's Reference
        if (!ConfigManager.getInstance().isEnabled()) {
            // The same ConfigManager flag is checked again below to choose between the chat SDK
            // listener and MessageCountUpdater.
            ChatConnectionManager.getInstance().setActivity(this);
        }

        // Added before the loop below so that the chat connection manager receives
        // onActivityCreate. At this point it is the only listener, because currentFragment is set
        // later in onMessage.
        addListener(ChatConnectionManager.getInstance());

        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityCreate();
            }
        }

        // Asynchronous; the result is applied in handleStartUpData.
        requestStartUpConfig();

        ConfigManager.getInstance().requestConfig(this, true, CheckUpdateType.AUTO);


        if (!ConfigManager.getInstance().isEnabled()) {
            //Easemobile
            EMChat.getInstance().setAppInited();
            EMChatManager.getInstance().registerEventListener(this);
        } else {
            MessageCountUpdater.refreshMessageCount(this);
        }


        // selectedTab is static and survives from earlier instances, so it is reset to the first
        // tab here.
        TabState.selectedTab = 0;
        //定时执行的方法
        HandlerThread workThread = new HandlerThread("MainEntryActivityThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), workCallback);
        // Message 0 is sent once, 5000 ms later, and handled by workCallback case 0; nothing shown
        // here sends it again.
        workHandler.sendMessageDelayed(workHandler.obtainMessage(0), 5000);

        // Page links are loaded before the configured default index link is opened below.
        PageLinkLoader.getInstance().loadPageLinks(this);
        SystemConfigAccessor systemConfigAccessor = new SystemConfigAccessor(StartUpManager.getCachedStartUpData().getSystem_get_config());
        String indexPageLink = systemConfigAccessor.getDefaultIndex();
        // The default index comes from cached startup data; when it is empty, no page is opened.
        if (!TextUtils.isEmpty(indexPageLink)) {
            PageLinkManager.getInstance().openPageLink(this, indexPageLink);
        }

        // Runs after startPresenter has built the tabs, because handleIntent reads
        // tabHost.getCurrentTab().
        handleIntent(getIntent());

        UnrepliedSellerNotifier.getInstance().checkAndNotify();

        MemberTracker.init(this);

        // Float ads are shown only while resumed and for the currently selected tab; loading
        // itself starts from the delayed work message.
        MainPageFloatAdManager.getInstance(this).setOnRequestFloatListener(new MainPageFloatAdManager.OnRequestFloatListener() {
            @Override
            public void onFloatDataReady() {
                if (resumed) {
                    MainPageFloatAdManager.getInstance(MainEntryActivity.this).showFloatAds(TabState.selectedTab);
                }
            }
        });

        // Set to false here and back to true in onDestroy.
        CrashHelper.setSafeMode(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance that receives a new intent goes through the same handling as in
        // onCreate.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // For example, an extra of 2 while tab 0 is shown calls switchTab(2), which waits in
            // pendingTabIndex if the activity is not resumed. A missing extra gives 0.
            int tabIndex = intent.getIntExtra("NEED_TO_SWITCH_INDEX", 0);
            if (tabIndex != tabHost.getCurrentTab()) {
                switchTab(tabIndex);
            }

            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                // The scheme is compared case-insensitively. The URI is stored so that
                // setCurrentPageRefererCode can take a referer code from it.
                if ("haimi".equalsIgnoreCase(scheme)) {
                    pendingExternalUri = uri.toString();
                    PageLinkManager.getInstance().handleHaimiPageLink(MainEntryActivity.this, uri.toString());
                } else if (uri.toString() != null && uri.toString().startsWith("http")) {
                    Intent i = new Intent(MainEntryActivity.this, ComWebViewActivity.class);
                    i.putExtra("WAP", uri.toString());
                    startActivity(i);
                }
            }
        }
    }

    private void startPresenter() {
        // The order matters: the presenter exists first, setupTabs builds the tabs, and HostHolder
        // gets this host before presenter.start(). onDestroy clears HostHolder again.
        presenter = new MomentGuidePresenter(this);
        //设置底部栏
        setupTabs();
        HostHolder.setHost(this);
        presenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //将基础Fields设置为通用Fields
        RequestManager.setBaseParms(ImageOptions.getCommonParams(this));
        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityStart();
            }
        }
    }

    /**
     * Runs on the work thread. Case 0 pings the login-time endpoint, reports cached API calls only
     * when the cache is full, processes crash logs and loads float ads. Returning true marks every
     * message as handled.
     */
    private Handler.Callback workCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    requestStatusUpdate();
                    if (ApiCallCache.getInstance(MainEntryActivity.this).isCacheFull()) {
                        ApiCallCache.getInstance(MainEntryActivity.this).reportCalls();
                    }
                    CrashLogUploader.checkCrashLog();
                    CrashLogUploader.uploadCrashLog();

                    MainPageFloatAdManager.getInstance(MainEntryActivity.this).loadFloatAds();
                }
                break;
            }
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume");
        // Passing null lets the override below derive the referer from pendingExternalUri alone.
        setCurrentPageRefererCode(null);

        UserManager userInfoHelper = UserManager.getInstance();

        //显示Welcome页面对应的Web Activity
        if (userInfoHelper.isWelcomeShown()) {
            // The welcome flag is used once: the promo-code page opens and the flag is cleared.
            ComWebViewActivity.launch(this, ApiEndpoints
                    .getCommonPromocodeUrl());
            userInfoHelper.setWelcomeShown(false);
        }


        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityResume();
            }
        }

        AnalytisManager.getInstance().analyseSessionStart(this);
        // Set after the listeners are notified. switchTab and the confirm handler check this flag
        // before switching directly.
        resumed = true;

        // Applies a tab that was requested while paused. setCurrentTab bypasses the tab's click
        // listener, so tabChangeListener is not called and the user-tab confirmation step is
        // skipped.
        if (-1 != pendingTabIndex) {
            tabHost.setCurrentTab(pendingTabIndex);
            TabState.selectedTab = pendingTabIndex;
            pendingTabIndex = -1;
        }
        // Posts the current unread message count on every resume so that observers can refresh.
        EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager.getInstance()
                .getUnreadMsgsCount()));
    }

    /**
     * Set by handleIntent for the custom scheme and cleared in onDestroy.
     */
    private String pendingExternalUri = null;

    @Override
    public void setCurrentPageRefererCode(String refereceCode) {
        // Combines referer codes. If the stored URI yields code "a" and the caller passes "b", the
        // result is "a,b"; with a null argument it is "a". When the URI yields no code, the
        // argument passes through unchanged.
        if (!TextUtils.isEmpty(pendingExternalUri)) {
            String refCode = RefererHelper.getRefererCodeFromUrl(pendingExternalUri);
            if (!TextUtils.isEmpty(refCode)) {
                if (!TextUtils.isEmpty(refereceCode)) {
                    refCode += "," + refereceCode;
                }
                super.setCurrentPageRefererCode(refCode);
                return;
            }
        }
        super.setCurrentPageRefererCode(refereceCode);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityStop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityPause();
            }
        }
        AnalytisManager.getInstance().analyseSessionEnd(this);
        // Cleared last, so switchTab calls after this point wait in pendingTabIndex.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingExternalUri = null;
        // Cleanup runs first, then listeners get onActivityDestroy, then the receivers and
        // EventBus registration are released.
        FloatViewService.stopFloatView(this);

        UnrepliedSellerNotifier.getInstance().checkAndNotify();

        MemberTracker.release();

        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityDestroy();
            }
        }

        if (broadcastReceiver != null) {
            broadcastReceiver.unregisterReceivers();
            broadcastReceiver = null;
        }

        // 取消事件,释放资源
        EventBus.getDefault().unregister(this);
        HostHolder.setHost(null);
        // 停止轮询新闻数目
        NewsPoller.getInstance().stop();
        // Posted after this activity unregistered from EventBus, so it does not receive its own
        // event.
        EventBus.getDefault().post(new MainEntryDestroyEvent());
        // 注销icon处理流程
        bottomBarHelper.unregister();
        EasemobLoginManager.getInstance().logoutAndUnbind(this);
        // 注销手势模块
        GestureUtil.release();

        //Report calls to server
        ApiCallCache.getInstance(this).reportCalls();

        //clear bitmap cache
        BitmapCacheManager.getInstance().clearCache();

        //clear float ad data
        MainPageFloatAdManager.getInstance(this).reset();

        // Safe mode goes back to true on destroy. If a patch result was received, the app is
        // restarted.
        CrashHelper.setSafeMode(true);

        if (TinkerPatchManager.isPatchResultReceived()) {
            CrashHelper.restartApp();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first offered to each listener; their results do not change how the
        // activity dispatches the touch.
        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime = 0;
    private Toast exitToast = null;

    private void showExitToast() {
        // One toast is created on the application context and reused, so repeated presses do not
        // stack toasts.
        if (exitToast == null) {
            exitToast = Toast.makeText(getApplicationContext(),
                    getText(R.string.info_again_exit), Toast.LENGTH_SHORT);
        }
        exitToast.show();
    }

    /**
     * 初始化TabHost及tab信息
     */
    private void setupTabs() {
        // setup must come before any addTab call; fragments are placed in R.id.tabContent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
        tabHost.getTabWidget().setDividerDrawable(null);

        boolean barIconValidate = StartUpManager.getCachedStartUpData().getSystem_get_config().validateBottomBarIcons();
        BottomBarIconsData bottomBarIconsData = StartUpManager.getCachedStartUpData().getSystem_get_config().getBottomBarIcons();
        int tabCount = EntryBasicInfo.fragmentClasses.length;
        // Remote icons are used only if the config validates and both arrays have an entry for
        // every tab. For example, with 5 tabs and 4 selected images, every tab falls back to empty
        // URLs, which loadBottomIcons skips.
        barIconValidate = barIconValidate && bottomBarIconsData.getNormalImages().length >= tabCount && bottomBarIconsData.getSelectedImages().length >= tabCount;
        DebugLog.i(TabIconPoster.TAG, "barIconValidate: " + barIconValidate + ", normalImages: " +
                Arrays.toString(bottomBarIconsData.getNormalImages()) + ", selectedImages: " + bottomBarIconsData.getSelectedIcons());
        for (int i = 0; i < tabCount; i++) {
            int stringId = EntryBasicInfo.titleEnums[i].getStringId();
            String tabTitle = getString(stringId);
            // The localized title is the tab tag, and onMessage later looks fragments up by this
            // tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitle);
            if (barIconValidate) {
                tabSpec.setIndicator(createTabIndicator(i, bottomBarIconsData.getNormalImages()[i],
                        bottomBarIconsData.getSelectedImages()[i]));
            } else {
                tabSpec.setIndicator(createTabIndicator(i, "", ""));
            }
            Bundle bundle = new Bundle();
            tabHost.addTab(tabSpec, EntryBasicInfo.fragmentClasses[i], bundle);
            final int tabIndex = i;
            // Replacing the tab view's click listener routes every tap, and every performClick
            // from switchTab, through the logic below.
            tabHost.getTabWidget().getChildAt(tabIndex)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetParseInRefererCode();
                            // Leaving the user tab waits for a confirm event before switching
                            if (TabState.selectedTab == EntryBasicInfo.TitleEnum.TO_USER
                                    .ordinal() && tabIndex != EntryBasicInfo.TitleEnum.TO_USER.ordinal()) {
                                // The target is stored and a LeaveUserTabEvent is posted; the
                                // switch happens only if a LeaveUserTabConfirmEvent arrives later.
                                pendingSwitchIndex = tabIndex;
                                EventBus.getDefault().post(new LeaveUserTabEvent());
                            } else {
                                tabHost.setCurrentTab(tabIndex);
                                // The listener is called and selectedTab is updated only when the
                                // index changes, so tapping the current tab only calls
                                // setCurrentTab again.
                                if (null != tabChangeListener && TabState.selectedTab != tabIndex) {
                                    tabChangeListener.onTabChanged(MainEntryActivity.this, TabState.selectedTab, tabIndex);
                                    TabState.selectedTab = tabIndex;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * -1 means no switch is waiting for confirmation.
     */
    private int pendingSwitchIndex = -1;

    public void switchTab(int tabIndex) {
        int tabCount = EntryBasicInfo.fragmentClasses.length;
        // Out-of-range indices are ignored; with 5 tabs, index 5 does nothing. When resumed,
        // performClick takes the same path as a user tap, including the user-tab confirmation.
        if (tabIndex >= 0 && tabCount > tabIndex && tabHost != null) {
            if (resumed) {
                tabHost.getTabWidget().getChildAt(tabIndex).performClick();
                pendingTabIndex = -1;
            } else {
                pendingTabIndex = tabIndex;
            }
        }
    }

    private View createTabIndicator(int index, String normalIcon, String highlightIcon) {
        // The default icon and title are looked up by tab position. Remote images are requested
        // asynchronously and do not delay the returned view.
        int[] tabIcons = EntryBasicInfo.iconResIds;
        EntryBasicInfo.TitleEnum[] tabTitles = EntryBasicInfo.titleEnums;
        CustomButtonView ret = new CustomButtonView(this);
        ret.setButtonIcon(tabIcons[index]);
        ret.setButtonTitle(tabTitles[index].getStringId());
        if (index == EntryBasicInfo.TitleEnum.TO_SHOPING_CART.ordinal()) {
            shoppingCartButton = ret;
        }

        // 处理底图逻辑
        loadBottomIcons(index, normalIcon, highlightIcon);
        return ret;
    }

    private boolean resumed = false;
    MainEntryBroadcastReceiver broadcastReceiver;

    @ViewInject(R.id.containerMomentGuide)
    private View momentGuideView;

    private MomentGuideContract.MomentGuidePresenterContract presenter;
    @ViewInject(R.id.tabHost)
    public FragmentTabHost tabHost;

    @Override
    public void onMessage(String msg) {

        // msg is used as a fragment tag, which is the tab title set in setupTabs.
        Fragment fg = getSupportFragmentManager().findFragmentByTag(msg);
        if (pendingParams != null && fg != null && fg instanceof BaseFragment) {
            // Pending parameters reach the fragment wrapped in a synchronized map; a failure in
            // setParams is only logged.
            Map<?, ?> params = Collections.synchronizedMap(pendingParams);
            try {
                ((BaseFragment) fg).setParams(params);
            } catch (Exception e) {
                DebugLog.e(TAG, "切换fragment参数转换出错");
            }
        }
        // Cleared even when no matching fragment was found, so parameters never carry over to a
        // later switch.
        pendingParams = null;
        removeListener(currentFragment);
        currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(msg);
        // addListener ignores null and duplicates, and removeListener ignores null.
        addListener(currentFragment);
        DebugLog.w(TAG, "onFragmentResumed | name = " + currentFragment.getPageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "111onActivityResult reqeustCode: " + requestCode);
        for (ActivityEventListener listener : listeners) {
            if (listener != null) {
                listener.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }


    /**
     * Static fields, so every instance and the tabState field below share the same values.
     */
    public static class TabState {

        public static int selectedTab = -1;
        public static boolean switching = false;
    }


    public interface TabChangeListener {

        void onTabChanged(Context context, int presiousTab, int currentTab);
    }


    /**
     * Called from the tab click listener whenever the selected index changes.
     */
    private TabChangeListener tabChangeListener = new TabSwitchListener();
    TabState tabState = new TabState();

    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(TAG, "主activity接收到用户登陆成功事件");
        // Every login type except those containing "type_bbs_praise" queues
        // IS_TO_REFRESH_AFTER_SWITH = true for the next fragment reported to onMessage.
        if (TextUtils.isEmpty(event.getEntryLoginType()) || !event
                .getEntryLoginType().contains("type_bbs_praise")) {
            Map<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.put("IS_TO_REFRESH_AFTER_SWITH", Boolean.TRUE);
            pendingParams = tempMap;

        }
    }

    private boolean showNewUserIndicator = false;

    public void onEventMainThread(UpdateNewUserPreferentialIndicatorEvent event) {
        showNewUserIndicator = event.isShouldShowIndicator();
        // Posts the current unread count again so that its observers redraw.
        EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager
                .getInstance().getUnreadMsgsCount()));
    }

    public void onEventMainThread(final TabDrawablesEvent event) {
        // Already on the main thread, but posting defers the icon update until after the current
        // message. The loop uses the static tabCount of 5, so both drawable arrays and the tab
        // widget need at least that many entries, and each tab view is cast to StickerIconView.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.i(TabIconPoster.TAG, "OnBottomIconDownloadSuccessEvent()");
                DebugLog.i(TabIconPoster.TAG, "tabWidget's tab count: " + MainEntryActivity.this.tabHost.getTabWidget().getChildCount());
                for (int i = 0; i < tabCount; i++) {
                    DebugLog.i(TabIconPoster.TAG, "OnBottomIconDownloadSuccessEvent() set Image for position: " +
                            i + ", normalImage: " + event.getNormalDrawables()[i] + ", highlightImage: " +
                            event.getHighlightDrawables()[i] + ", childTabView: " + MainEntryActivity.this.tabHost.getTabWidget().getChildTabViewAt(i));

                    final View childTabViewAt = MainEntryActivity.this.tabHost.getTabWidget().getChildTabViewAt(i);
                    StickerIconView stickerIconView = (StickerIconView) childTabViewAt;
                    stickerIconView.setNormalIcon(event.getNormalDrawables()[i]);
                    stickerIconView.setHighlightIcon(event.getHighlightDrawables()[i]);
                }
            }
        });
    }

    public void onEventMainThread(LeaveUserTabConfirmEvent event) {
        // Only a switch stored by a tap that left the user tab is applied here. It uses
        // setCurrentTab directly, so no second LeaveUserTabEvent is posted and tabChangeListener
        // is not called. When not resumed, the target moves to pendingTabIndex for onResume.
        if (-1 != pendingSwitchIndex) {
            int tabCount = EntryBasicInfo.fragmentClasses.length;
            if (pendingSwitchIndex >= 0 && tabCount >= pendingSwitchIndex && tabHost != null) {
                if (resumed) {
                    tabHost.setCurrentTab(pendingSwitchIndex);
                    TabState.selectedTab = pendingSwitchIndex;
                    pendingSwitchIndex = -1;
                } else {
                    pendingTabIndex = pendingSwitchIndex;
                    pendingSwitchIndex = -1;
                }
            }
        }
    }

    public void onEventMainThread(SwitchTabEvent swithHomeIndexEvent) {
        if (swithHomeIndexEvent != null) {
            pendingParams = swithHomeIndexEvent.getExtras();
            // If the target tab is already selected, onMessage will not run again, so the
            // parameters go straight to the current fragment. On a setParams failure they stay
            // pending.
            if (tabState.selectedTab == swithHomeIndexEvent.getToSwitchIndex()
                    && null != currentFragment) {
                Map<?, ?> params = Collections.synchronizedMap(pendingParams);
                try {
                    currentFragment.setParams(params);
                    pendingParams = null;
                } catch (Exception e) {
                    DebugLog.e(TAG, "切换fragment参数转换出错");
                }
            }
            switchTab(swithHomeIndexEvent.getToSwitchIndex());

        }
    }

    public void onEventMainThread(ConfigEvent configEvent) {
        if (configEvent != null) {
            configEvent.getConfigDetail();
        }
    }

    public void onEventMainThread(IndexShowEvent showBottomRedPointEvent) {
        // Accepts indices from 0 up to and including the user tab's ordinal and toggles that tab's
        // highlight.
        if (showBottomRedPointEvent != null && showBottomRedPointEvent.index >= 0 && showBottomRedPointEvent.index <= EntryBasicInfo.TitleEnum.TO_USER.ordinal()) {
            StickerIconView buttonView = (StickerIconView) (tabHost.getTabWidget().getChildTabViewAt(showBottomRedPointEvent.index));
            buttonView.setHighlighted(showBottomRedPointEvent.show);
        }
    }


    public void onEventMainThread(CartCountEvent event) {
        if (shoppingCartButton != null) {
            int count = event.getCartCount();
            // The badge is capped, so a count of 150 shows 99.
            if (count > 99) {
                count = 99;
            }
            shoppingCartButton.getBadgeView().setNum(count);
        }
    }

    @Override
    public void showMomentGuide() {
        // Shows BindPhoneDialog; momentGuideView is only hidden by the btnLater handler below.
        new BindPhoneDialog(this).show();
    }


    @OnClick(R.id.btnLater)
    private void handleMomentGuideClicke(View v) {
        momentGuideView.setVisibility(View.GONE);
        // Tells the presenter the guide was seen once it is dismissed.
        presenter.markMomentGuideShown();
    }

    public void attachPresenter(MomentGuideContract.MomentGuidePresenterContract presenter) {
        this.presenter = presenter;
    }

    /**
     * Set by SwitchTabEvent, onItemReceived or login success, and cleared by onMessage or by
     * direct delivery to the current fragment.
     */
    private Map<?, ?> pendingParams = null;

    @Override
    public void onEvent(EMNotifierEvent arg0) {
        // Registered only when ConfigManager is not enabled. A new message is passed to the SDK
        // notifier and the unread count is posted again.
        switch (arg0.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) arg0.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager.getInstance()
                        .getUnreadMsgsCount()));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast and a
        // press at 11500 ms finishes, while a press at 12500 ms would show the toast again and
        // reset the time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showExitToast();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (exitToast != null) {
                // The toast is cancelled so that it does not linger after exit.
                exitToast.cancel();
                exitToast = null;
            }
            finish();
            super.onBackPressed();
        }
    }

    /**
     * A copy-on-write list, so callbacks that add or remove listeners, such as onMessage, cannot
     * break the for-each loops elsewhere.
     */
    private CopyOnWriteArrayList<ActivityEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ActivityEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private int pendingTabIndex = -1;

    @Override
    public void onItemReceived(final SwitchTabEvent swithHomeIndexEvent) {
        if (swithHomeIndexEvent != null) {
            DebugLog.d(TAG, "swithFragement | index = " + swithHomeIndexEvent.getToSwitchIndex());
            pendingParams = swithHomeIndexEvent.getExtras();
            switchTab(swithHomeIndexEvent.getToSwitchIndex());
        }
    }

    private void requestStatusUpdate() {
        // Runs on the work thread and only for logged-in users; the response is ignored because
        // onRequestSuccess returns false and does nothing.
        if (PageHelper.isLogin()) {
            RequestManager.getRequest(this).startRequest(ApiEndpoints.getSaveLoginTimeUrl(), new EntityRequestCallback(this, BaseHaitaoEntity.class, false, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    return false;
                }
            });
        }
    }

    /**
     * 处理底部栏icon逻辑
     *
     * @param position
     * @param normalImageUrl
     * @param highImageUrl
     */
    private void loadBottomIcons(final int position, String normalImageUrl, String highImageUrl) {
        // Both URLs must be non-empty, and each is loaded separately. Each success posts a
        // TabIconEvent with only one drawable set and the other null. A failure is only logged, so
        // the default icon stays.
        DebugLog.i(TabIconPoster.TAG, "handleRequestBottomIconForPosition: " + position + ", normalImageUrl: " + normalImageUrl + ", highImageUrl: " + highImageUrl);
        if (!TextUtils.isEmpty(normalImageUrl) && !TextUtils.isEmpty(highImageUrl)) {
            RequestManager.getImageRequest(this).startImageRequest(normalImageUrl, ImageOptions.getDefaultOption(this),
                    new EmptyImageLoadListener() {
                        @Override
                        public void onLoadFinish(Bitmap bitmap) {
                            DebugLog.i(TabIconPoster.TAG, "success normal requestFinish for position: " + position);
                            EventBus.getDefault().post(new TabIconEvent(new BitmapDrawable(bitmap),
                                    null, position));
                        }

                        @Override
                        public void onloadFail() {
                            super.onloadFail();
                            DebugLog.i(TabIconPoster.TAG, "failed normal requestFinish for position: " + position);
                        }
                    });

            RequestManager.getImageRequest(this).startImageRequest(highImageUrl, ImageOptions.getDefaultOption(this),
                    new EmptyImageLoadListener() {
                        @Override
                        public void onLoadFinish(Bitmap bitmap) {
                            DebugLog.i(TabIconPoster.TAG, "success highlight requestFinish for position: " + position);
                            EventBus.getDefault().post(new TabIconEvent(null,
                                    new BitmapDrawable(bitmap), position));
                        }

                        @Override
                        public void onloadFail() {
                            super.onloadFail();
                            DebugLog.i(TabIconPoster.TAG, "failed highlight requestFinish for position: " + position);
                        }
                    });
        }
    }

    private void requestStartUpConfig() {
        Map<String, String> parms = new HashMap<>();
        String fields = "system_get_extra_app_info";
        if (PageHelper.isLogin()) {
            // For a logged-in user the fields become
            // "system_get_extra_app_info,me_profile,cart_count"; otherwise only the first field is
            // requested.
            fields += ",me_profile,cart_count";
        }
        parms.put("fields", fields);
        parms.put("BelongTo", "HAIMI");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getPersonStartupUrl(), parms,
                new EntityRequestCallback(this, StartUpEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        handleStartUpData(MainEntryActivity.this, ((StartUpEntity) requestResult).getData());
                        return false;
                    }
                });
    }

    private void handleStartUpData(Context context, StartUpData startUpData) {
        // The profile's feed index is read only inside the cart-count branch, so a response with a
        // profile but no cart count skips it.
        if (startUpData.getCart_count() != null) {
            int cartCount = startUpData.getCart_count().getCount();
            EventBus.getDefault().post(new CartCountEvent(cartCount));
            CartCountRefresher.setCartCount(cartCount);
            MeProfileData meProfileData = startUpData.getMe_profile();
            if (meProfileData != null) {
                HomeConfig.squareTag = meProfileData.getFeedIndex();
                SettingsStore.getInstance().setSetting("DEFAULT_BBS_INDEX", meProfileData.getFeedIndex());
            }
        }
        ExtraPageLinksData extraPageLinksData = startUpData.getSystem_get_extra_app_info();
        if (extraPageLinksData != null) {
            PageLinkRouter.registerPageLinks(context, extraPageLinksData.ExtraPageLinks);
            String pluginName = extraPageLinksData.PluginName;
            String pluginUrl = extraPageLinksData.PluginUrl;
            PageLinkPluginManager pageLinkPluginManager = PageLinkPluginManager.getInstance();
            // A plugin is downloaded only when its URL is non-empty and the manager reports that
            // an update is needed; the patch info is passed on whatever its value.
            if (!TextUtils.isEmpty(pluginUrl) && pageLinkPluginManager.isPluginUpdateNeeded(pluginUrl)) {
                pageLinkPluginManager.downloadPlugin(pluginName, pluginUrl, extraPageLinksData.PluginMd5, true);
            }

            TinkerPatchManager.loadPatch(extraPageLinksData.TinkerPathInfo);
        }

        // Reads the cached startup data, not the response just received. The newcomer page opens
        // only on a first install with a non-empty URL.
        SystemConfigAccessor systemConfigAccessor = new SystemConfigAccessor(StartUpManager.getCachedStartUpData().getSystem_get_config());
        String newCommerUrl = systemConfigAccessor.getNewcomerUrl();
        if (UserManager.getInstance().isAppFirstInstall() && !TextUtils.isEmpty(newCommerUrl)) {
            UserManager.getInstance().setUrlForNewUser(newCommerUrl);
            ComWebViewActivity.launch(this, newCommerUrl);
        }
    }
}
