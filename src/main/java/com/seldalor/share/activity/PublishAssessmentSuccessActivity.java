/*
 * Shows the screen that follows a published product review. The screen has a header with the
 * credit gained, a list of orders still awaiting the buyer's review, and a share action for the
 * reviewed product. onCreate copies the product's picture, link, name, price and id from Intent
 * extras into a ShareProduct and keeps the comment text, and share later reads both. loadOrders
 * fills the list on creation and on each new Intent. The jumpCode extra decides which screen
 * onBackPressed opens before finishing, and the title bar's left and right icons route to
 * onBackPressed and share.
 */
package com.seldalor.share.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SocialShare;
import com.seldalor.activity.NoOpBuilderCallback;
import com.seldalor.activity.OrderListAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ShareProduct;
import com.seldalor.assessment.activity.UnAssessmentActivity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderEntity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.pay.view.SuggestBaseView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishAssessmentSuccessActivity extends BaseActivity implements
        BaseCommonTitle.OnTitleIconClickListener {
    public static final String TAG = PublishAssessmentSuccessActivity.class
            .getSimpleName();
    private int jumpCode = -1;
    private SuggestBaseView suggestView;
    private OrderListAdapter orderAdapter;
    ShareProduct shareProduct;
    private String imgUrl = "";
    private ArrayList<String> commentPics;
    private String productId = "";
    private String comment;
    private AssessmentSuccessHeadView headView;
    private String escrowProductId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Share data and the comment are read from the launching Intent only here and are not
        // re-read in onNewIntent, so a reused instance keeps sharing the first product.
        shareProduct = new ShareProduct();
        imgUrl = getIntent().getStringExtra("extra_img_url");
        productId = getIntent().getStringExtra("extra_id");
        shareProduct.setPicture(imgUrl);
        shareProduct.setWapUrl(getIntent().getStringExtra("extra_url"));
        shareProduct.setSubject(getIntent().getStringExtra("extra_name"));
        shareProduct.setPrice(getIntent().getStringExtra("extra_price"));
        shareProduct.setProductId(productId);
        // Unchecked cast: the extra must be an ArrayList of strings, and when it is absent
        // getSerializableExtra gives null, so commentPics is null.
        commentPics = (ArrayList<String>) getIntent().getSerializableExtra("extra_comment_pic_list");
        escrowProductId = getIntent().getStringExtra("extra_escrow_product_id");
        DebugLog.i(TAG, "commentPics: " + commentPics);
        DebugLog.i(SocialShare.TAG, "mShareProduct: " + shareProduct);
        comment = getIntent().getStringExtra("extra_comment");
        super.onCreate(savedInstanceState);
        // Without a "jumpCode" extra this is 1001, so back navigation opens the order list; the
        // field's initial -1 is always overwritten here.
        jumpCode = getIntent().getIntExtra("jumpCode", 1001);
        String gainCredit = getIntent().getStringExtra("extra_gain_credit");
        suggestView = new SuggestBaseView(this);
        // The suggestion view is added over the base layout, filling its parent; the head view,
        // grid settings and order adapter are all attached to it.
        addContentView(suggestView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        headView = new AssessmentSuccessHeadView(this);
        headView.setCreditGained(gainCredit);
        suggestView.addHeadView(headView);
        orderAdapter = new OrderListAdapter();
        suggestView.setListAdapter(orderAdapter);
        suggestView.setGridLayout(1, 0, 0);
        suggestView.setBackgroundColor(getResources().getColor(R.color.white));
        // Injection runs after the content views are attached because it binds the button_assess
        // click handler by looking that id up in the current view tree.
        ViewUtils.inject(this, this);
        topView.setOnTitleIconClickListener(this);
        loadOrders();

    }

    /**
     * Requests the first page of the buyer's escrow orders with status WAIT_BUYER_REVIEW,
     * PageHelper.defaultPageSize per page, and hands the returned list to the adapter.
     */
    private void loadOrders() {
        Map<String, String> params = new HashMap<>();
        params.put("Status", "WAIT_BUYER_REVIEW");
        params.put("page", String.valueOf(1));
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        RequestManager.getRequest(getApplicationContext())
                .startRequest(ApiEndpoints.getEscrowBuyerListUrl(), params,
                        new EntityRequestCallback(
                                PublishAssessmentSuccessActivity.this, OrderEntity.class,
                                true) {
                            @Override
                            public boolean onRequestSuccess(
                                    IRequestResult requestResult) {
                                OrderEntity orderEntity = (OrderEntity) requestResult;
                                orderAdapter.setItems(orderEntity.getData());
                                // A null or empty result means nothing is left to review, so a
                                // footer view is appended below the list.
                                if (orderEntity.getData() == null || orderEntity.getData().isEmpty()) {
                                    suggestView
                                            .addFootView(new AssessmentSuccessFooterView(PublishAssessmentSuccessActivity.this));
                                }
                                return false;
                            }
                        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The order list is fetched again whenever the running instance receives a new Intent.
        loadOrders();
    }

    /**
     * 分享
     */
    protected void share() {
       // The review comment is the default text; the callbacks below override text or title per
       // platform, while URL, copy text and message flag are shared by all platforms.
       String text = comment;

        DebugLog.i(TAG, "PublishAssessmentSuccessActivity createSeltanorShare comment: " + comment + ", title: " + shareProduct.getSubject());

        SocialShare.Builder shareBuilder = new SocialShare.Builder()
                .copyText(shareProduct.getWapUrl())
                .text(text)
                .title(shareProduct.getSubject())
                .url(shareProduct.getWapUrl())
                .messageFlag(ShareProduct.toMessageInfo(shareProduct))
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(SocialShare.Builder shareBuilder) {
                        super.customizeWeibo(shareBuilder);
                        // Weibo gets one sentence combining product name, comment, product link
                        // and the app download link in place of the default text.
                        shareBuilder.text(String.format("我评价了商品%s %s 点击查看：%s  下载示例商城查看更多的好宝贝：%s @示例商城", shareProduct.getSubject(), comment, shareProduct.getWapUrl(), ApiEndpoints.getDownloadUrl()));
                    }

                    @Override
                    public void customizeWechatMoments(SocialShare.Builder shareBuilder) {
                        // Moments only changes the title, so the default comment text stays.
                        shareBuilder.title(String.format("我对%s的评价很高哦。", shareProduct.getSubject()));
                    }

                    @Override
                    public void customizeSms(SocialShare.Builder shareBuilder) {
                        // The SMS text carries the product name and link but not the comment.
                        shareBuilder.text(String.format("在示例商城买的宝贝收到了%s 链接：%s", shareProduct.getSubject(), shareProduct.getWapUrl()));
                    }

                    @Override
                    public void customizeWechat(SocialShare.Builder shareBuilder) {
                        // WeChat gets a title naming the product and the plain comment as text.
                        shareBuilder.title("我评价了商品" + shareProduct.getSubject());
                        shareBuilder.text(comment);
                    }
                });

        // The picture is passed to ShareHelper together with the builder, and then the dialog is
        // built and shown on this activity.
        ShareHelper.ImageHelper.loadImageInto(shareProduct.getPicture(), shareBuilder);

        shareBuilder.build().show(this);
    }

    @Override
    public void onBackPressed() {
        // Each branch uses FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the back stack is
        // brought forward and screens above it are dropped; 1002 adds SINGLE_TOP so an
        // OrderDetailActivity already on top receives onNewIntent instead of being recreated.
        if (jumpCode == 1000) {
            Intent intent = new Intent();
            intent.setClass(this, UnAssessmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (jumpCode == 1001) {
            Intent intent = new Intent();
            intent.setClass(this, OrderListActivity.class);
            intent.putExtra("index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (jumpCode == 1002) {
            Intent intent = new Intent();
            intent.setClass(this, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // finish runs for every jump code, including unknown ones, and super.onBackPressed is not
        // called.
        finish();
    }

    /**
     * Bound by ViewUtils.inject in onCreate; it opens the review list and closes this screen, the
     * same as back with jumpCode 1000.
     */
    @OnClick(R.id.button_assess)
    private void clickComment(View v) {
        Intent intent = new Intent();
        intent.setClass(this, UnAssessmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setBackgroundColor(Color.WHITE);
        topView.setTitle("评价完成");
        topView.showLeftIcon();
        topView.showRightIconContainer();
        topView.setMessageHidden(true);
        // Clicks on the right icon arrive in onRightIconClick and from there start share().
        topView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.fenxiang_big_selector));
    }

    @Override
    public void onLeftIconClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightIconClick(View v) {
        share();
    }

    /**
     * Nothing happens here; initTopView hides the message icon.
     */
    @Override
    public void onMessageIconClick(View v) {
    }
}
