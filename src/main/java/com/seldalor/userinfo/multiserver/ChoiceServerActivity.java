/*
 * Fetches a list of server addresses (domains first, then IPs), shows them in a single-choice list
 * below an HTTPS switch header, and times a ping request to each one before sorting the list by
 * measured latency. serverList is the one list that backs the adapter, the ping bookkeeping and
 * the sort, so it is always changed in place and followed by notifyDataSetChanged.
 * requestServerList must fill the list before pingNextServer runs, and the sort runs only after
 * every server has reported success or failure. Tapping a row turns its address into a base URL
 * with buildServerUrl, stores it as the API and upload server, and closes the screen. The HTTPS
 * choice is kept in SettingsStore under the setting_https key, which buildServerUrl also reads.
 */
package com.seldalor.userinfo.multiserver;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.BaseInflaterListAdapter;
import com.seldalor.activity.StartUpManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.ServerWindow;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.constant.AppBuilder;
import com.seldalor.userinfo.multiserver.entity.PingServerData;
import com.seldalor.userinfo.multiserver.entity.PingServerEntity;
import com.seldalor.userinfo.view.SettingSwitchItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 选择服务器界面
 */
public class ChoiceServerActivity extends BaseActivity {
    public static final String TAG = ChoiceServerActivity.class.getSimpleName();

    /**
     * Read by the empty view's click handler to avoid a second list request; reset to false on
     * success and in showLoadError.
     */
    private boolean refreshing = false;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private TextView emptyView;
    private Dialog progressDialog;
    private BaseAdapter serverAdapter;

    /**
     * Decremented in every ping callback (success, error, session expiry), so a finished request
     * always frees its slot.
     */
    private int activePingCount = 0;// 当前只允许3个同时测速，目前正在测速的个数

    /**
     * Compared with serverList.size(); when the two are equal the list is sorted instead of
     * starting another ping.
     */
    private int pingDoneCount = 0;// 已经测速完毕的url数目，包括成功和失败的

    /**
     * Only moves forward, so each server is pinged at most once per list load.
     */
    private int nextPingIndex = 0;// 下一个测速url的下标

    /**
     * The same instance is handed to the adapter, so replacing the reference instead of clearing
     * it would leave the adapter showing the old list.
     */
    private ArrayList<ServerWindow> serverList = new ArrayList<>();// 所有服务器地址列表信息

    private boolean pingFinished = false;

