/*
 * Shows one member's posts in a pull-to-refresh list that merges two sources: pages fetched from
 * the server through USER_DYNAMIC_LIST, and locally held dynamics that DynamicManager pushes
 * through the list callback and the Observer hook. The adapter list keeps a header object at index
 * 0, and a bare Object at index 1 serves as the "no posts" placeholder. refresh2 clears two flags,
 * registers with DynamicManager and requests page 1. Whichever of the server page and the local
 * list arrives first trims the list back to the header, and the other only adds to it. isBusy lets
 * only one page request run at a time, and loadMore appends further pages according to pageInfo.
 */
package com.seldalor.personal.dynamic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.DynamicListCallback;
import com.seldalor.activity.JumpToBbsEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.DynamicManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EventBus2;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.bbs.BbsFragment;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.personal.entity.IDynamicTopData;
import com.seldalor.seller.view.SellerShopEmptyHelpView;
import com.seldalor.userhome.UserHomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Takes the full local list through onListUpdate and single-item changes or handler codes through
 * update.
 */
public class UserDynamicView extends DynamicView implements DynamicListCallback<LocalDynamicItemEntity>, Observer {
    private static final String TAG = UserDynamicView.class.getSimpleName();

    public UserDynamicView(Context context) {
        this(context, null);
    }

