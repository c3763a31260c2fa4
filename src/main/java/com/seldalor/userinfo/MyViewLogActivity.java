/*
 * Paged list of the user's viewed products (footprints), with pull-to-refresh, a tap to open a
 * product, and deletion of selected or all entries. requestFootPrints loads the page held in
 * currentPage. Its callback works out totalPages, sets which pull directions are allowed, and
 * passes the rows to showFootPrints, which replaces or extends footPrintList depending on
 * isRefresh. Pulling down reloads page 1 and pulling up appends the next page. The right title
 * icon toggles an edit mode that blocks pulling and shows the bottom bar. After either delete
 * succeeds, edit mode ends and page 1 is reloaded.
 */
package com.seldalor.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.JumpToBbsEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EventBus2;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FootPrintAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.entity.MyFootPrintData;
import com.seldalor.entity.MyFootPrintEntity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.goodsdetail.GoodsDetialActivity;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyViewLogActivity extends BaseActivity implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2<ListView> {

    private Button btGotoShopping;
    private LinearLayout noDataLayout;
    private PullToRefreshWithPopWindowListView listView;
    /**
     * One-based page to load next; it goes back to 1 on every pull-down and after every delete.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Stays 0 until the first response arrives, so a pull-up before then only shows the
     * no-more-data toast.
     */
    private int totalPages = 0;
    /**
     * True means the next successful load replaces footPrintList; false means it is appended after
     * the existing rows.
     */
    private boolean isRefresh = true;
    private ArrayList<MyFootPrintData> footPrintList = new ArrayList<MyFootPrintData>();
    private FootPrintAdapter footPrintAdapter;
    private TextView deleteAllText;
    private RelativeLayout bottomBar;
    private Button btDelete;
    /**
     * While true, both pull handlers only end the pull gesture, and the bottom delete bar is
     * visible.
     */
    private boolean isEditMode = false;
    /**
     * Ids that btDelete sends for removal; they are filled through addSelectedId and
     * removeSelectedId.
     */
    private Set<String> selectedIds = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitleBar must run before findViews: it adds the inflated layout, which findViews
        // then searches through the activity.
        super.onCreate(savedInstanceState);
        initTitleBar();
        findViews();
        setListeners();
        // The first page is loaded straight away with isRefresh still true, so the list starts out
        // replaced.
        requestFootPrints();
    }

    @Override
    public void onClick(View v) {

    }

    public void addSelectedId(String id) {
        selectedIds.add(id);
    }

    public void removeSelectedId(String id) {
        selectedIds.remove(id);
    }

    public Set<String> getSelectedIds() {
        // Returns the live set, not a copy, so changes made by callers affect what btDelete sends.
        return selectedIds;
    }

    private void requestFootPrints() {
        // Remembers which page this request asked for, so the error handler can tell whether
        // currentPage has changed since.
        final int requestPage = currentPage;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        RequestManager.getRequest(this).startRequest(ApiEndpoints.MY_FOOTPRINT, params,
                new EntityRequestCallback(this, MyFootPrintEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The pull indicator is stopped first, whatever the payload turns out to
                        // be.
                        listView.getPullRefreshView().onRefreshComplete();
                        if (requestResult != null && requestResult instanceof MyFootPrintEntity) {
                            MyFootPrintEntity myFootPrintEntity = (MyFootPrintEntity) requestResult;
                            ArrayList<MyFootPrintData> footPrintDataList = myFootPrintEntity
                                    .getData();
                            // The total must be a decimal integer string. Ceiling division: a
                            // total of 45 gives 45 % 20 = 5, so there are 45 / 20 + 1 = 3 pages,
                            // and a total of 40 gives exactly 2.
                            int total = Integer.parseInt(myFootPrintEntity.getExtra().getTotal());
                            if ((total % pageSize) > 0) {
                                totalPages = total / pageSize + 1;
                            } else {
                                totalPages = total / pageSize;
                            }
                            // On the last page only pull-down stays enabled; with more pages left
                            // both directions are allowed. If the total is 0, then totalPages is 0
                            // and neither branch runs, so the mode is left unchanged.
                            if (totalPages == currentPage) {
                                listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else if (currentPage < totalPages) {
                                listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            listView.showPageInfo(myFootPrintEntity.getExtra(), 0);

                            showFootPrints(footPrintDataList);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        listView.getPullRefreshView().onRefreshComplete();
                        // A failed load-more is rolled back so the next pull-up asks for the same
                        // page again. For example, if page 3 fails while currentPage is still 3,
                        // it goes back to 2. If a pull-down has meanwhile reset currentPage to 1,
                        // the rollback is skipped.
                        if (requestPage > 1 && currentPage == requestPage) {
                            currentPage--;
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    private void showFootPrints(ArrayList<MyFootPrintData> footPrintDataList) {
        // With rows present, the delete icon is shown and the list replaces the no-data view. An
        // empty result shows the no-data view only on a refresh; an empty load-more leaves the
        // current list alone.
        if (footPrintDataList != null && !footPrintDataList.isEmpty()) {
            titleBar.setRightIconBgDrawable(getResources().getDrawable(R.drawable.person_icon_delete_default));
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (footPrintList == null) {
                footPrintList = new ArrayList<MyFootPrintData>();
            }
            if (isRefresh) {
                footPrintList.clear();
            }
            footPrintList.addAll(footPrintDataList);
            if (footPrintAdapter == null) {
                footPrintAdapter = new FootPrintAdapter(this);
                listView.setAdapter(footPrintAdapter);
                // The adapter is created once and then reused; each load passes it the whole
                // accumulated list.
                footPrintAdapter.setData(footPrintList);
            } else {
                footPrintAdapter.setData(footPrintList);
            }
        } else if (isRefresh) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Whenever the list ends up empty, the delete icon is hidden, including after a refresh
        // that returned no rows.
        if (footPrintList == null || footPrintList.isEmpty()) {
            titleBar.hideRightIcon();
        }

    }

    private void initTitleBar() {
        View viewlogLayout = getLayoutInflater().inflate(R.layout.layout_view_log, null);
        // Injects views from the inflated layout into this activity before the layout is added as
        // content.
        ViewUtils.inject(this, viewlogLayout);
        addContentView(viewlogLayout);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.my_footprint));
        titleBar.showLeftIconOnly();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View view) {
                // Toggles edit mode for deleting footprints
                if (!isEditMode) {
                    isEditMode = true;
                    listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
                    bottomBar.setVisibility(View.VISIBLE);
                    if (footPrintAdapter != null) {
                        footPrintAdapter.setEditMode(isEditMode);
                    }
                } else {
                    listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                    isEditMode = false;
                    bottomBar.setVisibility(View.GONE);
                    if (footPrintAdapter != null) {
                        footPrintAdapter.setEditMode(isEditMode);
                    }
                }
            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                finish();
            }
        });
    }

    protected void findViews() {
        btGotoShopping = (Button) findViewById(R.id.btGotoShopping);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
        deleteAllText = (TextView) findViewById(R.id.deleteAll);
        btDelete = (Button) findViewById(R.id.btDelete);
        bottomBar = (RelativeLayout) findViewById(R.id.rlBottom);
        listView = (PullToRefreshWithPopWindowListView) findViewById(R.id.viewlogtListView);
    }

    private void setListeners() {
        listView.getPullRefreshView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a footprint row; list position n maps to index n - 1 in
                // footPrintList.
                if (position > 0) {
                    Intent intent = new Intent(MyViewLogActivity.this, GoodsDetialActivity.class);
                    intent.putExtra("ProductID", footPrintList
                            .get(position - 1).getProducts().getProductID());
                    intent.putExtra("CastID", footPrintList
                            .get(position - 1).getProducts().getCastID());
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
                    // product-detail activity in the task, so that one receives the new intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        btGotoShopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyViewLogActivity.this, MainEntryActivity.class);
                startActivity(intent);
                // The event selecting the shop center tab is posted 100 ms later rather than at
                // once. By then startActivity and finish have both been issued.
                btGotoShopping.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        EventBus2.getInstance().post(new JumpToBbsEvent(EntryBasicInfo.TitleEnum.TO_SHOP_CENTER.ordinal(), false));
                    }
                }, 100);
                finish();
            }
        });
        listView.setOnRefreshListener(this);
        deleteAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyViewLogActivity.this);
                // Confirmation dialog for clearing all footprints; the negative button only
                // dismisses it.
                builder.setTitle("是否清空我的足迹");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Remove-all mode sends RemoveAll as Y with an empty id list.
                        params.put("RemoveAll", "Y");
                        params.put("ViewIDs", "");
                        RequestManager.getRequest(MyViewLogActivity.this).startRequest(ApiEndpoints.DELETE_FOOTPRINT,
                                params,
                                new EntityRequestCallback(MyViewLogActivity.this,
                                        BaseHaitaoEntity.class) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        ToastUtil.showToast(((BaseHaitaoEntity) requestResult).msg);
                                        // After a successful delete, edit mode ends and pulling is
                                        // restored. The list is then reloaded from page 1 in
                                        // replace mode so it matches the server.
                                        isEditMode = false;
                                        listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                                        footPrintAdapter.setEditMode(isEditMode);
                                        bottomBar.setVisibility(View.GONE);
                                        isRefresh = true;
                                        currentPage = 1;
                                        requestFootPrints();
                                        return false;
                                    }
                                });
                    }
                });
                builder.create().show();
            }

        });

        btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing selected, no request is made and a toast is shown.
                if (selectedIds != null && selectedIds.size() > 0) {
                    // Comma-separated list of the selected view ids
                    String ids = "";
                    for (String deleteId : selectedIds) {
                        ids += deleteId + ",";
                    }
                    // Trims the trailing comma. For example, ids 7 and 12 build "7,12," and then
                    // become "7,12". HashSet order is unspecified, so the ids may come out in any
                    // order.
                    ids = ids.substring(0, ids.lastIndexOf(","));
                    Map<String, String> params = new HashMap<String, String>();
                    // Selective mode sends RemoveAll as N together with the comma-joined ids.
                    params.put("RemoveAll", "N");
                    params.put("ViewIDs", ids);
                    RequestManager.getRequest(MyViewLogActivity.this).startRequest(ApiEndpoints.DELETE_FOOTPRINT,
                            params,
                            new EntityRequestCallback(MyViewLogActivity.this, BaseHaitaoEntity.class) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    ToastUtil.showToast(((BaseHaitaoEntity) requestResult).msg);
                                    isEditMode = false;
                                    listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                                    footPrintAdapter.setEditMode(isEditMode);
                                    bottomBar.setVisibility(View.GONE);
                                    isRefresh = true;
                                    currentPage = 1;
                                    requestFootPrints();
                                    return false;
                                }
                            });
                } else {
                    ToastUtil.showToast("没有选择宝贝");
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "my_mypath";
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 and replaces the list. In edit mode the gesture is just
        // completed so the indicator does not stay visible.
        if (!isEditMode) {
            currentPage = 1;
            isRefresh = true;
            requestFootPrints();
        } else {
            listView.getPullRefreshView().onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isEditMode) {
            // Pull-up appends the next page only while pages remain. Otherwise it ends the gesture
            // and shows the no-more-data toast.
            if (currentPage < totalPages) {
                currentPage++;
                isRefresh = false;
                requestFootPrints();
            } else {
                listView.getPullRefreshView().onRefreshComplete();
                ToastUtil.showToast(getString(R.string.no_more_data));
            }
        } else {
            listView.getPullRefreshView().onRefreshComplete();
        }
    }
}
