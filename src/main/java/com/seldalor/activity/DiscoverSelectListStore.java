/*
 * Turns list and ad results, which arrive as StoreAction events, into one flat list of rows for
 * one tab and posts it over EventBus. A refresh clears items and rebuilds them. A load-more
 * appends to them, and when the first new team continues the last team seen, its first product
 * fills the empty right slot of the previous row. Each team with a new AdvertTeamID adds its team
 * item as a header, and its products are then paired two per ProductRow. Every link is passed
 * through convertUrl so it carries the page referer code.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.strictselect.list.model.StrickSelectProductItem;
import com.seldalor.strictselect.list.model.StrickSelectProductTeamEntity;
import com.seldalor.strictselect.list.model.StrickSelectProductTeamItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSelectListStore extends BaseStore {
    private static String storeName = "DiscoverSelectListStore";
    private BaseExtra extra;
    /**
     * AdvertTeamID of the last team processed. It decides whether a team gets its own header and,
     * across load-more pages, whether its products continue the last row. A refresh resets it to
     * null.
     */
    private String advertTeamId;
    /**
     * Tab position. It is copied into every posted event so listeners can tell the stores apart,
     * and on home pages it picks the referer key.
     */
    private int index = -1;

    //广告信息
    private AdEntity adEntity;

    /**
     * A mix of StrickSelectProductTeamItem headers and ProductRow pairs. Every ChangeEvent holds
     * this same list object, so later refreshes and appends also change what earlier events point
     * to.
     */
    protected List<Object> items = new ArrayList<Object>();
    private boolean isHome;

    public DiscoverSelectListStore(int index, boolean isHome) {
        this.index = index;
        this.isHome = isHome;
    }

    /**
     * Routes each action by its type string and ignores unknown types. The two error types post a
     * RequestFailEvent, with true for a failed refresh and false for a failed load-more.
     */
    @Override
    public void onEventMainThread(StoreAction event) {
        switch (event.getType()) {
            case "TODO_REFRESH_SUCCESS":
                onRefreshed(event);
                break;
            case "TODO_LOAD_MORE_SUCCESS":
                onLoadMore(event);
                break;
            case "TODO_REFRESH_ADS_SUCCESS":
                onAdsRefreshed(event);
                break;
            case "TODO_REFRESH_ERROR":
                postFailEvent(true);
                break;
            case "TODO_LOAD_MORE_ERROR":
                postFailEvent(false);
                break;
            default:
                break;
        }
    }

    /**
     * Tags every ad record with the page referer and adds a referer code to schemes that lack one.
     * It then stores the entity, even when null, and posts a ChangeEvent with changed set to true,
     * which marks it as an ad update.
     */
    private void onAdsRefreshed(StoreAction event) {
        Action discoverAction = (Action) event;
        AdEntity adEntity = (AdEntity) discoverAction.getData().get("KEY_STRICK_SELECT_ADS");
        if (adEntity != null && adEntity.getData() != null) {
            for (AdDataItem adDataItem : adEntity.getData()) {
                if (adDataItem.getRecords() != null) {
                    for (AdRecordItem adRecordItem : adDataItem.getRecords()) {
                        // Read before any rewrite. A scheme that already carries a referer code is
                        // left as it is, so the code is never appended to it a second time.
                        String refcode = RefererHelper.getRefererCodeFromUrl(adRecordItem.getHaimiScheme());
                        String refererCode = buildReferer();
                        adRecordItem.setRefererCode(refererCode);
                        if (TextUtils.isEmpty(refcode)) {
                            adRecordItem.setHaimiScheme(convertUrl(adRecordItem.getHaimiScheme()));
                        }
                    }
                }
            }
        }
        this.adEntity = adEntity;
        ChangeEvent changeEvent = buildChangeEvent();
        changeEvent.changed = true;
        EventBus.getDefault().post(changeEvent);
    }

    /**
     * Rebuilds items from scratch. advertTeamId is reset first so the first team with an ID always
     * gets a header. With a null entity the emptied list is still posted, but with null team data
     * the method returns and posts nothing.
     */
    private void onRefreshed(StoreAction event) {
        advertTeamId = null;
        Action discoverAction = (Action) event;
        items.clear();
        StrickSelectProductTeamEntity listEntity = (StrickSelectProductTeamEntity) discoverAction.getData().get("KEY_STRICK_SELECT_ITEM_LIST");
        if (listEntity != null) {
            ArrayList<StrickSelectProductTeamItem> teamItems = listEntity.data;
            extra = listEntity.getExtra();
            if (teamItems == null) {
                return;
            }
            for (StrickSelectProductTeamItem teamItem : teamItems) {

                teamItem.TitleLink = convertUrl(teamItem.TitleLink);
                teamItem.MoreLink = convertUrl(teamItem.MoreLink);
                // A header is added only when the ID is non-null and differs from the previous
                // team's ID. Consecutive teams with the same ID therefore share one header, and a
                // team with a null ID gets none.
                if (teamItem.AdvertTeamID != null && !teamItem.AdvertTeamID.equals(advertTeamId)) {
                    items.add(teamItem);
                }
                advertTeamId = teamItem.AdvertTeamID;
                ArrayList<StrickSelectProductItem> productsItems = teamItem.Products;
                if (productsItems != null) {
                    // Products are taken two at a time, because i also advances inside the body.
                    // For example, 5 products give the rows (0,1), (2,3) and (4,-). An odd last
                    // product gets the more link and picture when the team has no more data and
                    // shows a more block.
                    for (int i = 0; i < productsItems.size(); i++) {
                        ProductRow productsData = new ProductRow();


                        StrickSelectProductItem item = productsItems.get(i);
                        item.HaimiScheme = convertUrl(item.HaimiScheme);
                        // Product referer is the page referer, followed by a comma and the team's
                        // Utm_Source when that is non-empty; for example, "R" and "u1" give
                        // "R,u1".
                        item.refererCode = TextUtils.isEmpty(teamItem.Utm_Source) ? buildReferer() : buildReferer() + "," + teamItem.Utm_Source;
                        productsData.left = productsItems.get(i);
                        i++;
                        if (i > productsItems.size() - 1 && !teamItem.isHasMoreData() && teamItem.isShowMore()) {
                            productsData.showMore = true;
                            productsData.moreLink = teamItem.MoreLink;
                            productsData.morePicture = teamItem.MorePicture;
                        } else if (i <= productsItems.size() - 1) {
                            StrickSelectProductItem sub = productsItems.get(i);
                            sub.HaimiScheme = convertUrl(sub.HaimiScheme);
                            sub.refererCode = TextUtils.isEmpty(teamItem.Utm_Source) ? buildReferer() : buildReferer() + "," + teamItem.Utm_Source;
                            productsData.right = sub;
                        }
                        items.add(productsData);
                    }
                } else {
                    // A team without products adds no rows; the later teams still follow.
                    continue;
                }


            }
        }
        EventBus.getDefault().post(buildChangeEvent());
    }

    /**
     * Appends a page without clearing. A team whose AdvertTeamID matches the last one seen gets no
     * new header, and its first product may complete the previous row. Nothing is posted when the
     * entity is null.
     */
    private void onLoadMore(StoreAction event) {
        Action discoverAction = (Action) event;
        StrickSelectProductTeamEntity listEntity = (StrickSelectProductTeamEntity) discoverAction.getData().get("KEY_STRICK_SELECT_ITEM_LIST");
        if (listEntity != null) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            extra = listEntity.getExtra();
            ArrayList<StrickSelectProductTeamItem> strickSelectProductTeamItems = listEntity.data;
            for (StrickSelectProductTeamItem item : strickSelectProductTeamItems) {
                item.TitleLink = convertUrl(item.TitleLink);
                item.MoreLink = convertUrl(item.MoreLink);
                ArrayList<StrickSelectProductItem> strickSelectProducts = item.Products;
                if (item.AdvertTeamID != null && !item.AdvertTeamID.equals(advertTeamId)) {
                    items.add(item);
                } else if (item.AdvertTeamID != null && item.AdvertTeamID.equals(advertTeamId) && strickSelectProducts != null && strickSelectProducts.size() > 0) {
                    if (items.size() > 0 && items.get(items.size() - 1) instanceof ProductRow) {
                        ProductRow productsData = (ProductRow) items.get(items.size() - 1);
                        if (productsData.right == null) {
                            productsData.right = strickSelectProducts.get(0);
                            if (strickSelectProducts.size() - 1 == 0 && !item.isHasMoreData() && item.isShowMore()) {
                                productsData.showMore = true;
                                productsData.moreLink = item.MoreLink;
                                productsData.morePicture = item.MorePicture;
                            }

                            // This removes the item from the team's own Products list, and the
                            // loop below reads that same list, so the moved product is not added
                            // twice.
                            strickSelectProducts.remove(0);
                        }
                    }
                }
                advertTeamId = item.AdvertTeamID;
                ArrayList<StrickSelectProductItem> productsItems = item.Products;
                if (productsItems != null) {
                    for (int i = 0; i < productsItems.size(); i++) {
                        ProductRow productsData = new ProductRow();
                        StrickSelectProductItem productItem = productsItems.get(i);
                        productItem.HaimiScheme = convertUrl(productItem.HaimiScheme);
                        productItem.refererCode = TextUtils.isEmpty(item.Utm_Source) ? buildReferer() : buildReferer() + "," + item.Utm_Source;
                        productsData.left = productsItems.get(i);
                        i++;
                        if (i > productsItems.size() - 1 && !item.isHasMoreData() && item.isShowMore()) {
                            productsData.showMore = true;
                            productsData.moreLink = item.MoreLink;
                            productsData.morePicture = item.MorePicture;
                        } else if (i <= productsItems.size() - 1) {
                            StrickSelectProductItem sub = productsItems.get(i);
                            sub.HaimiScheme = convertUrl(sub.HaimiScheme);
                            sub.refererCode = TextUtils.isEmpty(item.Utm_Source) ? buildReferer() : buildReferer() + "," + item.Utm_Source;
                            productsData.right = sub;
                        }
                        items.add(productsData);
                    }
                } else {
                    continue;
                }

            }
            EventBus.getDefault().post(buildChangeEvent());
        }
    }

    private void postFailEvent(boolean isRefresh) {
        RequestFailEvent event = new RequestFailEvent();
        event.isRefresh = isRefresh;
        event.index = index;
        event.extra = extra;
        EventBus.getDefault().post(event);
    }

    /**
     * Copies the current extra, index and ad entity, but passes items as the live list itself.
     * changed stays false unless onAdsRefreshed sets it.
     */
    public ChangeEvent buildChangeEvent() {
        ChangeEvent event = new ChangeEvent();
        event.items = items;
        event.index = index;
        event.extra = extra;
        event.adEntity = adEntity;
        return event;
    }

    public class ChangeEvent extends BbsStoreHolder {
        private List<Object> items;
        private BaseExtra extra;
        private AdEntity adEntity;
        private int index = -1;
        private boolean changed = false;

        public ArrayList<AdDataItem> getAds() {
            return adEntity != null ? adEntity.getData() : null;
        }

        public boolean isChanged() {
            return changed;
        }

        public BaseExtra getExtra() {
            return extra;
        }

        public List<Object> getItems() {
            return items;
        }

        public int getIndex() {
            return index;
        }
    }

    private String convertUrl(String plUrl) {
        return RefererHelper.appendPageRefererCode(plUrl, buildReferer());
    }

    /**
     * Home tabs look up "YX_HOME_" plus the tab index, so index 2 gives "YX_HOME_2". Every other
     * page uses the "YX_DISCOVER" key.
     */
    private String buildReferer() {
        return isHome ? PageVersionMap.getVersion("YX_HOME_" + index) : PageVersionMap.getVersion("YX_DISCOVER");
    }

    public class RequestFailEvent extends BbsStoreHolder {
        private BaseExtra extra;
        private boolean isRefresh;
        private int index = -1;

        public BaseExtra getExtra() {
            return extra;
        }

        public int getIndex() {
            return index;
        }
    }
}