    public UserDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The empty view is attached once at construction, so every refresh reuses the same
        // instance.
        initEmptyView();
    }

    private void initEmptyView() {
        adapter.setEmptyView(getEmptyView());
    }

    @Override
    public void refresh(boolean needCircle) {
        // Every refresh goes through refresh2, so the merge flags are always reset before page 1
        // is requested.
        refresh2(needCircle);
    }

    @Override
    public void loadMore() {
        // Loading more means fetching the page after pageInfo's current one; initView is the
        // paging request and does not build any views.
        initView();
    }

    public void refresh2(boolean needCircle) {
        // Both flags start false so that the first of the server page and the local list to arrive
        // clears old rows; each source sets its own flag when it finishes.
        hasEmptyHeader = false;
        hasPendingLoad = false;
        // Registration happens on every refresh, so the local list and per-item updates start
        // arriving only after refresh or refresh2 has been called.
        DynamicManager.getInstance(getContext()).addObserver(this);
        DynamicManager.getInstance(getContext()).addCallback(this);
        loadFirstPage(needCircle);
    }

    public void loadFirstPage(boolean needCircle) {
        // A refresh that comes while a request is running is dropped, not queued.
        if (!isBusy) {
            isBusy = true;
            Map<String, String> params = new HashMap<>();
            params.put("MemberID", getMemberId());
            params.put("page", String.valueOf(1));
            // The first page is always page 1 with 20 items; later pages use the same size in
            // initView.
            params.put("pageSize", String.valueOf(20));
            RequestManager.getRequest(getContext(), TAG).startRequest(ApiEndpoints.USER_DYNAMIC_LIST, params,
                    new EntityRequestCallback(getContext(), BbsListEntity.class, needCircle) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            synchronized (UserHomeActivity.class) {
                                isBusy = false;
                                BbsListEntity result = (BbsListEntity) requestResult;
                                DebugLog.d(TAG, "result = " + result);
                                // The local list has not been merged yet, so the list is cut back
                                // to the header. An empty or null server page then gets the
                                // placeholder at index 1.
                                if (!hasEmptyHeader) {
                                    // Requires a non-empty list whose item 0 is an
                                    // IDynamicTopData; any other header object makes the cast
                                    // throw.
                                    IDynamicTopData entity = (IDynamicTopData) adapter.getItems().get(0);
                                    adapter.getItems().clear();
                                    adapter.getItems().add(0, entity);
                                    if (result.getData() == null || result.getData().size() == 0) {
                                        // placeholder item shown when there are no dynamics
                                        adapter.getItems().add(1, new Object());
                                    }
                                }

                                // The local list arrived first and left only the header, and the
                                // server page is empty too, so the placeholder is shown and
                                // pageInfo is left as it was. In every other case server items are
                                // appended after any local ones.
                                if (hasEmptyHeader && adapter.getItems().size() == 1 && (result.getData() == null || result.getData().size() == 0)) {
                                    adapter.getItems().add(1, new Object());
                                } else {
                                    if (result.getData() != null) {
                                        adapter.getItems().addAll(result.getData());
                                    }
                                    try {
                                        // A total of "45" with pageSize "20" builds
                                        // BasePageInfo(45, 20). A non-numeric value or a null
                                        // extra throws, and the default BasePageInfo is used
                                        // instead.
                                        pageInfo = new BasePageInfo(Integer.parseInt(result.getExtra().getTotal()),
                                                Integer.parseInt(result.getExtra().getPageSize()));
                                    } catch (Exception e) {
                                        pageInfo = new BasePageInfo();
                                    }
                                }
                                pullListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                                // Tells updateDynamicList that server rows are already in the
                                // list, so a later local list must not clear them.
                                hasPendingLoad = true;
                                return false;
                            }
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            // Clearing isBusy and stopping the spinner on failure lets the next
                            // pull retry.
                            isBusy = false;
                            pullListView.onRefreshComplete();
                            return super.onRequestError(errorCode, des);
                        }
                    });
        }
    }

    public void initView() {
        // On the last page no request is sent; a toast is shown and message 0 goes to the
        // inherited handler.
        if (pageInfo != null && pageInfo.isLastPage()) {
            ToastUtil.show(R.string.loading_all);
            handler.sendEmptyMessage(0);
        } else if (!isBusy) {
            isBusy = true;
            Map<String, String> params = new HashMap<>();
            params.put("MemberID", getMemberId());
            // The next page is one past pageInfo's current page, so a current page of 1 requests
            // page=2.
            params.put("page", String.valueOf(pageInfo.getCurrentPage() + 1));
            params.put("pageSize", String.valueOf(20));
            RequestManager.getRequest(getContext(), TAG).startRequest(ApiEndpoints.USER_DYNAMIC_LIST, params,
                    new EntityRequestCallback(getContext(), BbsListEntity.class) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            isBusy = false;
                            BbsListEntity result = (BbsListEntity) requestResult;
                            DebugLog.d(TAG, "result = " + result);
                            if (result.getData() != null) {
                                adapter.getItems().addAll(result.getData());
                            }
                            if (pageInfo != null) {
                                // The page counter moves only after a success, so a failed request
                                // retries the same page number.
                                pageInfo.addPageNum();
                            }
                            pullListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                            return false;
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            isBusy = false;
                            pullListView.onRefreshComplete();
                            return super.onRequestError(errorCode, des);
                        }
                    });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        DebugLog.d(TAG, "update");
        // Only notifications from DynamicManager are handled; any other Observable is ignored.
        if (observable instanceof DynamicManager) {
            if (data instanceof Integer) {
                // An Integer payload is passed on unchanged as the handler's message code.
                handler.sendEmptyMessage((Integer) data);
            } else if (null != data && data instanceof LocalDynamicItemEntity) {
                LocalDynamicItemEntity localDynamic = (LocalDynamicItemEntity) data;
                updateLocalDynamic(localDynamic);
            } else {
                DebugLog.i(TAG, "null == data || !(data instanceof LocalDynamicItemEntity)");
            }
        }
    }

    @Override
    public void onListUpdate(List<LocalDynamicItemEntity> results) {
        updateDynamicList(results);
    }

    /**
     * Runs on the UI thread because the local list can arrive from another thread and the adapter
     * must change on the main thread.
     */
    private void updateDynamicList(final List<LocalDynamicItemEntity> results) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                synchronized (DynamicView.class) {
                    if (results != null && results.size() > 0) {
                        for (LocalDynamicItemEntity entity : results) {
                            DebugLog.d(TAG, "entity = " + entity.getAddress());
                        }
                    }
                    // The server page has not arrived yet, so the list is cut back to its header
                    // before the local items are inserted.
                    if (!hasPendingLoad) {
                        Object entity = adapter.getItems().get(0);
                        adapter.getItems().clear();
                        adapter.getItems().add(0, entity);
                    }

                    // The server page is loaded but left only the header and there are no local
                    // items, so the placeholder goes in.
                    if (hasPendingLoad && adapter.getItems().size() == 1 && results.isEmpty()) {
                        adapter.getItems().add(1, new Object());
                    } else {
                        // With local items present, any placeholder left by an empty server page
                        // is removed first so it does not sit between them.
                        if (!results.isEmpty()) {
                            removeEmptyPlaceholder(adapter.getItems());
                        }
                        // Local items always go directly after the header, ahead of server items;
                        // with an empty list this only leaves the list as it was.
                        adapter.getItems().addAll(1, results);
                    }
                    // Marks the local list as merged, so a later server success appends instead of
                    // clearing.
                    hasEmptyHeader = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handles a change to one local dynamic on the UI thread: a success status reloads the whole
     * list, and any other status updates or inserts that one row.
     */
    private void updateLocalDynamic(final LocalDynamicItemEntity localDyanmic) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                synchronized (UserHomeActivity.class) {
                    DebugLog.i(TAG, "localDyanmic = " + localDyanmic.toString());
                    // Status 0 reloads the list from page 1 without a progress circle; the item is
                    // not edited in place.
                    if (localDyanmic.getStatus() == 0) {
                        DebugLog.i(TAG, "MSG_REFRESH_LOCAL_DYNAMIC DynamicPublishState.SUCCESS");
                        UserDynamicView.this.refresh(false);
                    } else {
                        int index = -1;
                        List<Object> datas = adapter.getItems();
                        // Finds the first row that is a LocalDynamicItemEntity with the same id;
                        // server rows of other types never match.
                        for (Object item : datas) {
                            if (item instanceof LocalDynamicItemEntity
                                    && ((LocalDynamicItemEntity) item).getId() == localDyanmic.getId()) {
                                index = datas.indexOf(item);
                                break;
                            }
                        }
                        // A known item is replaced at its old position, so its place in the list
                        // stays the same.
                        if ((index > -1) && (index < datas.size())) {
                            datas.remove(index);
                            datas.add(index, localDyanmic);
                        } else {
                            // A new item goes right after the header, with any placeholder removed
                            // first so the placeholder does not stay beside a real row.
                            removeEmptyPlaceholder(datas);
                            datas.add(1, localDyanmic);
                        }
                        adapter.notifyDataSetChanged();
                        // Status 1 with a non-empty reason also shows that reason as a toast.
                        if (localDyanmic.getStatus() == 1 && !TextUtils.isEmpty(localDyanmic.getFailReason())) {
                            ToastUtil.show(localDyanmic.getFailReason());
                        }
                    }
                }
            }
        });

    }

    /**
     * Only index 1 is checked because the placeholder is always inserted there, and it is
     * recognised by its exact class being Object, so no entity subclass can match.
     */
    private void removeEmptyPlaceholder(List<Object> items) {
        if (items.size() > 1 && items.get(1) != null && items.get(1).getClass() == Object.class) {
            items.remove(1);
        }
    }

    /**
     * Builds the adapter's empty view: an icon, a hint line and a suggestion button, with blank
     * spacer TextViews above and below.
     */
    private SellerShopEmptyHelpView getEmptyView() {
        SellerShopEmptyHelpView emptyHelpView = new SellerShopEmptyHelpView(getContext());
        TextView topTextView = new TextView(getContext());
        // Spacers of 80dp on top and 300dp at the bottom set where the help content sits in the
        // view.
        topTextView.setHeight(UIUtil.dip2px(getContext(), 80));
        emptyHelpView.addView(topTextView, 0);
        TextView bottomTextView = new TextView(getContext());
        bottomTextView.setHeight(UIUtil.dip2px(getContext(), 300));
        emptyHelpView.addView(bottomTextView);
        emptyHelpView.setNoDataResource(R.drawable.person_icon_trends_default);
        emptyHelpView.setFirstHelpTxt("您还没有发布过动态");
        emptyHelpView.setSuggestBtnTxt("去逛逛");
        emptyHelpView.setOnSuggestBtnClick(new SellerShopEmptyHelpView.OnSuggestBtnClickListener() {

            @Override
            public void onSuggestBtnClick() {
                // The button posts a JumpToBbsEvent whose params name the square tab under
                // "bbs_tab_key"; whoever handles the event does the navigation.
                JumpToBbsEvent event = new JumpToBbsEvent(EntryBasicInfo.TitleEnum.TO_BBS.ordinal());
                Map<String, Object> params = new HashMap<>();
                params.put("bbs_tab_key", BbsFragment.BbsEnum.square.toString());
                event.setParams(params);
                EventBus2.getDefault().post(event);
            }
        });
        return emptyHelpView;
    }

}
