/*
 * Shows the screen that follows a posted review. The product fields and the review text arrive as
 * intent extras and fill shareProduct before the base onCreate runs. jumpCode picks where back
 * navigation goes: the unreviewed-items screen or the order list. The title bar's left icon routes
 * through the same back logic, and the review button always returns to the unreviewed-items
 * screen.
 */
package com.seldalor.share.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareContent;
import com.seldalor.activity.ShareContentCallback;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ShareProduct;
import com.seldalor.assessment.activity.UnAssessmentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.order.OrderListActivity;
import com.seldalor.share.custom.ShareView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PublishAssessmentSuccessActivityNew extends BaseShareActivity implements BaseCommonTitle.OnTitleIconClickListener {

    @ViewInject(R.id.v_share_view)
    protected ShareView shareView;

    /**
     * The review text from the intent. The default share text uses it in full; the customized text
     * cuts it to 50 characters.
     */
    private String comment;
    /**
     * Stays at -1 until onCreate reads the extra, which gives 1001 when the extra is absent.
     */
    private int jumpCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shareProduct = new ShareProduct();
        shareProduct.setImageUrl(getIntent().getStringExtra("extra_img_url"));
        shareProduct.setUrl(getIntent().getStringExtra("extra_url"));
        shareProduct.setName(getIntent().getStringExtra("extra_name"));
        shareProduct.setPrice(getIntent().getStringExtra("extra_price"));
        shareProduct.setId(getIntent().getStringExtra("extra_id"));
        DebugLog.i(ShareContent.TAG, "mShareProduct: " + shareProduct);
        comment = getIntent().getStringExtra("extra_comment");
        super.onCreate(savedInstanceState);
        //intent跳转代码
        jumpCode = getIntent().getIntExtra("jumpCode", 1001);
        addContentView(View.inflate(PublishAssessmentSuccessActivityNew.this,
                R.layout.activity_publish_assessment_success_new, null));
        ViewUtils.inject(this, this);
        setShareView(shareView);
        // Lets this activity receive the title bar's icon taps, which onLeftIconClick turns into
        // back navigation.
        titleBar.setOnTitleIconClickListener(this);
    }

    @Override
    protected ShareContent createShareContent() {
        // The default text carries the full review. The title instead carries the product name and
        // URL without the review.
        final String extra = "我点评了示例商城上淘的<" + shareProduct.getName() + ">。" + comment + " " + shareProduct.getUrl();
        ShareContent.Builder builder = new ShareContent.Builder();
        builder.setTargetUrl(shareProduct.getUrl())
                .setText(extra)
                .setTitle("我点评了示例商城上淘的<" + shareProduct.getName() + ">。" + shareProduct.getUrl()).setUrl(shareProduct.getUrl())
                .setShareExtra(ShareProduct.toShareExtra(shareProduct))
                .setCallback(new ShareContentCallback() {

                    @Override
                    public void onCustomize(ShareContent.Builder builder) {
                        String comments = comment;
                        // Example: an 80-character review keeps characters 0 to 49 before the name
                        // and URL are added. A review of 50 characters or fewer is used whole.
                        if (comment.length() > 50) {
                            comments = comment.substring(0, 50);
                        }
                        String extra = "我点评了示例商城上淘的<" + shareProduct.getName() + ">。" + comments + " " + shareProduct.getUrl();
                        builder.setText(extra);
                    }
                });
        ShareHelper.INSTANCE.loadImage(shareProduct.getImageUrl(), builder);
        return builder.build();
    }

    @Override
    public void onBackPressed() {
        // 1000 opens UnAssessmentActivity and 1001 opens the order list at tab 0, each with
        // CLEAR_TOP. Any other code opens nothing.
        if (jumpCode == 1000) {
            Intent ownIntent = new Intent();
            ownIntent.setClass(PublishAssessmentSuccessActivityNew.this, UnAssessmentActivity.class);
            ownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ownIntent);
        }
        if (jumpCode == 1001) {
            Intent intent = new Intent();
            intent.setClass(PublishAssessmentSuccessActivityNew.this,
                    OrderListActivity.class);
            intent.putExtra("index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The screen always closes here, whichever branch ran, and super.onBackPressed is never
        // called.
        finish();
    }

    @OnClick(R.id.v_assessment_button)
    private void clickComment(View v) {
        Intent intent = new Intent();
        intent.setClass(PublishAssessmentSuccessActivityNew.this, UnAssessmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("评价完成");
        titleBar.updateView();
    }

    @Override
    protected String getSharePageType() {
        return "Evaluate";
    }

    @Override
    public void onLeftIconClick(View v) {
        // The left title icon behaves exactly like the system back key.
        onBackPressed();
    }

    /**
     * The right icon and the message icon have no action on this screen.
     */
    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onMessageIconClick(View v) {

    }
}
