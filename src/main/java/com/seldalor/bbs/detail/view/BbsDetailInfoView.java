/*
 * Shows one feed post in detail: the embedded post view, a row of like avatars with a count, a
 * list of related products, and a horizontal pager of recommended posts loaded from the server.
 * The constructor inflates the layout and injects the annotated fields, so they exist before any
 * public method is called. bindBbsItem is the main entry point. It fills the like row, rebinds the
 * post view with a head-click handler and rebuilds the product rows. It also requests
 * recommendations when the post's feed ID differs from the one bound last. Tapping a like avatar
 * or the author's head opens that member's home, and tapping a recommended post opens a new detail
 * activity for it.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LikeHeadAdapter;
import com.seldalor.activity.RelatedBbsAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ViewClickListener;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.detail.view.recyclerviewpager.RecyclerViewPager;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.bbs.entity.LikeItem;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.common.HorizontalListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Map;

public class BbsDetailInfoView extends LinearLayout {
    @ViewInject(R.id.bbs_itemview)
    public BbsItemView bbsItemView;
    @ViewInject(R.id.related_product_list)
    public LinearLayout relatedProductList;
    @ViewInject(R.id.like_layout)
    public LinearLayout likeLayout;
    @ViewInject(R.id.lvLikeHeads)
    public HorizontalListView likeHeadsList;
    @ViewInject(R.id.related_product_list_head)
    public TextView relatedProductHead;
    @ViewInject(R.id.like_num_text)
    public TextView likeNumText;
    @ViewInject(R.id.related_bbs_viewpager)
    public RecyclerViewPager relatedBbsViewPager;
    @ViewInject(R.id.related_bbs_container)
    public View relatedBbsContainer;

    /**
     * Post bound by the previous bindBbsItem call, or null before the first one; its feed ID
     * decides whether recommendations are fetched again.
     */
    private BbsItem currentBbsItem;
    /**
     * Created with no data; bindBbsItem supplies the like list later.
     */
    private LikeHeadAdapter likeAdapter;

    public BbsDetailInfoView(Context context) {
        this(context, null);
    }

    public BbsDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor so every injected field is set before setters such as
        // setAdapterName delegate to bbsItemView.
        initView();
    }

    public void setAdapterName(String adapterName) {
        bbsItemView.setAdapterName(adapterName);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_bbs_detail_infoview, this);
        // inflate with this as root returns this view, so injection resolves the annotated fields
        // from the inflated children; every field use below depends on it.
        ViewUtils.inject(view);
        likeAdapter = new LikeHeadAdapter(getContext(), null);
        likeHeadsList.setAdapter(likeAdapter);
        likeHeadsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tagObj = view.getTag();
                // Only rows whose view carries a LikeItem tag open a profile; a null or other tag
                // fails instanceof and the tap is ignored.
                if (tagObj != null && tagObj instanceof LikeItem) {
                    LikeItem likeItem = (LikeItem) tagObj;
                    UserProfileOpener.openMemberHome(BbsDetailInfoView.this.getContext(), likeItem.getMemberID(),
                            likeItem.getMemberRole(), likeItem.isAdmin());
                }
            }
        });
        // The same hideExtraViews call is repeated at the end of bindBbsItem, after bindItem, so
        // this state is applied again on every bind.
        bbsItemView.hideExtraViews();
        bbsItemView.setContentExpand(-1);
    }

    private void loadRelatedBbs(BbsItem bbsItem) {
        if (bbsItem != null) {
            // The request carries the basic parameters plus the post's FeedID, so recommendations
            // are specific to that post.
            Map<String, String> paramMap = ImageOptions.getBasicParams(getContext());
            paramMap.put("FeedID", bbsItem.getFeedID());
            RequestManager.getRequest(getContext()).startRequest(0, ApiEndpoints.getFeedRecommendUrl(), paramMap, new EntityRequestCallback(
                    getContext(), BbsListEntity.class, false, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    BbsListEntity bbsListEntity = (BbsListEntity) requestResult;
                    // A new horizontal layout manager and adapter are installed on each successful
                    // response, replacing those from any earlier request.
                    LinearLayoutManager layout = new LinearLayoutManager(BbsDetailInfoView.this.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    relatedBbsViewPager.setLayoutManager(layout);

                    RelatedBbsAdapter adapter = new RelatedBbsAdapter(BbsDetailInfoView.this.getContext(), bbsListEntity.getData());
                    // The container is only ever made visible here, never hidden, so with an empty
                    // list it keeps whatever visibility it already had.
                    if (bbsListEntity.getData().size() > 0) {
                        relatedBbsContainer.setVisibility(View.VISIBLE);
                    }
                    adapter.setItemClickListener(new ViewClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                AnalyticsHelper.onEventWithLog(BbsDetailInfoView.this.getContext(), "seller_feed_recommend");
                                // A tag that is not a BbsItem throws ClassCastException here; the
                                // catch below only logs it, and no activity starts.
                                BbsItem tagBbsItem = (BbsItem) v.getTag();
                                Intent intent = new Intent(BbsDetailInfoView.this.getContext(),
                                        BbsDetailActivity.class);
                                intent.putExtra("BBS_ITEM",
                                        tagBbsItem);
                                intent.putExtra("isForSeeComment", false);
                                BbsDetailInfoView.this.getContext().startActivity(intent);
                            } catch (Exception e) {
                                DebugLog.e("BbsDetailInfoView", "动态转换出错");
                            }
                        }

                        @Override
                        public void onLongClick(View v) {

                        }
                    });
                    relatedBbsViewPager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    relatedBbsViewPager.setHasFixedSize(true);
                    relatedBbsViewPager.setLongClickable(true);
                    return false;
                }
            });
        }
    }

    public void setBbsPraiseChangeListener(BbsItemView.PraiseChangeListener bbsPraiseChangeListener) {
        bbsItemView.setBbsPraiseChangeListener(bbsPraiseChangeListener);
    }

    public void bindBbsItem(BbsItem bbsItem) {
        if (bbsItem != null) {
            // Fetches when nothing was bound before, or when the previous feed ID is non-null and
            // differs. Example: previous "A", new "B" fetches; previous "A", new "A" skips;
            // previous ID null also skips.
            if (currentBbsItem == null || currentBbsItem != null && currentBbsItem.getFeedID() != null && !currentBbsItem.getFeedID().equals(bbsItem.getFeedID())) {
                loadRelatedBbs(bbsItem);
            }
            // Assigned only after the comparison above, so the check sees the previously bound
            // post.
            currentBbsItem = bbsItem;
            if (bbsItem.getLikeList() != null) {
                // The count comes from getLikes rather than the list size, and the text is left
                // unchanged when the like list is null.
                likeNumText.setText(currentBbsItem.getLikes() + "人点赞");
            }
            ArrayList<LikeItem> likeItems = bbsItem.getLikeList();
            // A null or empty like list hides the whole like row rather than showing an empty
            // strip.
            if (likeItems == null || likeItems.isEmpty()) {
                likeLayout.setVisibility(View.GONE);
            } else {
                likeAdapter.setLikeItems(likeItems);
                likeAdapter.notifyDataSetChanged();
                likeLayout.setVisibility(View.VISIBLE);

            }
            bbsItemView.bindItem(bbsItem);
            // A new head-click handler is installed on each bind. A post with a null member ID
            // only logs a warning and opens nothing.
            bbsItemView.setOnHeadClickListener(new BbsItemView.HeadClickListener() {
                @Override
                public void onHeadClick(View view, BbsItem data) {
                    if (data != null) {
                        String memberId = data.getMemberID();
                        if (memberId == null) {
                            DebugLog.w("BbsAdapter", "onHeadClick memberId is null");
                        } else {
                            UserProfileOpener.openMemberHome(BbsDetailInfoView.this.getContext(), memberId,
                                    data.getMemberRole(),
                                    data.isAdmin());
                        }
                    }
                }
            });
            bbsItemView.onRecycle();
            bbsItemView.hideRelatedProducts();
            // Product rows are rebuilt from scratch on each bind; clearing first keeps the rows of
            // an earlier post from piling up.
            relatedProductList.removeAllViews();
            ArrayList<BbsRelatedProductData> products = bbsItem.getProducts();
            if (products != null && !products.isEmpty()) {
                for (BbsRelatedProductData bbsRelatedProductData : products) {
                    // Each row is added to the list before bindData fills it.
                    BbsRelatedProductViewItem bbsRelatedProductViewItem = new BbsRelatedProductViewItem(getContext());
                    relatedProductList.addView(bbsRelatedProductViewItem);
                    bbsRelatedProductViewItem.bindData(bbsRelatedProductData);
                }
                relatedProductHead.setVisibility(View.VISIBLE);
            } else {
                relatedProductHead.setVisibility(View.GONE);
            }
            // The header text is never reset here, so once an admin-added post sets it, later
            // binds keep that text.
            if (bbsItem.isAdditionByAdmin()) {
                relatedProductHead.setText("小蜜推荐");
            }
            bbsItemView.hideExtraViews();
        }
    }

    public BbsItemView getBbsInfoItemView() {
        return bbsItemView;
    }

    public void setOnShareClickListener(BbsItemView.ShareClickListener shareClickListener) {
        bbsItemView.setOnShareClickListener(shareClickListener);
    }
}
