/*
 * Builds, for one pull-to-refresh list, a store, a dispatcher, a BbsListLoader and an adapter, and
 * wires the loader's actions to that store alone. Store results and failures come back as events
 * on the default bus. They are matched by list type and index, and then update the adapter and the
 * pull mode from the paging extra. Builder setters configure the already built loader through
 * loaderBuilder, which writes into that same object. refresh, loadUserHomeInfo and cleanup hand
 * work to the loader, and destroy undoes the bus registration and local observation.
 */
package com.seldalor.activity;

import android.content.Context;
import android.util.Log;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.R;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.entity.BbsBaseExtra;
import com.seldalor.bbs.entity.TopicGroupItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Links one pull-to-refresh list to its own store through a private dispatcher; store results come
 * back on the default EventBus.
 */
public class BbsListStoreController {

    private static final String logTag = BbsListStoreController.class
            .getSimpleName();

    private Context context;

    private PullToRefreshWithNoDataView listContainer;

    /**
     * Read by updatePullMode to choose between the two-way and the one-way modes; true unless a
     * setter changes it.
     */
    private boolean pullFromStart = true;

    /**
     * Together with listType, this matches incoming store events to this list; the store is built
     * with the same pair.
     */
    private int listIndex;

    private BbsItemActionCreator actionCreator;

    private ActionDispatcher dispatcher;

    private BbsListAdapter adapter;

    private String listType;

    /**
     * Written only by the Builder; the loader gets the value through loaderBuilder, not from this
     * field.
     */
    private boolean attention;

    private boolean squareMode;

    private BbsListStore store;

    /**
     * Set only by Builder.setTopicGroup and read by cleanup for tracking.
     */
    private TopicGroupItem topicGroup;

    private BbsListLoader loader;

    /**
     * Given to the loader as its request URL.
     */
    private String requestAction;

    /**
     * Kept after build because the Builder setters keep configuring the same loader through it.
     */
    private BbsListLoader.Builder loaderBuilder;

    /**
     * Null unless the controller's own setPullFromStart(false) was called; stopLoadingAnimation
     * checks for that.
     */
    ImageView loadingView;

    /**
     * Built together with loadingView; stopLoadingAnimation clears whatever animation the image
     * holds.
     */
    private RotateAnimation loadingAnimation;

    public BbsListStoreController(Context context,
            PullToRefreshWithNoDataView container, final String action,
            final String type, int listIndex) {
        this.listContainer = container;
        this.requestAction = action;
        this.listIndex = listIndex;
        this.context = context;
        this.listType = type;

        // Each controller owns its store and dispatcher, so actions raised by this list reach only
        // this store.
        store = new BbsListStore(type, listIndex);
        // The store gets the same context as the adapter.
        store.setContext(context);

        dispatcher = new ActionDispatcher();
        // The store is the only receiver registered, so every action created for this list lands
        // there.
        dispatcher.register(store);

        actionCreator = new BbsItemActionCreator(dispatcher);

        loaderBuilder = new BbsListLoader.Builder();
        // attention and squareMode still hold their defaults (false) here; the Builder setters run
        // after this loader is built.
        loader = loaderBuilder.setDispatcher(dispatcher)
                .setRequestUrl(requestAction).setInterest(attention)
                .setInSquare(squareMode).build();
        // The adapter gets its own creator instance, but it shares the same dispatcher as
        // actionCreator.
        BbsItemActionCreator bbsItemActionCreator = new BbsItemActionCreator(
                dispatcher);
        adapter = new BbsListAdapter(context, bbsItemActionCreator);
        // The adapter is attached at construction, so the list shows its contents before the first
        // refresh.
        listContainer.getPullRefreshView().setAdapter(adapter);

        // Registration happens in the constructor, so destroy() is needed to take this controller
        // off the default bus.
        registerEventBus();
    }

    /**
     * Sets the Time value for later loader requests and starts no request itself.
     */
    public void loadMore(String timeStamp) {
        loader.setTimestamp(timeStamp);
    }

    public PullToRefreshWithNoDataView getListContainer() {
        return listContainer;
    }

    public TopicGroupItem getTopicGroup() {
        return topicGroup;
    }

