/*
 * Keeps the row list behind one bbs feed screen, identified by a type string and a tab index, and
 * rebuilds it from StoreAction messages delivered on the main thread. Refresh results replace the
 * list, and load-more results extend it. Either way, local items, headers, products, feed items
 * and recommended users are placed at server-given positions. Other actions patch flags on
 * matching rows or remove them. Each handler that changes the list ends by posting a
 * ListStoreChangeEvent holding the live list, so subscribers share the objects the store keeps
 * mutating. Failed requests post a ListRequestFailEvent instead.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.bbs.entity.BbsBaseExtra;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.entity.BbsPersonalEntity;
import com.seldalor.bbs.entity.BbsPersonalInfo;
import com.seldalor.bbs.entity.BbsRecommendUserItem;
import com.seldalor.bbs.entity.BbsTopicHost;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.RecommentProducts;
import com.seldalor.personalcenter.personal.entity.DynamicEmptyData;
import com.seldalor.personalcenter.personal.entity.PraiseEmptyData;
import com.seldalor.personalcenter.personal.entity.PubLishDynamicData;
import com.seldalor.userhome.entity.UserHomeEmptyData;
import com.seldalor.userhome.entity.UserHomeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BbsListStore extends BaseStore {
    private static String LIST_STORE_TAG = "DiscoverSelectListStore";
    /**
     * Mixed rows: LocalDynamicItemEntity entries, header objects, placeholders and BbsItem feed
     * rows. It stays null until the first handler that creates it.
     */
    protected List<Object> items;
    /**
     * Recommended users from the last page-1 refresh; the n-th user pairs with the n-th entry of
     * recommendPositions.
     */
    private ArrayList<BbsRecommendUserItem> recommendUsers;
    private boolean loading;
    private String type;
    /**
     * Next recommended user still waiting to be inserted. It is reset to 0 on each page-1 refresh
     * and advanced by appendRecommends, so load-more pages carry on where the earlier pages
     * stopped.
     */
    private int recommendIndex = 0;
    /**
     * Tab index within the screen type; in BBS_USER_CENTER, 0 gets the publish and dynamics
     * placeholder rows, and 1 gets the praise placeholder.
     */
    private int index = -1;
    /**
     * One-based list positions at which the recommended users are inserted.
     */
    private ArrayList<Integer> recommendPositions = null;
    /**
     * Copied onto each feed item during refresh and load-more.
     */
    private boolean headClickable = true;
    /**
     * One-shot flag: it is cleared once a short topic refresh has posted ShowAllTopicsEvent, so
     * this store posts that event at most once.
     */
    private boolean loadMoreTopics = true;
    private Context context;
    /**
     * Extra of the latest refresh or load-more response, attached to change and failure events.
     */
    private BbsBaseExtra extra;

    private UserHomeInfo userHomeInfo;

    /**
     * Local items from the last local query, kept so a refresh can put them back at the top after
     * clearing the list.
     */
    private List<LocalDynamicItemEntity> localItems;

    /**
     * Snapshot of the store state posted to subscribers; its fields are filled only by
     * createChangeEvent.
     */
    public class ListStoreChangeEvent extends BbsStoreHolder {
        private int index = -1;
        private List<Object> items;
        private String type;
        private boolean loading;
        private BbsBaseExtra extra;

        public BbsBaseExtra getExtra() {
            return extra;
        }

        public List<Object> getItems() {
            return items;
        }

        public String getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Failure counterpart of the change event; loading is true for a refresh error and false for a
     * load-more error.
     */
    public class ListRequestFailEvent extends BbsStoreHolder {
        private int index = -1;
        private String type;
        private boolean loading;
        private BbsBaseExtra extra;

        public BbsBaseExtra getExtra() {
            return extra;
        }

        public String getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }

    }

    public BbsListStore(String type, int index) {
        super();
        this.type = type;
        this.index = index;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Routes each action by its type string; unknown types fall through without changing or
     * posting anything.
     */
    @Override
    public void onEventMainThread(StoreAction action) {
        switch (action.getType()) {
            case "TODO_REFRESH_SUCCESS":
                onRefreshSuccess(action);
                break;
            case "TODO_LOAD_MORE_SUCCESS":
                onLoadMoreSuccess(action);
                break;
            case "TODO_REFRESH_ERROR":
                postRequestFail(true);
                break;
            case "TODO_LOAD_MORE_ERROR":
                postRequestFail(false);
                break;
            case "TODO_FOLLOW_USER":
                onFollowUser(action);
                break;

            case "TODO_QUERY_LOCAL_DATA_SUCCESS":
                onLocalDataLoaded(action);
                break;
            case "TODO_UPDATE_LOCAL_ITEM":
                onUpdateLocalItem(action);
                break;
            case "TODO_DELETE_BBS_ITEM":
                onDeleteItem(action);
                break;
            case "TODO_TOGGLE_PRAISE":
                onTogglePraise(action);
                break;
            case "TO_GET_PERSONAL_INFO":
                onPersonalInfo(action);
                break;
            case "TODO_SHOW_EMPTY_VIEW":
                showEmptyView();
                break;
            case "TODO_UPDATE_USER_HOME_HEAD_INFO":
                onUserHomeHeadInfo(action);
                break;
            case "TODO_TOP_INDICATE":
                onTopIndicate(action);
                break;
        }
    }

    /**
     * Sets the top flag of the item with the given feed id and moves it to sit after the
     * non-BbsItem rows that lead the list. For [header, A, recommendUser, B] with B matched,
     * addIndex is 1 and the list becomes [header, B, A, recommendUser].
     */
    public void onTopIndicate(StoreAction action) {
        String bbsId = (String) ((BbsDataAction) action).getData().get("ID");
        boolean isTop =(boolean) ((BbsDataAction) action).getData().get("TODO_TOP_INDICATE");
        BbsItem topedItem = null;
        // Feed rows visited before the match lose their top flag, while rows after it keep theirs.
        // If nothing matches, every BbsItem ends up cleared and nothing moves.
        if (bbsId != null && items != null) {
            // position among the leading non-bbs items, where the topped item is re-inserted
            int addIndex = 0;
            // After the first feed row, later header rows no longer count, so the topped item
            // lands right after the leading headers only.
            boolean bbsItemSeen = false;
            for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                if (item instanceof BbsItem) {
                    bbsItemSeen = true;
                    ((BbsItem) item).setTop(false);
                    if (bbsId.equals(((BbsItem) item).getFeedID())) {
                        topedItem = (BbsItem) item;
                        iterator.remove();
                        break;
                    }
                }else if (!bbsItemSeen) {
                    addIndex++;
                }
            }
            if(topedItem != null){
                topedItem.setTop(isTop);
                if (-1 != addIndex) {
                    items.add(addIndex , topedItem);
                }
            }
        }
        EventBus.getDefault().post(createChangeEvent());
    }

    /**
     * Removes every feed row with the given id, duplicates included, and posts a change event even
     * when the id is null or nothing matched.
     */
    public void onDeleteItem(StoreAction action) {
        String bbsId = (String) ((BbsDataAction) action).getData().get("ID");
        if (bbsId != null && items != null) {
            for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                if (item instanceof BbsItem && bbsId.equals(((BbsItem) item).getFeedID())) {
                    iterator.remove();
                }
            }
        }

        // A user-center tab-0 list left with a single row gets the dynamics placeholder appended;
        // after a refresh, that row can be the publish row placed at position 0.
        if ("BBS_USER_CENTER".equals(type) && index == 0 && items != null && items.size() == 1) {
            items.add(new DynamicEmptyData());
        }
        EventBus.getDefault().post(createChangeEvent());
    }

    /**
     * Stores the header for the next BBS_USER_HOME refresh and swaps it into any UserHomeInfo row
     * already shown. set is not a structural change, so replacing inside the for-each loop leaves
     * the iterator valid.
     */
    private void onUserHomeHeadInfo(StoreAction action) {
        UserHomeInfo userHomeInfo = (UserHomeInfo) ((TypedAction) action).getData().get(
                "KEY_USER_HOME_HEAD_INFO");
        this.userHomeInfo = userHomeInfo;
        if (items != null) {
            for (Object item : items) {
                if (item instanceof UserHomeInfo) {
                    items.set(items.indexOf(item), this.userHomeInfo);
                }
            }
        }
        EventBus.getDefault().post(createChangeEvent());
    }

    /**
     * Only BBS_USER_CENTER reacts: the list is emptied, tab 0 gets a dynamics placeholder and tab
     * 1 a praise placeholder, and other indexes stay empty. Other types neither change nor post.
     */
    private void showEmptyView() {
        if ("BBS_USER_CENTER".equals(type)) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (index == 0) {
                items.add(new DynamicEmptyData());
            } else if (1 == index) {
                items.add(new PraiseEmptyData());
            }
            EventBus.getDefault().post(createChangeEvent());
        }

    }

    /**
     * Each personal info copies its follow relation, followed, liked and delete-able flags onto
     * every feed row with the same non-empty feed id. With no list, nothing is posted; with a null
     * or empty entity, the unchanged list is posted.
     */
    private void onPersonalInfo(StoreAction action) {
        if (items != null) {
            BbsPersonalEntity entity = (BbsPersonalEntity) ((TypedAction) action).getData().get(
                    "KEY_BBS_PERSONAL_ENTITY");
            if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                List<BbsPersonalInfo> entities = entity.getData();
                for (BbsPersonalInfo bbsPersonalInfo : entities) {
                    for (Object item : items) {
                        if (item instanceof  BbsItem) {
                            BbsItem bbsItem = (BbsItem) item;
                            if (!TextUtils.isEmpty(bbsItem.getFeedID())) {
                                if (bbsItem.getFeedID().equals(bbsPersonalInfo.getFeedID())) {
                                    bbsItem.setFollowRelation(bbsPersonalInfo.getFollowRelation());
                                    bbsItem.setIsFollowed(bbsPersonalInfo.getIsFollowed());
                                    bbsItem.setIsLiked(bbsPersonalInfo.getIsLiked());
                                    bbsItem.setDeleteAble(bbsPersonalInfo.getDeleteAble());
                                }
                            }
                        }
                    }
                }
            }
            EventBus.getDefault().post(createChangeEvent());
        }
    }

    /**
     * Copies the liked state and like count of the given item onto every row sharing its feed id;
     * a null item posts nothing.
     */
    public void onTogglePraise(StoreAction action) {
        BbsItem item = (BbsItem) ((BbsDataAction) action).getData().get("BBS_ITEM");
        if (item != null) {
            if (items != null) {
                for (Object i : items) {
                    if (i instanceof BbsItem) {
                        BbsItem bbsItem = (BbsItem) i;
                        if (bbsItem.getFeedID() != null) {
                            if (bbsItem.getFeedID().equals(item.getFeedID())) {
                                bbsItem.setIsLiked(item.isLikedRaw());
                                bbsItem.setLikes(item.getLikes());
                            }
                        }
                    }
                }
            }

            EventBus.getDefault().post(createChangeEvent());
        }
    }

    /**
     * Replaces the entry with the same id in localItems, then in items. The row is swapped in
     * place, or inserted at position 0 when no row has that id. For example, with items [L3, A]
     * and an update for id 5, the list becomes [L5, L3, A].
     */
    private void onUpdateLocalItem(StoreAction action) {
        LocalDynamicItemEntity localItem = (LocalDynamicItemEntity) ((TypedAction) action).getData().get(
                "KEY__LOCAL_BBS_LIST_ITEM");
        if (localItem != null && localItems != null) {
            int i = -1;
            for (LocalDynamicItemEntity localDynamicEntity : localItems) {
                i++;
                if (localDynamicEntity.getId() == localItem.getId()) {
                    localItems.set(i, localItem);
                    break;
                }
            }
        }
        if (items == null) {
            items = new ArrayList<Object>();
        }
        int index = -1;
        for (Object object : items) {
            if (object instanceof LocalDynamicItemEntity) {
                if (((LocalDynamicItemEntity) object).getId() == localItem.getId()) {
                    index = items.indexOf(object);
                    break;
                }
            }
        }

        if (index <= -1 || index >= items.size()) {
            items.add(0, localItem);
        } else {
            items.remove(index);
            items.add(index, localItem);
        }

        EventBus.getDefault().post(createChangeEvent());
    }

    /**
     * Drops every earlier local row and puts the new list at the front in its given order. A null
     * list only removes the old local rows and also clears localItems for later refreshes.
     */
    private void onLocalDataLoaded(StoreAction action) {
        List<LocalDynamicItemEntity> entity = (List<LocalDynamicItemEntity>) ((TypedAction) action)
                .getData().get("KEY__LOCAL_BBS_LIST_ITEMS");
        localItems = entity;
        if (items == null) {
            items = new ArrayList<Object>();
        }
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof LocalDynamicItemEntity) {
                iterator.remove();
            }
        }
        if (entity != null) {
            items.addAll(0, localItems);
        }
        // Same single-row placeholder rule as in onDeleteItem.
        if ("BBS_USER_CENTER".equals(type) && index == 0 && items.size() == 1) {
            items.add(new DynamicEmptyData());
        }
        EventBus.getDefault().post(createChangeEvent());
    }

    /**
     * Each feed row by that member is marked followed and has its one-way-relation flag flipped,
     * true to false or false to true. A null member id posts nothing.
     */
    private void onFollowUser(StoreAction action) {
        String memberId = (String) ((BbsDataAction) action).getData().get("USER_ID");
        boolean isTwoWay = (Boolean) ((BbsDataAction) action).getData().get("IS_TWO_WAY_RELATION");
        if (memberId != null) {
            if (items != null) {
                for (Object object : items) {
                    if (object instanceof BbsItem) {
                        BbsItem bbsItem = (BbsItem) object;
                        if (memberId.equals(bbsItem.getMemberID())) {
                            bbsItem.setIsFollowed("Y");
                            if(bbsItem.isOneWayRelation()){
                                bbsItem.setIsOneWayRelation(false);
                            }else{
                                bbsItem.setIsOneWayRelation(true);
                            }
                        }
                    }
                }
            }
            EventBus.getDefault().post(createChangeEvent());
        }
    }

    private void onRefreshSuccess(StoreAction action) {
        // loading is true after a refresh and false after a load-more, and both events carry it.
        this.loading = true;
        BbsListEntity entity = (BbsListEntity) ((TypedAction) action).getData().get(
                "KEY_BBS_LIST_ITEMS");
        boolean isSquare = (Boolean) ((TypedAction) action).getData().get("KEY_IS_SQUARE");
        boolean isTopicList = (Boolean) ((TypedAction) action).getData().get(
                "KEY_IS_TOPIC_LIST");
        String topicId = (String) ((TypedAction) action).getData().get("KEY_TOPIC_ID");
        String topicName = (String) ((TypedAction) action).getData().get("KEY_TOPIC_NAME");
        // A null entity leaves the list as it was and posts nothing.
        if (entity != null) {
            if (items == null) {
                items = new ArrayList<Object>();
            } else {
                items.clear();
            }
            // Row order after a refresh: local items, topic header, products, topic host view,
            // then feed rows with recommended users spliced in; user-center and user-home rows are
            // added last at the front.
            if (localItems != null) {
                items.addAll(localItems);
            }
            // The topic header row is added only when its description is non-empty.
            if (isTopicList && entity.getBbsExtra() != null) {
                if (entity.getBbsExtra().getTopic() != null) {
                    if (!TextUtils.isEmpty(entity.getBbsExtra().getTopic().getDescription())) {
                        items.add(entity.getBbsExtra().getTopic());
                    }
                }
            }
            ArrayList<BbsItem> datas = entity.getData();
            BbsBaseExtra extra = entity.getBbsExtra();
            this.extra = extra;
            if (extra != null) {
                String pageIndex = extra.getPage();
                // Only page "1" resets recommendation state; any other page keeps the users and
                // positions from the last page-1 response.
                if ("1".equals(pageIndex)) {
                    recommendUsers = extra.getRecommends();
                    recommendPositions = extra.getRecommendPositons();
                    recommendIndex = 0;
                    RecommentProducts products = extra.getProducts();
                    if (products != null && products.hasProducts()) {
                        items.add(products);
                    }
                    if (isTopicList) {
                        // Built with the context passed to setContext and loaded with the topic id
                        // from this action.
                        TopicHostView topicHostView = new TopicHostView(
                                context);
                        topicHostView.setTopicId(topicId);
                        topicHostView.setTopicName(topicName);
                        topicHostView.setHowToBeHostText(extra.getHowToBecomeAHost());
                        topicHostView.loadTopicHost(context, topicId);
                        items.add(topicHostView);
                    }
                }
            }
            if (datas != null) {
                for (BbsItem item : datas) {
                    if (extra != null) {
                        BbsTopicHost host = extra.getHost();
                        if (host != null) {
                            item.setHostIsSelf(host.isSelf());
                            if (!TextUtils.isEmpty(host.getTopFeed())) {
                                // An item counts as top when its feed id, turned into text, equals
                                // the host's top feed id.
                                item.setTop(host.getTopFeed().equals("" + item.getFeedID()));
                            }
                        }
                        item.setTopicID(topicId);
                        item.setIsTopicList(isTopicList);
                    }
                    item.setIsHeadClickAble(headClickable);
                    if (isSquare) {
                        item.setIsNeedShowTime(false);
                    }
                }
                items.addAll(datas);
                appendRecommends();
            }
            // size counts every row, headers included. For example, a topic header plus eight feed
            // rows gives 9, which triggers ShowAllTopicsEvent once for tab 0.
            if (isTopicList && index == 0 && loadMoreTopics) {
                if (items.size() < 10) {
                    loadMoreTopics = false;
                    EventBus.getDefault().post(new ShowAllTopicsEvent());
                }
                if (entity != null && entity.getBbsExtra() != null) {
                    EventBus.getDefault().post(
                            new TopicDetailEvent(entity.getBbsExtra().getTopic()));
                }
            }
            // Tab 0 gets a placeholder when empty and then the publish row at position 0, so it
            // holds at least [publish, placeholder]. Tab 1 gets the same dynamics placeholder when
            // empty.
            if ("BBS_USER_CENTER".equals(type)) {
                if (index == 0) {
                    if (items.isEmpty()) {
                        items.add(new DynamicEmptyData());
                    }
                    items.add(0, new PubLishDynamicData());
                } else if (1 == index) {
                    if (items.isEmpty()) {
                        items.add(new DynamicEmptyData());
                    }
                }
            }

            // The user-home header always goes first; with no other rows, an empty placeholder
            // follows, giving [header, placeholder].
            if ("BBS_USER_HOME".equals(type)) {
                if (userHomeInfo == null) {
                    userHomeInfo = new UserHomeInfo();
                }
                items.add(0, userHomeInfo);
                if (items.size() == 1) {
                    items.add(new UserHomeEmptyData());
                }
            }
            EventBus.getDefault().post(createChangeEvent());
        }
    }

    /**
     * Appends without clearing the list, and adds no local items or headers. It also leaves the
     * recommendation state alone, so appendRecommends continues from recommendIndex. extra is
     * replaced even when the response has none.
     */
    private void onLoadMoreSuccess(StoreAction action) {
        this.loading = false;
        BbsListEntity entity = (BbsListEntity) ((TypedAction) action).getData().get("KEY_BBS_LIST_ITEMS");
        boolean isSquare = (Boolean) ((TypedAction) action).getData().get("KEY_IS_SQUARE");
        boolean isTopicList = (Boolean) ((TypedAction) action).getData().get("KEY_IS_TOPIC_LIST");
        String topicId = (String) ((TypedAction) action).getData().get("KEY_TOPIC_ID");
        String topicName = (String) ((TypedAction) action).getData().get("KEY_TOPIC_NAME");
        if (entity != null) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            ArrayList<BbsItem> datas = entity.getData();
            extra = entity.getBbsExtra();
            if (datas != null) {
                for (BbsItem item : datas) {
                    if (extra != null) {
                        BbsTopicHost host = extra.getHost();
                        if (host != null) {
                            item.setHostIsSelf(host.isSelf());
                            if (!TextUtils.isEmpty(host.getTopFeed())) {
                                item.setTop(host.getTopFeed().equals("" + item.getFeedID()));
                                DebugLog.i(LIST_STORE_TAG, "onDataRes() setTop: " + item.isTop());
                            }
                        }
                        item.setTopicID(topicId);
                        item.setIsTopicList(isTopicList);
                    }
                    item.setIsHeadClickAble(headClickable);
                    if (isSquare) {
                        item.setIsNeedShowTime(false);
                    }
                }
                items.addAll(datas);
                appendRecommends();
            }
            EventBus.getDefault().post(createChangeEvent());
        }
    }

    /**
     * Inserts the next recommended user at its one-based position minus one whenever the list is
     * long enough, then recurses for the following one. Example: positions [3, 8] on a 5-row list
     * put user 0 at index 2, giving 6 rows. Position 8 needs at least 7 rows, so it waits for a
     * later page.
     */
    private void appendRecommends() {
        if (recommendUsers != null && recommendPositions != null && items != null) {
            if (recommendIndex <= recommendPositions.size() - 1 && items.size() >= recommendPositions.get(recommendIndex) - 1
                    && recommendIndex < recommendUsers.size()) {
                items.add(recommendPositions.get(recommendIndex) - 1, recommendUsers.get(recommendIndex));
                recommendIndex++;
                appendRecommends();
            }
        }
    }

    public void setHeadClickable(boolean headClickable) {
        this.headClickable = headClickable;
    }

    /**
     * loading is true for a refresh error and false for a load-more error, and it is copied with
     * the type, index and latest extra.
     */
    private void postRequestFail(boolean loading) {
        ListRequestFailEvent event = new ListRequestFailEvent();
        event.loading = loading;
        event.type = this.type;
        event.index = this.index;
        event.extra = extra;
        EventBus.getDefault().post(event);
    }

    /**
     * The event gets the store's list reference itself, so rows changed later are also seen
     * through events already posted.
     */
    public ListStoreChangeEvent createChangeEvent() {
        ListStoreChangeEvent event = new ListStoreChangeEvent();
        event.items = this.items;
        event.type = this.type;
        event.index = this.index;
        event.loading = this.loading;
        event.extra = extra;
        return event;
    }
}
