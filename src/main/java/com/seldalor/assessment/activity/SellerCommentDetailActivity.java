/*
 * Shows a seller's received reviews and three star scores in a pull-to-refresh list. onCreate
 * builds the views, then reads the seller from the launching Intent and fires the review-page and
 * score requests together through loadAll. The paging state (currentPage, totalPages,
 * isRefreshing) is shared between the pull callbacks and the review callback. Pulling down resets
 * to page 1 and replaces the list; pulling up asks for the next page and appends it. The list's
 * pull mode is narrowed to pull-down once a page comes back short or empty, or no page is left.
 */
package com.seldalor.assessment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ProductCommentAdapter;
import com.seldalor.activity.R;
import com.seldalor.assessment.entity.ProductAssessmentListData;
import com.seldalor.assessment.entity.ProductAssessmentListEntity;
import com.seldalor.assessment.entity.ScoresData;
import com.seldalor.assessment.entity.ScoresEntity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.ScoreView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerCommentDetailActivity extends BaseActivity implements
        OnRefreshListener2<ListView> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(
                R.layout.activity_sellercomment, null);
        addContentView(view);
        // initView must run before initData, which writes the seller's name and avatar into the
        // views found here.
        initView();
        initData();
    }

    private PullToRefreshWithNoDataView commentListContainer;
    private PullToRefreshListView refreshListView;
    // 整体评分--五角星
    private ScoreView productScoreView;
    // 服务态度--五角星
    private ScoreView serviceScoreView;
    // 物流速度--五角星
    private ScoreView logisticScoreView;
    // 头像
    private ImageView sellerHeadImage;
    private TextView sellerNameText;
    // 评论的条目
    private TextView commentCountText;
    private ProductCommentAdapter adapter;
    /**
     * Accumulates every loaded page, and the adapter is handed this same list after each
     * successful response.
     */
    private List<ProductAssessmentListData> assessmentList = new ArrayList<ProductAssessmentListData>();

    /**
     * Pages are 1-based. totalPages stays 0 until the first review response arrives, so an early
     * pull-up takes the no-more-data branch.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 0;

    private String sellerId;
    private String sellerPicUrl;
    private String sellerName;
    /**
     * When true, the next review response replaces the list instead of appending to it; only the
     * pull callbacks change it.
     */
    private boolean isRefreshing = false; // 正在刷新

    private void initView() {
        commentListContainer = (PullToRefreshWithNoDataView) findViewById(R.id.commentListView);
        refreshListView = commentListContainer.getPullRefreshView();
        // Both directions start enabled; a short or empty page leaves only pull-down.
        refreshListView.setMode(Mode.BOTH);
        // 整体评分--五角星
        productScoreView = (ScoreView) findViewById(R.id.rbProductScore);
        // 服务态度--五角星
        serviceScoreView = (ScoreView) findViewById(R.id.rbServerScore);
        // 物流速度--五角星
        logisticScoreView = (ScoreView) findViewById(R.id.rbShipScore);
        // 头像
        sellerHeadImage = (ImageView) findViewById(R.id.ivHead);
        sellerNameText = (TextView) findViewById(R.id.tvName);
        // 评论的条目
        commentCountText = (TextView) findViewById(R.id.tvNumber);
        if (adapter == null) {
            adapter = new ProductCommentAdapter(this);
            commentListContainer.setAdapter(adapter);
        }
        commentListContainer.setOnRefreshListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an Intent nothing is shown and no request is made.
        if (intent != null) {
            sellerId = intent.getStringExtra("sellerID");
            sellerPicUrl = intent.getStringExtra("picurl");
            sellerName = intent.getStringExtra("name");
            RequestManager.getImageRequest(this).startImageRequest(sellerPicUrl, sellerHeadImage,
                    ImageOptions.getCircleOption(this));
            // 卖家名字
            sellerNameText.setText(sellerName);
            // The first load shows the request animation; pull-triggered loads pass false.
            loadAll(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPageRefererCode(PageVersionMap.getVersion("SHOP_SELLER_RECORDS"));
    }

    /**
     * Fires both requests back to back; their callbacks are independent, so the scores may arrive
     * before or after the reviews.
     */
    private void loadAll(boolean isNeedShowAnimation) {
        loadComments(isNeedShowAnimation);
        loadScores(isNeedShowAnimation);
    }

    @Override
    public void initTopView() {
        topView.setTitle("买手评价");
        topView.showLeftIcon();
    }

    private void loadComments(boolean isNeedShowAnimation) {
        Map<String, String> params = new HashMap<>();
        params.put("SellerID", sellerId);
        // The page is read when the request is built, so callers must set currentPage and
        // isRefreshing before calling.
        params.put("page", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        RequestManager.getRequest(SellerCommentDetailActivity.this).startRequest(
                ApiEndpoints.getReviewListUrl(),
                params,
                new EntityRequestCallback(SellerCommentDetailActivity.this,
                        ProductAssessmentListEntity.class, isNeedShowAnimation) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ProductAssessmentListEntity entity = (ProductAssessmentListEntity) requestResult;
                        List<ProductAssessmentListData> data = entity.getData();
                        commentCountText.setText(entity.getExtra().getTotal());
                        // Ceiling division of the server's total by pageSize: 45 reviews give 45 /
                        // 20 + 1 = 3 pages, 40 give exactly 2, and 0 gives 0. The total must be a
                        // numeric string, otherwise parseInt throws.
                        int total = Integer.parseInt(entity.getExtra().getTotal());
                        if (total % pageSize > 0) {
                            totalPages = total / pageSize + 1;
                        } else {
                            totalPages = total / pageSize;
                        }
                        if (data != null && data.size() != 0) {
                            commentListContainer.setBaseExtra(entity.getExtra(), 0);
                            // Pull-down replaces what is shown, while the initial load and pull-up
                            // append.
                            if (isRefreshing) {
                                assessmentList.clear();
                            }
                            assessmentList.addAll(data);
                            adapter.setAssessments(assessmentList);
                            adapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                            // A page shorter than 20 rows is taken as the last one, so pull-up is
                            // turned off. A full final page leaves pull-up on, and the next
                            // pull-up stops in onPullUpToRefresh.
                            if (data.size() < 20) {
                                refreshListView.setMode(Mode.PULL_FROM_START);
                            }
                        } else {
                            refreshListView.onRefreshComplete();
                            refreshListView.setMode(Mode.PULL_FROM_START);
                        }
                        return true;
                    }
                });
    }

    private void loadScores(boolean isNeedShowAnimation) {
        Map<String, String> params = new HashMap<>();
        // The scores endpoint takes the seller's id under the MemberID key.
        params.put("MemberID", sellerId);
        RequestManager.getRequest(SellerCommentDetailActivity.this).startRequest(
                ApiEndpoints.getScoresUrl(),
                params,
                new EntityRequestCallback(SellerCommentDetailActivity.this,
                        ScoresEntity.class, isNeedShowAnimation) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ScoresEntity entity = (ScoresEntity) requestResult;
                        ScoresData data = entity.getData();
                        // Each score arrives as a string and must parse as a float; for example,
                        // "4.5" sets 4.5 on the star view.
                        productScoreView.setScore(Float.parseFloat(data.getProductScore()));
                        serviceScoreView.setScore(Float.parseFloat(data.getServiceScore()));
                        logisticScoreView.setScore(Float.parseFloat(data.getLogisticScore()));
                        return true;
                    }
                });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        isRefreshing = true;
        // Re-enables the pull-up that a short page or the last page had switched off, and hides
        // the no-more-data footer.
        commentListContainer.getPullRefreshView().setMode(Mode.BOTH);
        commentListContainer.getPullRefreshView().setNoMoreDataVisible(false);
        // Scores are reloaded along with page 1 of the reviews.
        loadAll(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each page turn also refetches the scores through loadAll. For example, with totalPages 3
        // and currentPage 3 no request is made: the footer is shown and only pull-down stays.
        if (currentPage < totalPages) {
            ++currentPage;
            isRefreshing = false;
            loadAll(false);
            commentListContainer.getPullRefreshView().setNoMoreDataVisible(false);
        } else {
            commentListContainer.getPullRefreshView().onRefreshComplete();
            commentListContainer.getPullRefreshView().setMode(Mode.PULL_FROM_START);
            commentListContainer.getPullRefreshView().setNoMoreDataVisible(true);
        }
    }
}
