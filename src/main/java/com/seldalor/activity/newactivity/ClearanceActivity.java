/*
 * Shows the user's clearance certificates as a paged list fetched through ClearanceApi. Pull-down
 * reloads page one, and pull-up appends the next page. getData requests the page held in
 * pageIndex. Its getDataCallBack either replaces or appends the rows, depending on
 * isPullToRefresh, then recomputes pageNum from the server's total and page size and sets the
 * list's pull mode so that pull-up is offered only while pages remain. The top-bar more icon and
 * taps on "Failed" rows open AddClearanceActivity with request code 6002, and any return from it
 * reloads from page one.
 */
package com.seldalor.activity.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldalor.activity.R;
import com.seldalor.entity.ClearanceData;
import com.seldalor.entity.ClearanceEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ClearanceAdapter;
import unnamed.ClearanceApi;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PagingConfig;
import unnamed.ToastUtil;

public class ClearanceActivity extends BaseContentActivity implements OnItemClickListener {
    private View view;
    /**
     * 1-based index of the page last requested; getData reads it at call time.
     */
    private int pageIndex = 1;
    private PullToRefreshListView pull_listview;
    /**
     * True only for a pull-up load-more, where the response is appended instead of replacing the
     * list.
     */
    private boolean isPullToRefresh = false;
    private Context context;
    private ImageView ivNoData;
    private ClearanceAdapter clearanceAdapter;
    /**
     * Total page count from getPageNum. It stays 0 until the first response, so an earlier pull-up
     * finds pageIndex < pageNum false and only shows the no-more-data toast.
     */
    private int pageNum = 0;
    private int totalNum;
    private ClearanceApi clearanceManager;
    private ArrayList<ClearanceData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, which passes context to the adapter and the API object.
        context = this;
        initTitle();
        initView();
    }

    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_clearance, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.customs_clearance_certificate));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));

        // The base activity's content is removed before this layout is added, so only the inflated
        // clearance layout shows under the top bar.
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));

        top_view.setMoreIconEnable(true);
        top_view.setMoreIconResource(R.drawable.bt_more);
        ImageView view_topbar_more = (ImageView) findViewById(R.id.view_topbar_more);
        view_topbar_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClearanceActivity.this, AddClearanceActivity.class);
                // Request code 6002 is the one onActivityResult reacts to by reloading the list.
                startActivityForResult(intent, 6002);
            }
        });

    }

    private void initView() {
        datas = new ArrayList<ClearanceData>();
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        pull_listview.setOnPullEventListener(onPullEventListener);
        pull_listview.setOnRefreshListener(onRefreshListener);
        // The adapter is built once around the empty list; later responses reach it through
        // setDatas.
        if (clearanceAdapter == null) {
            clearanceAdapter = new ClearanceAdapter(context, datas);
            pull_listview.setAdapter(clearanceAdapter);
        }
        getData();
        pull_listview.setOnItemClickListener(this);

    }

    private void getData() {
        if (clearanceManager == null) {
            clearanceManager = new ClearanceApi(context);
        }

        // A new handler is created for each request, and all of them share this activity's fields.
        clearanceManager.getClearanceList(pageIndex, PagingConfig.PAGE_SIZE, new getDataCallBack());

    }

    public class getDataCallBack extends JsonResponseHandler {

        protected getDataCallBack() {

        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            ClearanceEntity clearanceEntity = (ClearanceEntity) JsonUtil.fromJson(result.toString(), ClearanceEntity.class);
            int lastpagesize = 0;
            if (!isPullToRefresh) {
                // Replaces the list reference with the server's list, so the adapter must be
                // handed the new reference through setDatas below.
                datas = clearanceEntity.getData();
            } else {
                // Remembers how many rows this page added, so the view can scroll back to the
                // boundary with the previous rows.
                lastpagesize = clearanceEntity.getData().size();
                datas.addAll(clearanceEntity.getData());
            }
            getPageNum(clearanceEntity.getExtra().getTotal(), clearanceEntity.getExtra().getPageSize());

            // An empty or null result shows the no-data image and hides the list.
            if (datas == null || datas.size() == 0) {
                noData();
            } else {
                hasData();
                pull_listview.onRefreshComplete();
                clearanceAdapter.setDatas(datas);
            }
            // When the last page is reached, pull-up is turned off. With total 25 and size 10,
            // pageNum is 3; after appending 5 rows to 20, the list has 25 and the selection goes
            // to 25 - 5 - 1 = 19.
            if (pageIndex >= pageNum) {
                pull_listview.setMode(Mode.PULL_FROM_START);
                if (isPullToRefresh) {
                    ((ListView) pull_listview.getRefreshableView()).setSelection(datas.size() - lastpagesize - 1);
                }
            } else {
                // More pages remain, so both pull directions stay enabled.
                pull_listview.setMode(Mode.BOTH);
            }
        }

    }

    /**
     * A value of -1 means no refresh time is known, and the label is then left blank.
     */
    private long lastRefreshTime = -1;
    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // The label is updated only as the pull enters the pull-to-refresh state.
            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatTime(lastRefreshTime, ClearanceActivity.this.context));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page one in replace mode.
            pageIndex = 1;
            isPullToRefresh = false;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // Pulling up with pageNum 3 and pageIndex 2 requests page 3 and switches to
            // pull-from-start at once, so no further pull-up can be started.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    pull_listview.setMode(Mode.PULL_FROM_START);
                }
                getData();
            } else {

                ToastUtil.show(context, context.getString(R.string.no_more_data));
            }
        }

    };

    /**
     * Ceiling division: a total of 25 with size 10 gives 2 + 1 = 3 pages, 20 gives 2, and 0 gives
     * 0. Non-numeric strings make parseInt throw NumberFormatException, and a size of "0" throws
     * ArithmeticException.
     */
    private void getPageNum(String total, String size) {
        totalNum = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        if (totalNum % pageSize != 0) {
            pageNum = totalNum / pageSize + 1;
        } else {
            pageNum = totalNum / pageSize;
        }
    }

    private void noData() {
        ivNoData.setVisibility(View.VISIBLE);
        pull_listview.setVisibility(View.GONE);
    }

    private void hasData() {
        ivNoData.setVisibility(View.GONE);
        pull_listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // position counts the pull-to-refresh header row
        if ("Failed".equals(datas.get(arg2-1).getVerifyStatus())) {
            Intent intent = new Intent(this, AddClearanceActivity.class);
            intent.putExtra("CertID", datas.get(arg2-1).getCertID());
            intent.putExtra("name", datas.get(arg2-1).getName());
            intent.putExtra("idcard", datas.get(arg2-1).getIdcardCode());
            intent.putExtra("imageup", datas.get(arg2-1).getIdcardImgFront());
            intent.putExtra("imagedown", datas.get(arg2-1).getIdcardImgBack());
            intent.putExtra("ischange", true);
            startActivityForResult(intent, 6002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, triggers a full reload from page one.
        switch (requestCode) {
            case 6002:
                pageIndex = 1;
                isPullToRefresh = false;
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "my_passport" page start here pairs with the page end in onPause.
        if (AppConfig.ANALYTICS_ENABLED) {
            MobclickAgent.onPageStart("my_passport");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.ANALYTICS_ENABLED) {
            MobclickAgent.onPageEnd("my_passport");
            MobclickAgent.onPause(this);
        }
    }
}