    /**
     * Added as a ListView header, so it sits at list position 0 and every server row's list
     * position is its serverList index plus one.
     */
    private SettingSwitchItem httpsSwitchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(View.inflate(this, R.layout.activity_choice_server, null));
        setContentBackground(R.color.bottom_bgcolor);
        // Injection must run before initViews, which uses the injected listView.
        ViewUtils.inject(this);
        initViews();
        refreshServerList();// 请求接口 获取服务器列表
    }

    private void initViews() {
        emptyView = new TextView(this);
        emptyView.setText("获取服务器列表中");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    refreshServerList();
                }
            }
        });
        // Single choice lets getView mark exactly the row matching the current server via
        // setItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header
                if (position != 0 && null != serverList && position > 0) {
                    String serverUrl = serverList.get(position - 1).getServerUrl();
                    ApiEndpoints.setCacheReleaseServerUrl(buildServerUrl(serverUrl));
                    SeltanorUploadManager.setTokenRequestUrl(buildServerUrl(serverUrl) + "api/system/get-qiniu-token");
                    SeltanorUploadManager.setSeltanorUploadUrl(buildServerUrl(serverUrl) + "api/system/upload");
                    ToastUtils.showToast("服务器设置成功");
                    finish();
                }
            }
        });
        // Shown while serverList is empty; showLoadError swaps its text for a retry prompt, and
        // tapping it requests the list again.
        listView.setEmptyView(emptyView);
        serverAdapter = new BaseInflaterListAdapter<ServerWindow>(this, serverList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView rst;
                // Recycles the row view when the ListView passes one back, inflating only when
                // none is available.
                if (convertView == null) {
                    rst = (CheckedTextView) ChoiceServerActivity.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                } else {
                    rst = (CheckedTextView) convertView;
                }
                rst.setTextColor(Color.parseColor("#666666"));
                rst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ServerWindow item = serverList.get(position);
                // A failed ping stores endTime -1, so the difference is negative and the row shows
                // the unknown marker; start 1000 and end 1250 give "host(250)".
                long pingTime = item.getEndTime() - item.getStartTime();
                if (pingTime > 0) {
                    rst.setText(item.getServerUrl() + "(" + pingTime + ")");
                } else {
                    rst.setText(item.getServerUrl() + "(未知)");
                }
                // Marks the row whose address, stripped of any "(…)" suffix, appears inside the
                // current build URL; the +1 skips the header row.
                if (ApiEndpoints.getBuildUrl().contains(trimPingSuffix(item.getServerUrl()))) {
                    listView.setItemChecked(position + 1, true);
                }
                return rst;
            }

            @Override
            public Object getItem(int position) {
                return serverList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getItemView(int index, View currentView) {
                return null;
            }
        };

        httpsSwitchItem = new SettingSwitchItem(this);
        // The header is added before setAdapter, since older platform ListViews reject headers
        // added after an adapter is set.
        listView.addHeaderView(httpsSwitchItem);
        listView.setAdapter(serverAdapter);
        initHttpsSwitch();
    }

    private void initHttpsSwitch() {
        httpsSwitchItem.setTitleAndDesc("安全访问", null);
        httpsSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Stored as the string "true" or "false"; any other value, including a missing one, leaves
        // the switch off.
        String httpsSetting = SettingsStore.getInstance().getString("com.seldalor.activity.setting_https");
        DebugLog.d(TAG, "httpsSetting = " + httpsSetting);

        if ("true".equals(httpsSetting)) {
            httpsSwitchItem.setChecked(true);
        } else {
            httpsSwitchItem.setChecked(false);
        }

        // Saves the choice immediately, but changes the active API scheme only when the server
        // config does not force HTTPS with "Y", because forced HTTPS ignores the user setting.
        httpsSwitchItem.setSwichListener(new SettingSwitchItem.SwitchListener() {
            @Override
            public void onToggled(boolean switchFlag) {
                SettingsStore.getInstance().setSetting("com.seldalor.activity.setting_https", String.valueOf(switchFlag));
                String forceFlag = StartUpManager.getCachedStartUpData().getSystem_get_config().getHttpsSettingForcible();
                if (!"Y".equals(forceFlag)) {
                    if (switchFlag) {
                        ApiEndpoints.useSecureServer();
                    } else {
                        ApiEndpoints.useInsecureServer();
                    }
                }
            }
        });
    }

    /**
     * 去除服务器url后的"（ping 时间）"
     *
     * @param serverAndPing serverAndPing
     * @return server
     */
    public static String trimPingSuffix(String serverAndPing) {
        // Returns the text before the first "(", so "host(120)" becomes "host"; if there is no "("
        // or it is the first character, or the input is empty, the input is returned unchanged.
        if (!TextUtils.isEmpty(serverAndPing)) {
            int index = serverAndPing.indexOf("(");
            if (index > 0) {
                return serverAndPing.substring(0, index);
            }
        }
        return serverAndPing;
    }

    private void refreshServerList() {
        requestServerList();
    }

    private void requestServerList() {
        // The callback parses the response into PingServerEntity; error and session expiry both
        // switch the empty view to the retry text.
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getApiPortsUrl(), null, new EntityRequestCallback(this, PingServerEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                refreshing = false;
                PingServerEntity pingServerEntity = (PingServerEntity) requestResult;
                DebugLog.d(TAG, "pingServerEntity = " + pingServerEntity);
                if (pingServerEntity != null) {
                    PingServerData pingServerData = pingServerEntity.getData();
                    // Cleared before refilling so a reload does not duplicate entries; domains are
                    // added before IPs, and this order is also the ping order.
                    serverList.clear();
                    if (null != pingServerData.getDomain()) {
                        for (String url : pingServerData.getDomain()) {
                            ServerWindow domainItem = new ServerWindow();
                            domainItem.setServerUrl(url);
                            serverList.add(domainItem);
                        }
                    }
                    if (null != pingServerData.getIp()) {
                        for (String url : pingServerData.getIp()) {
                            ServerWindow ipItem = new ServerWindow();
                            ipItem.setServerUrl(url);
                            serverList.add(ipItem);
                        }
                    }
                    serverAdapter.notifyDataSetChanged();
                    // The dialog stays open until sortServersByPing dismisses it after the last
                    // ping.
                    showSpeedTestDialog();
                    // Called once here, so one request starts; every completion callback calls
                    // pingNextServer again, which chains through the rest of the list.
                    pingNextServer();
                }
                return true;
            }

            @Override
            public void onError(int errorCode, String des) {
                super.onError(errorCode, des);
                showLoadError();
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                super.onSessionExpired(result);
                showLoadError();
            }
        });
    }

    private void showSpeedTestDialog() {
        // Created lazily and reused on later loads; show is skipped if it is already visible.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this);
            progressDialog.setTitle("测速中。。");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static String buildServerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                if (AppBuilder.versionType == AppBuilder.VersionType.ONLINE || AppBuilder.versionType == AppBuilder.VersionType.INNERTEST) {

                    SystemGetConfigData configData = StartUpManager.getCachedStartUpData().getSystem_get_config();

                    String urlHead = "http://";

                    String forceFlag = configData.getHttpsSettingForcible();
                    if ("Y".equals(forceFlag)) {
                        urlHead = "https://";
                    } else {
                        String userHttpsSetting = SettingsStore.getInstance().getString("com.seldalor.activity.setting_https");
                        if (TextUtils.isEmpty(userHttpsSetting)) {
                            if ("Y".equals(configData.getHttpsIsOpened())) {
                                urlHead = "https://";
                            }
                        } else {
                            if ("true".equals(userHttpsSetting)) {
                                urlHead = "https://";
                            }
                        }
                    }

                    url = urlHead + url + "/";

                } else {
                    url = "http://" + url + "/";
                }
            }
        } else {
            url = null;
        }
        return url;
    }

    /**
     * 进行一次ping服务器请求，调用一次对应的回调
     */
    private void pingNextServer() {
        // Three guards stop the chain: no unstarted server is left, three requests are already in
        // flight, or every server has already reported.
        if (nextPingIndex >= serverList.size()) {
            return;
        }
        if (activePingCount >= 3) {
            return;
        }
        if (pingDoneCount >= serverList.size()) {
            return;
        }
        final ServerWindow pingServerItem = serverList.get(nextPingIndex);
        // The start time is stamped just before the request, so endTime minus startTime is this
        // request's round trip.
        pingServerItem.setStartTime(System.currentTimeMillis());
        activePingCount++;
        // Both counters advance before the request starts, so the same item cannot be picked
        // twice.
        nextPingIndex = nextPingIndex + 1;
        String fullUrl = buildServerUrl(pingServerItem.getServerUrl()) + "api/system/ping";

        RequestManager.getRequest(ChoiceServerActivity.this).startRequest(fullUrl, null, new EntityRequestCallback(this, BaseHaitaoEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Only success records a real end time; the error and session-expiry paths below
                // store -1 to mark failure for both the label and the sort.
                pingServerItem.setEndTime(System.currentTimeMillis());
                activePingCount--;
                pingDoneCount++;
                // The last finished ping triggers the sort; earlier ones start the next server.
                if (pingDoneCount >= serverList.size()) {
                    sortServersByPing();
                } else {
                    pingNextServer();
                }
                serverAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onError(int errorCode, String des) {
                pingServerItem.setEndTime(-1L);
                activePingCount--;
                pingDoneCount++;
                if (pingDoneCount >= serverList.size()) {
                    sortServersByPing();
                } else {
                    pingNextServer();
                }
                serverAdapter.notifyDataSetChanged();
                // The parent error handling runs after the counters are updated, so the chain
                // still continues.
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                pingServerItem.setEndTime(-1L);
                activePingCount--;
                pingDoneCount++;
                if (pingDoneCount >= serverList.size()) {
                    sortServersByPing();
                } else {
                    pingNextServer();
                }
                serverAdapter.notifyDataSetChanged();
                super.onSessionExpired(result);
            }
        });
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 更新服务器排序
     */
    private void sortServersByPing() {
        dismissDialog();
        // Failed servers (negative endTime) go after servers that answered; those that answered
        // are ordered by ascending elapsed time, so 120 ms sorts before 300 ms.
        Collections.sort(serverList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareServers((ServerWindow) o1, (ServerWindow) o2);
            }

            int compareServers(ServerWindow server1, ServerWindow server2) {
                if (server1.getEndTime() < 0) {
                    return 1;
                } else {
                    if (server2.getEndTime() < 0) {
                        return -1;
                    } else {
                        if (server1.getEndTime() - server1.getStartTime() > server2.getEndTime() - server2.getStartTime()) {
                            return 1;
                        } else if (server1.getEndTime() - server1.getStartTime() < server2.getEndTime() - server2.getStartTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
        // Refreshes the rows so the visible order and the checked row follow the sorted list.
        serverAdapter.notifyDataSetChanged();
        pingFinished = true;
    }

    private void showLoadError() {
        refreshing = false;
        // refreshing is reset so that tapping the empty view can retry the list request.
        emptyView.setText("获取服务器列表失败，请点击重试");
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setTitle("选择服务器");
        topView.showRightIcon();
        topView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.refresh_button_status));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Writes the switch state again on exit, but only if the user touched the switch, so an
        // untouched switch leaves the stored value as it was.
        if (httpsSwitchItem != null && httpsSwitchItem.isTouched()) {
            boolean httpsSwitch = httpsSwitchItem.getCheckedFlag();
            SettingsStore.getInstance().setSetting("com.seldalor.activity.setting_https", String.valueOf(httpsSwitch));
        }
    }
}
