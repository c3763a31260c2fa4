/*
 * Shows a product's review summary: an overall score rounded to half stars, a review count line,
 * and the top reviews shown through ProductAssessmentAdapter. The whole view hides itself when the
 * review count is "" or "0". Binding does nothing when the item or its count is null. With more
 * than two reviews, the score row and a read-more row both open the full review list.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ProductAssessmentAdapter;
import com.seldalor.activity.R;
import com.seldalor.assessment.activity.ProductDetailAssessmentActivity;
import com.seldalor.assessment.view.LinearLayoutForListView;
import com.seldalor.base.view.ScoreView;
import com.seldalor.live.detail.entity.GoodsListItem;

public class ProductCommentsView extends LinearLayout {
    private final String TAG = getClass().getSimpleName();
    private RelativeLayout noCommentLayout;
    private RelativeLayout scoreLayout;
    private ScoreView totalScoreView;
    private TextView commentNumberText;
    private ImageView rightArrow;
    private LinearLayoutForListView topListView;
    private View readMoreLayout;

    public ProductCommentsView(Context context) {
        super(context);
        initViews();
    }

    public ProductCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.product_comments_layout, this);
        noCommentLayout = (RelativeLayout) view.findViewById(R.id.rlNoComment);
        scoreLayout = (RelativeLayout) view.findViewById(R.id.rlScore);
        totalScoreView = (ScoreView) view.findViewById(R.id.rbTotalScore);
        commentNumberText = (TextView) view.findViewById(R.id.tvNumber);
        rightArrow = (ImageView) view.findViewById(R.id.rightArrow);
        topListView = (LinearLayoutForListView) view.findViewById(R.id.llTopView);
        readMoreLayout = view.findViewById(R.id.readMoreLl);
    }

    public void bindProductInfo(final GoodsListItem productInfo) {
        // A null item or null review count leaves the view exactly as it was.
        if (productInfo != null && productInfo.getReviewCount() != null) {
            if (productInfo.getReviewCount().equalsIgnoreCase("") || productInfo.getReviewCount().equalsIgnoreCase("0")) {
                setVisibility(GONE);
            } else {
                float productScore = 0f;
                try {
                    // A null or unparseable score is logged and shown as 0.
                    productScore = Float.valueOf(productInfo.getProductScore());
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage(), e);
                }
                totalScoreView.setScore(roundScore(productScore));
                noCommentLayout.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                if (productInfo.getReviewCount() != null) {
                    commentNumberText.setVisibility(View.VISIBLE);
                    int count = 0;
                    try {
                        // A non-integer count such as "1.5" is logged and treated as 0, which
                        // hides the arrow and read-more row, but the count text still uses the raw
                        // string.
                        count = Integer.valueOf(productInfo.getReviewCount());
                    } catch (Exception e) {
                        DebugLog.e(TAG, e.getMessage(), e);
                    }
                    // Needs at least three reviews; both rows share one listener that opens the
                    // full list.
                    if (count > 2) {
                        rightArrow.setVisibility(View.VISIBLE);
                        readMoreLayout.setVisibility(View.VISIBLE);
                        OnClickListener listener = new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                gotoCommentList(productInfo);
                            }
                        };
                        scoreLayout.setOnClickListener(listener);
                        readMoreLayout.setOnClickListener(listener);
                    } else {
                        // Clearing the listener means a rebind with fewer reviews removes
                        // navigation set up by an earlier bind.
                        scoreLayout.setOnClickListener(null);
                        rightArrow.setVisibility(View.GONE);
                        readMoreLayout.setVisibility(View.GONE);
                    }
                    commentNumberText.setText(getResources().getString(R.string.readMoreComments, productInfo.getReviewCount()));
                } else {
                    commentNumberText.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                }
                // Each divider between reviews is 1 px tall with 12 dp side margins converted to
                // pixels, and these params are handed to the adapter.
                LinearLayout.LayoutParams divideLineParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1);
                int margin = UIUtil.dip2px(getContext(), 12);
                divideLineParams.leftMargin = margin;
                divideLineParams.rightMargin = margin;
                ProductAssessmentAdapter adapter = new ProductAssessmentAdapter(getContext(), divideLineParams);
                adapter.setGoodsData(productInfo);
                topListView.setAdapter(adapter);
            }
        }
    }

    // Rounds the score to the nearest half star, rounding fractions up.
    private float roundScore(float productScore) {
        // tmp is the first decimal digit: 4.0 gives 0 and stays 4.0, 4.2 gives 2 and becomes 4.5,
        // 4.5 stays 4.5, and 4.8 gives 8 and becomes 5.0.
        int tmp = (int) ((productScore * 10f) % 10);
        float result = productScore;
        if (tmp == 0) {
            result = (int) productScore;
        } else if (tmp <= 5) {
            result = (int) productScore + 0.5f;
        } else if (tmp > 5) {
            result = (int) productScore + 1f;
        }
        return result;
    }

    private void gotoCommentList(GoodsListItem data) {
        if (data != null) {
            AnalyticsHelper.onEventWithLog(getContext(), "product_detail_allevaluation");
            Intent intent = new Intent(getContext(), ProductDetailAssessmentActivity.class);
            intent.putExtra("MemberID", data.getMemberID());
            intent.putExtra("ProductID", data.getProductID());
            intent.putExtra("ReviewCount", data.getReviewCount());
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the review activity in the
            // task and closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }
}
