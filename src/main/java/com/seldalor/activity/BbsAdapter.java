/*
 * Feeds a list view whose rows are a mix of model objects and picks one of nine row views by the
 * runtime class of each item. getTypeOfData turns a class into a type number. getView builds the
 * matching view only when no recycled view is passed in, then binds the item using the same
 * number. Row callbacks write back into the shared items list (follow state, removal, pinning) and
 * call notifyDataSetChanged. Unpinning a post and a host exit also post a BbsListRefreshEvent on
 * the default EventBus, and onTopFeedChanged re-marks pin state across all posts.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsRecommendUserItem;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.RecommentProducts;
import com.seldalor.bbs.entity.TopicDetail;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.bbs.view.BbsRecommendUserView;
import com.seldalor.bbs.view.ScrollProductsBar;
import com.seldalor.bbs.view.TopicDetailView;
import com.seldalor.entity.MainAdvertData;
import com.seldalor.entity.MainCastData;
import com.seldalor.home.entity.HomeTopViewData;
import com.seldalor.home.live.HomeLiveView;
import com.seldalor.home.view.HomeHeaderView;
import com.seldalor.seller.view.SellerShopEmptyView;
import com.seldalor.sellerhome.MallHomeActivity;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * Implements the attention callback so every post view it binds reports a successful follow back
 * to this adapter.
 */
