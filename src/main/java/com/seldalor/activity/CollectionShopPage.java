/*
 * Shows the user's favourited malls as a paged pull-to-refresh list, with removal of one mall
 * through a long-press dialog. loadMalls fetches pages into mallList, which the adapter renders
 * directly. When the list ends up empty, the mall extra goes to the presenter, which hands it back
 * through showMallExtra to show the empty view. Collect notifications over EventBus only set a
 * flag that refreshIfNeeded acts on, and onDestroy must be called to unregister.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.entity.FavoriteMallExtra;
import com.seldalor.userinfo.collection.entity.FavoriteMallData;
import com.seldalor.userinfo.collection.entity.FavoriteMallEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionShopPage extends BaseModel implements ShopCollectionContract.View2, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.shopPList)
    private PullToRefreshWithNoDataView pullListView;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private ShopCollectionAdapter adapter;
    private Context context;
    private IosChoiceDialog dialog;
    private FavoriteMallData selectedMall;
    /**
     * Count of non-empty pages loaded since the last initial load.
     */
    protected int pageIndex = 0;
    private List<FavoriteMallData> mallList = new ArrayList<>();
    // mark whether it is the first time to load the page.
    private boolean firstLoad = true;
    private boolean needsRefresh = false;

    /**
     * Created in the constructor with this page as its view; setPresenter or bindPresenter can
     * replace it.
     */
    private ShopCollectionContract.Presenter presenter;
    private View rootView;
    private ListView listView;

    public CollectionShopPage(final Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.v_collection_shop_page, null);
        ViewUtils.inject(this, rootView);
        listView = pullListView.getListView();
        presenter = new CollectionShopPresenter(this);
        // Must run before setAdapter, because it is where the adapter is created.
        setupAdapter();
        listView.setAdapter(adapter);

        // bind event handlers
        pullListView.setOnRefreshListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * There is no in-flight guard here, so overlapping pull-down and pull-up requests can both
     * run.
     */
    private void loadMalls(final boolean isInitial, boolean showLoadingIndicator) {
        pullListView.getPullRefreshView().setMode(Mode.BOTH);
        Map<String, String> params = new HashMap<String, String>();
        // Initial loads ask for page 0; otherwise the next page, so after one non-empty initial
        // page pageIndex is 1 and page 2 is requested.
        params.put("page", isInitial ? "0" : "" + (pageIndex + 1));
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        params.put("Type", "Mall");
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getFavoritesUrl(), params, new EntityRequestCallback(context, FavoriteMallEntity.class, showLoadingIndicator, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Every successful response hides the empty view; showMallExtra brings it back if
                // the list is still empty.
                emptyView.setVisibility(View.GONE);
                pullListView.getPullRefreshView().onRefreshComplete();
                FavoriteMallEntity entity = (FavoriteMallEntity) requestResult;
                // An initial load resets paging and drops old rows before the new data is applied.
                if (isInitial) {
                    pageIndex = 0;
                    mallList.clear();
                }
                boolean isEmpty = entity.getData().size() == 0;
                // An empty page switches to pull-down only; the footer is shown only after the
                // first load.
                if (isEmpty) {
                    if (!firstLoad) {
                        pullListView.getPullRefreshView().setNoMoreDataVisible(true);
                    }
                    pullListView.getPullRefreshView().setMode(Mode.PULL_FROM_START);
                    // The extra is forwarded only when no malls are shown at all, so an empty
                    // later page keeps the existing rows.
                    if (mallList.size() == 0) {
                        FavoriteMallExtra mallExtra = entity.getFavoriteMallExtra();
                        presenter.onMallExtraReceived(mallExtra);
                    }
                } else {
                    pullListView.getPullRefreshView().setNoMoreDataVisible(false);
                    // pageIndex grows only for pages that returned malls.
                    pageIndex++;
                    mallList.addAll(entity.getData());
                    adapter.notifyDataSetChanged();
                }
                firstLoad = false;
                pullListView.setBaseExtra(entity.getExtra(), 0);
                return true;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                firstLoad = false;
                pullListView.getPullRefreshView().onRefreshComplete();
                // Errors just end the refresh animation and mark the first load done; the list is
                // left unchanged.
                return true;
            }
        });

    }

    private void loadMalls(final boolean isInitial) {
        loadMalls(isInitial, false);
    }

    private void setupAdapter() {
        final String[] items = {"删除"};
        dialog = DialogFactory.createBottomDialog(context, false);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog's single item removes selectedMall, which the long-click listener sets before
        // showing the dialog.
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("OwnerID", selectedMall.getMemberID());
                    RequestManager.getRequest(context).startRequest(ApiEndpoints.getCancelMallFavoriteUrl(), params, new EntityRequestCallback(context, BaseHaitaoEntity.class, true, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            // The mall is removed locally only after the server confirms.
                            mallList.remove(selectedMall);
                            adapter.notifyDataSetChanged();
                            // Removing the last mall sends a null extra through the presenter,
                            // which leads showMallExtra to reload page 0.
                            if(mallList.size() ==0){
                                presenter.onMallExtraReceived(null);
                            }
                            return true;
                        }
                    });
                }
            }
        });

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Object temp = v.getTag();
                if (temp instanceof FavoriteMallData) {
                    selectedMall = (FavoriteMallData) temp;
                    dialog.show();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        };
        adapter = new ShopCollectionAdapter(context, mallList);
        adapter.setLongClickListener(onLongClickListener);
    }

    /**
     * Defers the reload: the flag is read by refreshIfNeeded.
     */
    public void onEventMainThread(NotifyEvent changeEvent) {
        needsRefresh = true;
    }

    /**
     * Clears the flag first so one notification causes at most one initial reload.
     */
    public void refreshIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            loadMalls(true);
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public View getView() {
        return rootView;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMalls(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMalls(false, false);
    }

    @Override
    public void showMallExtra(FavoriteMallExtra mallExtra) {
        // Empty state: pulling is disabled and the empty view shown before deciding what to load.
        pullListView.getPullRefreshView().setMode(Mode.DISABLED);
        emptyView.setVisibility(View.VISIBLE);
        // A null extra starts an initial reload; a non-null one has its suggestion count logged
        // but not displayed.
        if (mallExtra == null) {
            loadMalls(true);
        } else {
            ArrayList<FavoriteMallData> products = mallExtra
                    .getSuggest();
            if ((products != null)
                    && (products.size() > 0)) {
                DebugLog.i("CollectionShopPageController",
                        "adjust data's size: " + products.size());
            }
        }
    }

    @Override
    public void setPresenter(ShopCollectionContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(ShopCollectionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void onPageShow() {
        AnalyticsHelper.onEvent2(context, "my_follow");
        // Only the first showing loads, with the loading indicator; firstLoad turns false after
        // the first success or error.
        if(firstLoad) {
            this.loadMalls(true, true);
        }
    }
}
