/*
 * Shows the reviews of one product as a list that loads more pages as the user pulls up from its
 * end. The product id comes from the "ProductID" intent extra. onCreate builds the list view and
 * the title, then creates the adapter, which starts the first page request. pageIndex and
 * assessmentList are the state shared between requests: each non-empty response is appended to the
 * list and advances the page. Pulling stops once a page comes back empty or with fewer than 20
 * rows.
 */
package com.seldalor.assessment.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ProductAssessmentAdapter;
import com.seldalor.activity.R;
import com.seldalor.assessment.entity.ProductAssessmentListData;
import com.seldalor.assessment.entity.ProductAssessmentListEntity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailAssessmentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Holds every page received so far, in arrival order; this same list is handed to the adapter
     * after each append.
     */
    private List<ProductAssessmentListData> assessmentList = new ArrayList<ProductAssessmentListData>();
    private ProductAssessmentAdapter assessmentAdapter;
    private String productId = "";
    private PullToRefreshListView assessmentListView;
    /**
     * One-based page number sent as "page"; it advances only after a response that carries rows,
     * so the next pull-up asks for the following page.
     */
    private int pageIndex = 1;
    private PullToRefreshWithNoDataView noDataRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the empty default
        // and is then sent as the ProductID parameter.
        productId = getIntent().getStringExtra("ProductID");
        // initListView has to run before initAdapter, because initAdapter sets the adapter on
        // assessmentListView and immediately requests the first page.
        initListView();
        initTitle();
        initAdapter();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.product_comments));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                setResult(6009);
                finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        View view = getLayoutInflater().inflate(R.layout.activity_product_assessment_list, null);
        addContentView(view);
        noDataRefreshView = (PullToRefreshWithNoDataView) findViewById(R.id.lvProductAssessment);
        noDataRefreshView.setPopWindowAndNumVisible(false, false);
        assessmentListView = noDataRefreshView.getPullRefreshView();
        // Only pulling from the end is enabled, so the list grows by pages; onPullDownToRefresh is
        // empty.
        assessmentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        assessmentListView.setOnRefreshListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        assessmentAdapter = new ProductAssessmentAdapter(this);
        assessmentListView.setAdapter(assessmentAdapter);
        // Loads page 1; later pages come only from onPullUpToRefresh.
        loadAssessments();
    }

    /**
     * 加载数据
     */
    private void loadAssessments() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        params.put("page", "" + pageIndex);
        // The page size of 20 must match the threshold in the callback, which treats a shorter
        // page as the last one.
        params.put("pageSize", "20");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getReviewListUrl(), params, new EntityRequestCallback(this, ProductAssessmentListEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                ProductAssessmentListEntity productAssessmentListEntity = (ProductAssessmentListEntity) requestResult;
                List<ProductAssessmentListData> data = productAssessmentListEntity.getData();
                // The header with the total count is built only for the first page, and only when
                // the response carries extra data.
                if (1 == pageIndex && productAssessmentListEntity.getExtra() != null) {
                    TextView headTextView = new TextView(ProductDetailAssessmentActivity.this);
                    headTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headTextView.setPadding(UIUtil.dip2px(ProductDetailAssessmentActivity.this, 13.0), UIUtil.dip2px(ProductDetailAssessmentActivity.this, 4.0), 0, UIUtil.dip2px(ProductDetailAssessmentActivity.this, 3.0));
                    String reviewCount = getResources().getString(R.string.seller_detail_review_count);
                    // The localized format string receives the total, and the result is rendered
                    // as HTML in the header.
                    reviewCount = String.format(reviewCount, productAssessmentListEntity.getExtra().getTotal());
                    headTextView.setTextColor(Color.parseColor("#999999"));
                    headTextView.setTextSize(13);
                    headTextView.setText(Html.fromHtml(reviewCount));
                    headTextView.setLayoutParams(layoutParams);
                    assessmentListView.getRefreshableView().addHeaderView(headTextView);
                }

                if (data != null && data.size() != 0) {
                    assessmentList.addAll(data);
                    assessmentAdapter.setAssessments(assessmentList);
                    assessmentAdapter.notifyDataSetChanged();
                    pageIndex++;
                    assessmentListView.onRefreshComplete();
                    // A short page marks the end: for 45 reviews the loads return 20, 20 and 5,
                    // and after the third one pulling is disabled with pageIndex at 4.
                    if (data.size() < 20) {
                        assessmentListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    // A null or empty page still stops the refresh spinner, and it also turns off
                    // further pulls.
                    assessmentListView.onRefreshComplete();
                    assessmentListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                return true;
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAssessments();
    }

    @Override
    public String getPageName() {
        return ProductDetailAssessmentActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
        // Performs the same title setup that onCreate runs.
        initTitle();
    }
}