public class BbsAdapter extends BaseListAdapter<Object> implements BbsItemView.AttentionSuccessListener {
    private static final String TAG = BbsAdapter.class.getSimpleName();
    private boolean showAttention = false;
    /**
     * Handed to each BbsItem row on every bind.
     */
    private BbsItemView.CommentClickListener commentListener;
    private boolean headClickable = false;
    /**
     * Built and cached by getItemLayoutParams, then shared by every banner row container.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    /**
     * Read only when a post view is first created, so changing it later leaves already built views
     * as they were.
     */
    private boolean recordPraiseClick = false;
    private boolean showOwner = false;
    private String pageName;

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public List<Object> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Nine matches the type numbers 0 to 8 that getTypeOfData hands out; the list keeps a
        // separate recycle pool for each number.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return getTypeOfData(getItem(position));
    }

    /**
     * Both BbsItem and LocalDynamicItemEntity map to type 2 because one BbsItemView binds either
     * kind. Any class not listed here gets -1.
     */
    public int getTypeOfData(Object obj) {
        if (obj instanceof BbsItem || obj instanceof LocalDynamicItemEntity) {
            return 2;
        } else if (obj instanceof HomeTopViewData) {
            return 0;
        } else if (obj instanceof BbsRecommendUserItem) {
            return 1;
        } else if (obj instanceof MainAdvertData) {
            return 4;
        } else if (obj instanceof MainCastData) {
            return 5;
        } else if (obj instanceof RecommentProducts) {
            return 3;
        } else if (obj instanceof TopicHostView) {
            return 6;
        } else if (obj instanceof TopicDetail) {
            return 7;
        } else if (obj instanceof String) {
            return 8;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type decides both how a fresh view is built and how it is bound, and a recycled
        // convertView always comes from the same type pool.
        final int type = getItemViewType(position);
        // Views are only built here when nothing is recycled, so settings made in this block stay
        // on the view for every later item it shows.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = new HomeHeaderView(context);
                    break;
                case 1:
                    convertView = new BbsRecommendUserView(context);
                    break;
                case 2:
                    convertView = new BbsItemView(context);
                    ((BbsItemView) convertView).setPageName(pageName);
                    ((BbsItemView) convertView).setAdapterName(description);
                    ((BbsItemView) convertView).setDividerVisiable(true);
                    if (recordPraiseClick) {
                        ((BbsItemView) convertView).setIsRecordPraiseClick(true);
                    }
                    DebugLog.i("TagBbsDetailRequestCode", "BbsAdapter getView");
                    break;
                case 3:
                    convertView = new ScrollProductsBar(context);
                    break;
                case 4:
                    convertView = new LinearLayout(context);
                    // Starts at screen width by half the screen width; once the image loads, the
                    // height is replaced with one matching the bitmap's aspect ratio.
                    AbsListView.LayoutParams layoutParams = getItemLayoutParams();
                    convertView.setLayoutParams(layoutParams);
                    ImageView imageView = new ImageView(context);
                    // The banner ImageView is stored as the row's tag so the bind step can reach
                    // it without a lookup.
                    convertView.setTag(imageView);
                    ((LinearLayout) convertView).addView(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The same 3dp is added back to the row height once the image loads.
                    imageLayoutParams.setMargins(0, 0, 0, UIUtil.dip2px(context, 3));
                    imageView.setLayoutParams(imageLayoutParams);
                    break;
                case 5:
                    convertView = new HomeLiveView(context);
                    break;
                case 6:
                    // The second switch has no case 6, so this view is never rebound. When the
                    // host exits, a refresh event asks for the list to be reloaded.
                    TopicHostView topicHostController = (TopicHostView) items.get(position);
                    convertView = topicHostController.getView();
                    topicHostController.setExitListener(new TopicHostView.ExitHostListener() {
                        @Override
                        public void onExitSuccess() {
                            postRefresh();

                        }
                    });
                    break;
                case 7:
                    convertView = new TopicDetailView(context);
                    break;
                case 8:
                    convertView = new SellerShopEmptyView(context);
                    ((SellerShopEmptyView) convertView).hideContent();
                    ((SellerShopEmptyView) convertView).setOnSuggestBtnClick(new SellerShopEmptyView.SellerShopEmptyListener() {
                        @Override
                        public void onSuggestBtnClick() {
                            Intent intent = new Intent();
                            intent.setClass(context, MallHomeActivity.class);
                            intent.putExtra("buyer_id", (String) items.get(position));
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        }
        // Binding runs on every call, for new and recycled views alike, so listeners are set again
        // each time with the current position.
        switch (type) {
            case 0: {
                HomeTopViewData homeTopViewData = (HomeTopViewData) items.get(position);
                ((HomeHeaderView) convertView).bindData(homeTopViewData);
            }
            break;
            case 1: {
                BbsRecommendUserItem userItem = (BbsRecommendUserItem) items.get(position);
                ((BbsRecommendUserView) convertView).setData(userItem, showAttention);
                ((BbsRecommendUserView) convertView).setBbsAttentionChangeListener(new BbsRecommendUserView.AttentionChangeListener() {
                    @Override
                    public void onAttentionChanged(BbsRecommendUserItem bbsItem, boolean isAttention) {
                        // Updates every recommend-user row and every post by the same member, not
                        // just the tapped card. For example, following member A from one card also
                        // marks A's posts as Y. The list redraws only if at least one item
                        // matched.
                        boolean isNeedRefresh = false;
                        for (Object temp : items) {
                            String memberId = null;
                            if (temp instanceof BbsRecommendUserItem) {
                                memberId = ((BbsRecommendUserItem) temp).getMemberID();
                            }
                            if (temp instanceof BbsItem) {
                                memberId = ((BbsItem) temp).getMemberID();
                            }
                            if (null != memberId && memberId.equals(bbsItem.getMemberID())) {
                                if (temp instanceof BbsRecommendUserItem) {
                                    ((BbsRecommendUserItem) temp).setIsFollowed(isAttention ? "Y" : "N");
                                }
                                if (temp instanceof BbsItem) {
                                    ((BbsItem) temp).setIsFollowed(isAttention ? "Y" : "N");
                                }
                                isNeedRefresh = true;
                            }
                        }
                        if (isNeedRefresh) {
                            notifyDataSetChanged();
                        }
                    }
                });
                // Captured for the cancel callback, which removes whatever item sits at this index
                // when the cancel happens.
                final int index = position;
                ((BbsRecommendUserView) convertView).setOnHeadClickListener(new BbsRecommendUserView.HeadClickListener() {
                    @Override
                    public void onHeadClicked(View view, BbsRecommendUserItem data) {
                        if (data != null) {
                            String memberId = data.getMemberID();
                            if (memberId == null) {
                                DebugLog.w(TAG, "onHeadClick memberId is null");
                            } else {
                                UserProfileOpener.openMemberHome(context, memberId, data.getMemberRole(), data.isAdmin());
                            }
                        }
                    }

                });

                ((BbsRecommendUserView) convertView).setOnRecommendUserCancelListener(new BbsRecommendUserView.RecommendCancelListener() {
                    @Override
                    public void onRecommendCancelled(BbsRecommendUserItem bbsItem) {
                        items.remove(index);
                        notifyDataSetChanged();
                    }
                });
            }
            break;
            case 2: {
                ((BbsItemView) convertView).setPageName(pageName);
                Object data = items.get(position);
                if (data instanceof BbsItem) {
                    ((BbsItemView) convertView).setIsShowAttented(showAttention);
                    ((BbsItemView) convertView).setCommentClickListener(commentListener);
                    ((BbsItemView) convertView).setBbsAttentionSeccessListener(this);
                    // Head taps open the member's home only when headClickable is set.
                    if (headClickable) {
                        ((BbsItemView) convertView).setOnHeadClickListener(new BbsItemView.HeadClickListener() {
                            @Override
                            public void onHeadClick(View view, BbsItem data) {
                                if (data != null) {
                                    String memberId = data.getMemberID();
                                    if (memberId == null) {
                                        DebugLog.w(TAG, "onHeadClick memberId is null");
                                    } else {
                                        UserProfileOpener.openMemberHome(context, memberId, data.getMemberRole(), data.isAdmin());
                                    }
                                }
                            }
                        });
                    }
                    BbsItem bbsItem = (BbsItem) data;
                    ((BbsItemView) convertView).bindBbsItem(bbsItem, this.showOwner);
                    // Runs on every bind, so scrolling a post back into view records another show
                    // event.
                    UserProfileOpener.recordShowEvent(bbsItem);
                } else {
                    ((BbsItemView) convertView).bindLocalItem((LocalDynamicItemEntity) data);
                }
                ((BbsItemView) convertView).setDividerVisiable(true);
                ((BbsItemView) convertView).setOnTopSuccesListener(new BbsItemView.TopSuccesListener() {
                    @Override
                    public void onTopSuccess(boolean isTop, BbsItem data) {
                        setTopItem(isTop, data);
                    }
                });
            }
            break;
            case 3: {
                RecommentProducts products = (RecommentProducts) items.get(position);
                ((ScrollProductsBar) convertView).setProducts(products.getProducts(), true, products.getTitle());
            }
            break;
            case 4: {
                // Kept so the load callback can resize the row container rather than the
                // ImageView.
                final View tmp=convertView;
                RequestManager.getImageRequest(context).startImageRequest(((MainAdvertData) items.get(position)).getPic(), (ImageView) convertView.getTag(), ImageOptions.getDefaultOption(context), new OnImageLoadListener() {
                    @Override
                    public void onloadFail() {
                    }

                    @Override
                    public void onPreHandle(IImageRequest request) {
                    }

                    @Override
                    public void onLoadFinish(final Bitmap bitmap) {
                        // The height is scaled to screen width by the bitmap's ratio. For example,
                        // a 600x300 bitmap on a 1080 px wide screen gives 300/600*1080 = 540, plus
                        // the 3dp margin. A bitmap with zero width or height leaves the earlier
                        // size in place. The context is cast to Activity here, so it must be one.
                        DisplayMetrics metric = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int width = metric.widthPixels;
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            int height = new Float(bitmap.getHeight() * 1.0f / bitmap.getWidth() * width).intValue();
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height + UIUtil.dip2px(context, 3));
                            tmp.setLayoutParams(layoutParams);
                        }
                    }
                });

            }
            break;
            case 5: {
                MainCastData mainCastData = (MainCastData) items.get(position);
                ((HomeLiveView) convertView).setCastData(mainCastData);
            }
            break;
            case 7: {
                TopicDetail topicDetail = (TopicDetail) items.get(position);
                ((TopicDetailView) convertView).setTopicDetail(topicDetail);
            }
            break;
            case 8: {
                ((SellerShopEmptyView) convertView).setOnSuggestBtnClick(new SellerShopEmptyView.SellerShopEmptyListener() {
                    @Override
                    public void onSuggestBtnClick() {
                        Intent intent = new Intent();
                        intent.setClass(context, MallHomeActivity.class);
                        intent.putExtra("buyer_id", (String) items.get(position));
                        context.startActivity(intent);
                    }
                });
            }
            break;
        }
        // Each time row 0 is bound, back-to-top is switched off through UserProfileOpener.
        if (position == 0) {
            UserProfileOpener.setBackToTop(false);
        }
        return convertView;
    }

    /**
     * When pinning, it unpins every post, pins data, and moves it to the index of the first post,
     * or to 0 if there are none. For example, [header, A, B] with B pinned becomes [header, B, A].
     * The first-post index is found before removal, so a post that was already first stays in
     * place. When unpinning, only this post changes and a refresh event is posted.
     */
    private void setTopItem(boolean isTop, BbsItem data) {
        if (isTop) {
            int firstBBsItemPosition = -1;
            for (int i = 0; i < items.size(); i++) {
                Object o1 = items.get(i);
                if (o1 instanceof BbsItem) {
                    BbsItem b1 = (BbsItem) o1;
                    b1.setTop(false);
                    if (firstBBsItemPosition == -1) {
                        firstBBsItemPosition = i;
                    }
                }
            }
            data.setTop(true);
            items.remove(data);
            if (firstBBsItemPosition == -1) {
                firstBBsItemPosition = 0;
            }
            items.add(firstBBsItemPosition, data);
            notifyDataSetChanged();
        } else {
            data.setTop(false);
            notifyDataSetChanged();
            EventBus.getDefault().post(new BbsListRefreshEvent());
        }
    }

    private void postRefresh() {
        EventBus.getDefault().post(new BbsListRefreshEvent());
    }

    /**
     * Built once from the screen width and then reused; for example, 1080 px wide gives 1080 by
     * 540.
     */
    private AbsListView.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            int width = UIUtil.getScreenWidth(context);
            int height = width / 2;
            itemLayoutParams = new AbsListView.LayoutParams(width, height);
        }
        return itemLayoutParams;
    }

    @Override
    public void onAttentionSuccess(BbsItem bbsItem) {
        boolean isNeedRefresh = false;
        for (Object temp : items) {
            if (temp instanceof BbsRecommendUserItem) {
                if (null != ((BbsRecommendUserItem) temp).getMemberID() && ((BbsRecommendUserItem) temp).getMemberID().equals(bbsItem.getMemberID())) {
                    ((BbsRecommendUserItem) temp).setIsFollowed("Y");
                    isNeedRefresh = true;
                }
            } else if (temp instanceof BbsItem) {
                if (null != ((BbsItem) temp).getMemberID() && ((BbsItem) temp).getMemberID().equals(bbsItem.getMemberID())) {
                    ((BbsItem) temp).setIsFollowed("Y");
                    ((BbsItem) temp).setIsOneWayRelation(bbsItem.isOneWayRelation());
                    isNeedRefresh = true;
                }
            }
        }
        if (isNeedRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the host-is-self flag on every post. When the event names a feed, it pins only the post
     * with that feed id; an empty feed id leaves pin state as it is. The list redraws even when
     * items is null.
     */
    public void onTopFeedChanged(TopFeedEvent event) {
        boolean isSelf = event.isSelf();
        String topFeed = event.getTopFeed();
        if (items != null) {
            //更新数据时要注意判断正在置顶的feedId和这条feed别不一样，如果一样则调用。
            for (final Iterator<Object> iterator = items.listIterator(); iterator.hasNext(); ) {
                Object o=iterator.next();
                if (o instanceof BbsItem){
                    BbsItem bbsItem = (BbsItem) o;
                    bbsItem.setHostIsSelf(isSelf);

                    if (!TextUtils.isEmpty(topFeed)) {
                        bbsItem.setTop(topFeed.equals(bbsItem.getFeedID()));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Passes null to BaseListAdapter; getCount and getItem treat a null items list as empty.
     */
    protected BbsAdapter() {
        super(null);
    }
}