    /**
     * 设置是否允许下拉刷新
     * 
     * @param isEnablePullFromStart
     */
    public void setPullFromStart(boolean isEnablePullFromStart) {
        this.pullFromStart = isEnablePullFromStart;
        // With pull-down refresh off, only pull-up loading is allowed, and a 29dp loading image is
        // added to the container.
        if (!isEnablePullFromStart) {
            listContainer.getPullRefreshView().setMode(
                    PullToRefreshBase.Mode.PULL_FROM_END);
            loadingView = new ImageView(context);
            loadingView.setBackgroundResource(R.drawable.request_waiting);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    UIUtil.dip2px(context, 29), UIUtil.dip2px(context, 29));
            loadingView.setLayoutParams(layoutParams);
            // Added as the container's defined view, which both event handlers hide when a result
            // or a failure arrives.
            listContainer.addDefineView(loadingView);
            // Type 1 is Animation.RELATIVE_TO_SELF, so this is a full turn about the image's own
            // centre.
            loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1,
                    0.5F);
        }
    }

    public BbsListAdapter getAdapter() {
        return adapter;
    }

    /**
     * 使loading图消失
     */
    public void stopLoadingAnimation() {
        if (loadingView != null)
            loadingView.clearAnimation();
    }

    /**
     * 是否列表为空
     */
    public boolean isListEmpty() {
        // A controller without an adapter counts as empty.
        return adapter != null ? adapter.isEmpty() : true;
    }

    /**
     * Public so a caller can register again after unregisterEventBus; the guard makes a repeated
     * call harmless.
     */
    public void registerEventBus() {
        // Guarded because greenrobot EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The check keeps a second unregister from reaching the bus.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every controller on the default bus receives every store change; type plus index select the
     * events from the store built with this controller's pair.
     */
    public void onEventMainThread(BbsListStore.ListStoreChangeEvent storeEvent) {
        // For example, a controller with index 2 ignores an event from a store of the same type
        // with index 1.
        if (listType != null && listType.equals(storeEvent.getType())
                && listIndex == storeEvent.getIndex()) {
            stopLoadingAnimation();
            // 隐藏加载等动画
            listContainer.hideDefineView();
            // 结束刷新
            listContainer.getPullRefreshView().onRefreshComplete();
            // New items replace the adapter data before the pull mode is recomputed.
            adapter.updateData(storeEvent.getItems());
            // Without paging info, this falls back to pull-up only, even when pullFromStart is
            // true.
            if (storeEvent.getExtra() != null) {
                updatePullMode(storeEvent.getExtra());
            } else {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.PULL_FROM_END);
            }

        }
    }

    /**
     * A failure ends the spinner and refresh the same way but leaves the adapter data unchanged.
     */
    public void onEventMainThread(BbsListStore.ListRequestFailEvent bbsFailEvent) {
        if (listType != null && listType.equals(bbsFailEvent.getType())
                && listIndex == bbsFailEvent.getIndex()) {
            stopLoadingAnimation();
            // 隐藏加载等动画
            listContainer.hideDefineView();
            // 结束刷新
            listContainer.getPullRefreshView().onRefreshComplete();
            // The paging extra is read the same way as on success, so a failed request can still
            // end further loading.
            if (bbsFailEvent.getExtra() != null) {
                updatePullMode(bbsFailEvent.getExtra());
            } else {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.PULL_FROM_END);
            }

        }
    }

    /**
     * Last page gives DISABLED, or PULL_FROM_START when pull-down is allowed; otherwise
     * PULL_FROM_END, or BOTH when pull-down is allowed.
     */
    private void updatePullMode(BbsBaseExtra baseExtraInfo) {
        // For example, on the last page with pull-down allowed the list can only be refreshed, not
        // extended.
        if (isLastPage(baseExtraInfo)) {
            if (pullFromStart == false) {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.DISABLED);
            } else {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (pullFromStart == false) {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                listContainer.getPullRefreshView().setMode(
                        PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * 是不是该页已经是最后一页
     */
    private boolean isLastPage(BbsBaseExtra baseExtra) {
        // 是不是最后一页
        boolean isLastPage = false;
        // A null extra counts as not the last page.
        if (baseExtra != null) {
            Log.e(logTag, "onDataRes ...baseExtra : " + baseExtra.toString());
            try {
                String totalNumStr = baseExtra.getTotal();
                String curPageIndexStr = baseExtra.getPage();
                String sizeOfEachPageStr = baseExtra.getPageSize();
                // For example, a page index of 3 against a computed page count of 3 marks the last
                // page, while index 2 leaves loading more enabled.
                int pageNum = PageHelper.calculatePageNum(totalNumStr,
                        sizeOfEachPageStr);
                int pageIndex = Integer.parseInt(curPageIndexStr);
                // A page index equal to or past the computed page count marks the last page.
                if (pageIndex >= pageNum) {
                    isLastPage = true;
                }
            } catch (Exception e) {
                // Any parse failure leaves isLastPage false, so loading more stays enabled.
                Log.e(logTag, "onDataRes isLastPage 解析页面信息出错");
            }
        }
        return isLastPage;
    }

    public void refresh() {
        // Starts a page-1 request; the result arrives later as a store event.
        loader.refresh();
    }

    /**
     * Call once when the list goes away; afterwards store events no longer reach this controller.
     */
    public void destroy() {
        // Removes the LocalDynamicManager subscription that refresh adds when local loading is on.
        loader.stopObservingLocal();
        unregisterEventBus();
    }

    public void loadUserHomeInfo(String membeId, String charactor) {
        loader.loadUserHomeInfo(membeId, charactor);
    }

    public BbsListLoader getLoader() {
        return loader;
    }

    public void cleanup() {
        // Requests the page after the loader's pageIndex through the loader.
        loader.loadMore();
        // A content view is recorded only when a topic group was set through the Builder.
        if(topicGroup != null) {
            MemberTracker.trackContent(ContentType.TopicGroup, topicGroup.TopicGroupID);
        }
    }

    /**
     * The controller is created in the Builder constructor; each setter changes that same
     * instance, and build() returns it.
     */
    public static class Builder {
        private BbsListStoreController controller;

        public Builder(Context context, PullToRefreshWithNoDataView container,
                final String action, final String type, int listIndex) {
            // The controller is fully wired here, so setters only adjust flags and request
            // parameters.
            controller = new BbsListStoreController(context, container, action,
                    type, listIndex);
        }

        public Builder setTopicGroup(TopicGroupItem topicGroup) {
            // A null topic group is ignored; otherwise TopicGroupID is added as an extra request
            // parameter with cover=false.
            if (null != topicGroup) {
                Map<String, String> additionalMap = new HashMap<String, String>();
                additionalMap.put("TopicGroupID", topicGroup.TopicGroupID);
                controller.topicGroup = topicGroup;
                // When extras are already set, this entry is merged into that map; otherwise this
                // map becomes the extras.
                controller.loaderBuilder.setExtraParams(additionalMap, false);
            }
            return this;
        }

        public Builder setAttention(boolean attention) {
            controller.attention = attention;
            // Both the field and the loader's interest flag are set, so later actions carry the
            // new value.
            controller.loaderBuilder.setInterest(attention);
            return this;
        }

        /**
         * Only records the flag, unlike the controller's own setPullFromStart, which also changes
         * the mode and adds the loading image.
         */
        public Builder setPullFromStart(boolean pullFromStart) {
            controller.pullFromStart = pullFromStart;
            return this;
        }

        public Builder setLoadLocalData(boolean needLoadLocalData) {
            // Acts on the already built loader, not on loaderBuilder.
            controller.loader.setNeedQueryLocal(needLoadLocalData);
            return this;
        }

        public Builder setSquare(boolean isSquare) {
            controller.squareMode = isSquare;
            // Keeps the controller field and the loader's square flag in step, as setAttention
            // does.
            controller.loaderBuilder.setInSquare(isSquare);
            return this;
        }

        public Builder setTopicList(boolean isTopicList) {
            // Changes the topic-list tag on actions and whether loadPersonalInfo adds TopicID.
            controller.loaderBuilder.setTopicList(isTopicList);
            return this;
        }

        public Builder setTopic(String topicID, String topicName) {
            controller.loaderBuilder.setTopic(topicID, topicName);
            return this;
        }

        public Builder setAdditionalParams(Map<String, String> additionalMap,
                boolean cover) {
            // With cover true, the given map replaces any extras set earlier, including a
            // TopicGroupID from setTopicGroup.
            controller.loaderBuilder.setExtraParams(additionalMap, cover);
            return this;
        }

        public Builder setHeadClickable(boolean headClickable) {
            // Goes straight to the store built in the controller's constructor.
            controller.store.setHeadClickable(headClickable);
            return this;
        }

        public BbsListStoreController build() {
            // Returns the same controller on every call, so setters used after build still change
            // it.
            return controller;
        }
    }
}
