/*
 * Shows the user's favourited products as a paged pull-to-refresh list, with two filter toggles, a
 * single-row delete from a long-press dialog and a multi-select edit mode with batch delete.
 * loadData fetches pages into favoritesList, which the adapter renders directly, and showCartExtra
 * then picks between the list and the empty view with its suggestion grid. Selections are kept as
 * list indices in selectedPositions, so every removal must go through removeLocalItems to re-index
 * them. EventBus registration happens in the constructor and must be paired with onDestroy;
 * collect events only set a flag that refreshIfNeeded acts on later.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.entity.CartExtra;
import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FavoritesEntity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.userinfo.collection.view.EmptyView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapter reads selection state back through the ItemFilter methods, accepts and isEmpty,
 * because the page registers itself as the edit-mode delegate.
 */
public class CollectionProductPage extends BaseModel implements CompoundButton.OnCheckedChangeListener, ItemFilter, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = CollectionProductPage.class.getSimpleName();
    private Context context;
    private ListView listView;
    @ViewInject(R.id.productPullListView)
    private PullToRefreshWithNoDataView pullListView;
    @ViewInject(R.id.productMarkdownRb)
    private CompoundButton markdownRadio;
    @ViewInject(R.id.productOutTimeRb)
    private CompoundButton outTimeRadio;
    @ViewInject(R.id.containerEditMenu)
    private View editMenuContainer;
    @ViewInject(R.id.filterContainer)
    private View filterContainer;
    @ViewInject(R.id.delete)
    private View deleteView;
    @ViewInject(R.id.emptyView)
    private EmptyView emptyView;
    @ViewInject(R.id.enterEdit)
    private View enterEditView;
    private FavoritesAdapter adapter;
    private IosChoiceDialog dialog;
    /**
     * Index of the row last long-pressed; the dialog's delete action reads it after the dialog is
     * shown.
     */
    private volatile int selectedPosition;
    /**
     * Number of the last page loaded successfully; pages are 1-based, so it is 1 after an initial
     * load.
     */
    private int pageIndex = 0;
    private View rootView;
    private List<FavoritesData> favoritesList = new ArrayList<FavoritesData>();
    /**
     * Indices into favoritesList chosen in edit mode, not product ids, so they must be shifted
     * whenever rows are removed.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();
    private boolean editMode = false;
    /**
     * Toggle state for the choose-all button; any single-row tap resets it so the next press
     * selects everything again.
     */
    private boolean allSelected = false;
    // mark whether it is the first time to load the page.
    private boolean firstLoad = true;
    /**
     * True while a list request is in flight; it blocks overlapping loads and also stops
     * showCartExtra from starting a reload during one.
     */
    private boolean loading = false;
    /**
     * Set by a collect event and consumed by refreshIfNeeded, so the reload waits until the host
     * asks for it.
     */
    private boolean needsRefresh = false;
    private OnEditModeChangeListener editModeListener;

    public CollectionProductPage(final Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.v_collection_product_page, null);
        ViewUtils.inject(this, rootView);
        listView = pullListView.getListView();
        adapter = new FavoritesAdapter(context, favoritesList);
        adapter.setEditModeDelegate(this);
        listView.setAdapter(adapter);
        markdownRadio.setOnCheckedChangeListener(this);
        outTimeRadio.setOnCheckedChangeListener(this);

        // bind event handlers
        pullListView.setOnRefreshListener(this);

        final String[] items = {"删除"};
        dialog = DialogFactory.createBottomDialog(context, false);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog has one item, so any non-negative index means delete, applied only to the
        // long-pressed row.
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    AnalyticsHelper.onEvent2(context, "my_collect_store_Cancel");
                    List<Integer> data = new ArrayList<>();
                    data.add(selectedPosition);
                    deleteProducts(data);
                }
            }
        });

        adapter.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPosition = position;
                dialog.show();
                return true;
            }
        });

        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's selection instead of opening the product.
                if (editMode) {
                    allSelected = false;
                    if (selectedPositions.contains(position)) {
                        // the position was pressed twice, so cancel selection.
                        selectedPositions.remove(position);
                    } else {
                        selectedPositions.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The referer code is set before the detail screen starts so that screen sees
                    // where it was opened from.
                    RefererHelper.setPageRefererCode(context, favoritesList.get(position).getUtm_Source());
                    FavoritesData favoritesData = favoritesList.get(position);
                    if (favoritesData != null) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("ProductID", favoritesData.getProductID());
                        intent.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(favoritesData));
                        context.startActivity(intent);
                    }
                }
            }
        });
        // set up the empty view.
        updateEmptyView();

        // Registered here and released only in onDestroy; the host must call onDestroy or the page
        // stays subscribed.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.delete)
    private void delete(View view) {
        AnalyticsHelper.onEvent2(context, "my_favourite_product_delete");
        // Passes the live selection set; removeLocalItems later clears and refills this same set.
        deleteProducts(selectedPositions);
    }

    private void deleteProducts(final Collection<Integer> toRemovePositions) {
        // Nothing is sent when the selection is null or empty; the user only gets a toast.
        if (toRemovePositions == null || toRemovePositions.size() == 0) {
            ToastUtils.showToast("没有选择宝贝");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", buildProductIds(toRemovePositions));
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getCancelFavoriteProductUrl(), params, new EntityRequestCallback(context, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Local rows are removed only after the server confirms, so a failed request
                // leaves list and selection unchanged.
                removeLocalItems(toRemovePositions);
                ToastUtils.showToast("删除成功");
                // Outside edit mode the empty state is re-evaluated now; in edit mode
                // handleChoiceFinish does it when editing ends.
                if(!editMode){
                    showCartExtra(null);
                }
                return false;
            }

        });
    }

    /**
     * Remove the appropriate favorites.
     */
    private void removeLocalItems(Collection<Integer> toRemovePositions) {
        // Rows are collected as objects first and removed in one pass, so indices stay valid while
        // the list is scanned.
        final List<FavoritesData> toRemoveData = new ArrayList<FavoritesData>();
        for (int i = 0; i < favoritesList.size(); i++) {
            if (toRemovePositions.contains(i)) {
                toRemoveData.add(favoritesList.get(i));
            }
        }
        favoritesList.removeAll(toRemoveData);

        // Each surviving selection moves up by the number of removed rows above it; with {1,4}
        // selected and {1,2} removed, 1 is dropped and 4 becomes 2.
        Set<Integer> shifted = new HashSet<Integer>();
        for (Integer p : selectedPositions) {
            if (!toRemovePositions.contains(p)) {
                int below = 0;
                for (Integer r : toRemovePositions) {
                    if (r < p) {
                        below++;
                    }
                }
                shifted.add(p - below);
            }
        }
        selectedPositions.clear();
        selectedPositions.addAll(shifted);
        adapter.notifyDataSetChanged();
        // Deleting the last row starts a page-1 reload with the current filters.
        if (favoritesList.isEmpty()) {
            this.reloadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), true);
        }
    }

    /**
     * Joins the product ids at the given positions with commas, e.g. positions {0,2} give
     * "id0,id2"; order follows the collection's iteration order, which is unspecified for a
     * HashSet.
     */
    public String buildProductIds(Collection<Integer> toRemovePositions) {
        StringBuilder sb = new StringBuilder();
        Integer[] pos = new Integer[toRemovePositions.size()];
        toRemovePositions.toArray(pos);
        for (int i = 0; i < pos.length; i++) {
            // A position beyond the list end is logged and contributes no id.
            if (pos[i] < favoritesList.size()) {
                sb.append(favoritesList.get(pos[i]).getProductID());
            } else {
                DebugLog.e(TAG, "why the favoritesEntityList doesn't contains position: " + pos[i]);
            }
            if (i != pos.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @OnClick(R.id.enterEdit)
    private void handleClickEdit(View view) {
        // Entering edit mode swaps the filter bar for the edit menu and tells the listener.
        editMenuContainer.setVisibility(View.VISIBLE);
        filterContainer.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        editMode = true;
        AnalyticsHelper.onEvent2(context, "my_favourite_product_edit");
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(true);
        }
    }

    @OnClick(R.id.finishEdit)
    public void handleChoiceFinish(View view) {
        // Leaving edit mode drops all selections and re-runs showCartExtra, which may reload if
        // the list is now empty.
        editMenuContainer.setVisibility(View.GONE);
        filterContainer.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        editMode = false;
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
        this.showCartExtra(null);
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(false);
        }
    }

    @OnClick(R.id.chooseAll)
    public void handleAllChoice(View view) {
        // Choose-all selects every index the adapter reports; pressing again clears the whole set.
        allSelected = !allSelected;
        if (allSelected) {
            for (int i = 0; i < adapter.getCount(); i++) {
                selectedPositions.add(i);
            }
        } else {
            selectedPositions.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Load data from server.
     *
     * @param isInitial  the pageIndex is initialized if isInitial is true.
     */
    private void loadData(boolean isMarkDown, boolean isDisabled, final boolean isInitial, boolean showLoadingIndicator) {
        DebugLog.i(TAG, "getDataFromServer, isMarkDown:" + isMarkDown + ", isDisabled:" + isDisabled + ", isInitial:" + isInitial);
        // The mode is reset to BOTH before the loading check, so even a skipped call re-enables
        // pulling in both directions.
        pullListView.getPullRefreshView().setMode(Mode.BOTH);
        // Only one request runs at a time; a second call while one is in flight is dropped, not
        // queued.
        if (loading) {
            return;
        }
        loading = true;
        IBusinessRequest businessRequest = RequestManager.getRequest(context);
        Map<String, String> params = new HashMap<String, String>();
        // Initial loads always ask for page 1; otherwise the next page, e.g. pageIndex 2 requests
        // page 3.
        params.put("page", isInitial ? "1" : "" + (pageIndex + 1));
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        params.put("Disabled", isDisabled ? "Y" : "N");
        params.put("MarkDown", isMarkDown ? "Y" : "N");
        businessRequest.startRequest(ApiEndpoints.getFavoritesUrl(), params, new EntityRequestCallback(context, FavoritesEntity.class, showLoadingIndicator, true) {
            @Override
            public boolean onRequestError(int errorCode, String des) {
                loading = false;
                firstLoad = false;
                pullListView.getPullRefreshView().onRefreshComplete();
                return super.onRequestError(errorCode, des);
            }

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Page 1 replaces the list; later pages are appended and pageIndex advances even
                // when the page comes back empty.
                if (isInitial) {
                    pageIndex = 1;
                    favoritesList.clear();
                } else {
                    pageIndex++;
                }
                FavoritesEntity favoritesEntity = (FavoritesEntity) requestResult;
                ArrayList<FavoritesData> requestData = favoritesEntity.getData();
                // An empty page switches to pull-down only, so no further pages are requested.
                if (requestData != null && requestData.size() > 0) {
                    favoritesList.addAll(requestData);
                    pullListView.getPullRefreshView().setNoMoreDataVisible(false);
                } else {
                    // The no-more-data footer appears only after the first load and only when
                    // earlier rows are shown.
                    if (!firstLoad && favoritesList.size() != 0) {
                        pullListView.getPullRefreshView().setNoMoreDataVisible(true);
                    }
                    pullListView.getPullRefreshView().setMode(Mode.PULL_FROM_START);
                }

                // The adapter gets mode 2 while the markdown filter is on and 1 otherwise.
                adapter.setMode(markdownRadio.isChecked() ? 2 : 1);
                adapter.notifyDataSetChanged();
                pullListView.getPullRefreshView().onRefreshComplete();
                // showCartExtra runs while loading is still true, so an empty result shows the
                // empty state instead of starting another reload.
                showCartExtra(favoritesEntity.getCartExtra());
                loading = false;
                firstLoad = false;
                pullListView.setBaseExtra(favoritesEntity.getExtra(), 0);
                return true;
            }
        });
    }

    private void reloadData(boolean isMarkDown, boolean isDisabled, boolean isInitial) {
        this.loadData(isMarkDown, isDisabled, isInitial, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count; the programmatic uncheck of the other toggle below does not
        // trigger a second reload.
        if (buttonView.isPressed()) {
            // Checking one toggle unchecks the other, so at most one filter is on; unchecking
            // leaves both off.
            if (isChecked) {
                CompoundButton anotherButton = buttonView.getId() == R.id.productMarkdownRb ? outTimeRadio : markdownRadio;
                anotherButton.setChecked(false);
                if (buttonView.getId() == R.id.productMarkdownRb) {
                    // 降价
                    AnalyticsHelper.onEvent2(context, "my_favourite_product_Theprice");
                } else {
                    // 失效
                    AnalyticsHelper.onEvent2(context, "my_favourite_product_Invalid");
                }
            }
            // Any pressed change, check or uncheck, reloads page 1 with the current pair of
            // filters.
            reloadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), true);
            updateEmptyView();
        }
    }

    /**
     * Resets the empty view to the unfiltered texts, then overrides them for whichever filter is
     * on.
     */
    private void updateEmptyView() {
        // set up the default empty view.
        emptyView.setImageResource(R.drawable.empty_collection_p);
        emptyView.setText(R.string.empty_collection);
        emptyView.setLableText(R.string.empty_products_lable);
        // according the tab's state.
        if (outTimeRadio.isChecked()) {
            emptyView.setText(R.string.empty_collection_outTime);
            emptyView.setLableText(R.string.empty_collection_lable);
        } else if (markdownRadio.isChecked()) {
            emptyView.setText(R.string.empty_collection_markdown);
            emptyView.setLableText(R.string.empty_collection_lable);
        }
    }

    private void showCartExtra(CartExtra extra) {
        // The filter bar is shown first and then hidden again for the unfiltered empty state or
        // for edit mode.
        boolean isEmpty = favoritesList.isEmpty();
        filterContainer.setVisibility(View.VISIBLE);
        if (isEmpty) {
            // Outside a load, an empty list with no extra leads to a page-1 reload instead of the
            // empty state.
            if (extra == null && !loading) {
                this.reloadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), true);
            } else {
                if (!markdownRadio.isChecked() && !outTimeRadio.isChecked()) {
                    filterContainer.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
                ArrayList<SearchListItem> list = extra == null ? null : extra.getSuggest();
                // the pager has set a new SearchListItem which means has shown
                // the suggest cards.
                if (list != null && list.size() > 0 && emptyView.getAdapter() == null) {
                    // The suggestion grid is built once, in two columns, and only when the empty
                    // view has no adapter yet.
                    SearchResultListAdapter adapter2 = new SearchResultListAdapter(list);
                    emptyView.setAdapterWithColumns(adapter2, 2);
                }
                // In the empty state pulling is disabled and edit mode cannot be entered.
                pullListView.getPullRefreshView().setMode(Mode.DISABLED);
                enterEditView.setEnabled(false);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            enterEditView.setEnabled(true);
        }
        if (editMode) {
            filterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 without the loading indicator.
        loadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page after pageIndex.
        loadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), false, false);
    }

    @Override
    public boolean accepts(int position) {
        // A position counts as accepted only if it is in the current selection set.
        return selectedPositions.contains(position);
    }

    @Override
    public boolean isEmpty() {
        // Reports edit mode, not whether the list has rows.
        return editMode;
    }

    public void onEventMainThread(ProductCollectEvent changeEvent) {
        needsRefresh = true;
    }

    public void refreshIfNeeded() {
        // Clears the flag before reloading so one event causes at most one reload.
        if (needsRefresh) {
            needsRefresh = false;
            reloadData(markdownRadio.isChecked(), outTimeRadio.isChecked(), true);
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void onPageShow() {
        AnalyticsHelper.onEvent2(context, "my_favourite");
        // Only the first showing loads, and with the loading indicator; firstLoad turns false
        // after the first success or error.
        if (firstLoad) {
            this.loadData(false, false, true, true);
        }
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener onEditModeChangeListener) {
        this.editModeListener = onEditModeChangeListener;
    }

    public interface OnEditModeChangeListener {
        public void onEditModeChanged(boolean isEditMode);
    }
}
