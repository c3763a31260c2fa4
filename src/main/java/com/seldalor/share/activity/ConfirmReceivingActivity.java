/*
 * Shows the order-received confirmation screen. onCreate reads the order from intent extras,
 * either detail data or plain order data. From it, onCreate builds a header with the gained credit
 * and the product list, then places that header above a suggestion list whose adapter starts
 * empty. A network request for suggested products, keyed by the order's escrow id, fills the
 * adapter when it succeeds. The title bar's right icon builds a share of the order's first
 * product, with per-platform text overrides.
 */
package com.seldalor.share.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.NoOpBuilderCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchResultListAdapter;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.SocialShare;
import com.seldalor.activity.ShareProduct;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.pay.entity.SuggestProductsEntity;
import com.seldalor.pay.view.SuggestBaseView;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmReceivingActivity extends BaseActivity {
    private SearchResultListAdapter suggestAdapter;
    private SuggestBaseView suggestView;
    private ShareProduct product;
    /**
     * After onCreate, loadSuggestProducts chooses the escrow id source by whether orderDetail or
     * order is non-null.
     */
    private OrderDetailData orderDetail = null;
    private OrderData order = null;
    private List<ShareProduct> products;
    private OrderConfirmHeadView headView;
    private String statusText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the product fields set before super.onCreate, so they are ready
        // before any base-class setup runs.
        orderDetail = (OrderDetailData) getIntent().getSerializableExtra("extra_order_detail_data");
        // Detail data wins when it has at least one product. Otherwise the screen relies on
        // extra_order_data, which must then be present and hold a non-empty product list for
        // get(0) to succeed.
        if (orderDetail != null && orderDetail.getProducts().size() > 0) {
            // Only the first product is shared; the full converted list goes to the header for its
            // assess action.
            product = new ShareProduct(orderDetail.getProducts().get(0));
            products = ShareProduct.fromOrderProducts(orderDetail.getProducts());
        } else {
            order = (OrderData) getIntent().getSerializableExtra("extra_order_data");
            product = new ShareProduct(order.getProducts().get(0));
            products = ShareProduct.fromMessageProducts(order.getProducts());
        }
        // If this extra is absent, growths is null and the header shows "+null".
        String growths = getIntent().getStringExtra("EXTRA_ORDER_TAKE_OVER_GROWS");
        super.onCreate(savedInstanceState);
        suggestView = new SuggestBaseView(this);
        // addContentView adds suggestView next to whatever content the base class set, filling the
        // parent in both directions.
        addContentView(suggestView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headView = new OrderConfirmHeadView(this);
        headView.setCreditGained(growths);
        headView.setShareProducts(products);
        // As the list's head view, the header scrolls together with the suggestions.
        suggestView.addHeadView(headView);
        // The adapter starts with null items; the request callback replaces them later.
        suggestAdapter = new SearchResultListAdapter(null, true);
        suggestView.setListAdapter(suggestAdapter);
        ViewUtils.inject(this, this);
        loadSuggestProducts();
    }

    private void loadSuggestProducts() {
        Map<String, String> params = new HashMap<String, String>();
        // The escrow id comes from whichever order object onCreate filled. If both are null, the
        // request is sent without EscrowIDs.
        if (orderDetail != null) {
            params.put("EscrowIDs", orderDetail.getEscrowID());
        } else if (order != null) {
            params.put("EscrowIDs", order.getEscrowID());
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getSuggestProductsUrl(), params, new EntityRequestCallback(HaitaoApplication.getContext(), SuggestProductsEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                SuggestProductsEntity suggestProductEntity = (SuggestProductsEntity) requestResult;
                // On success, the entity's data becomes the adapter's items, so suggestions appear
                // only after the response arrives.
                suggestAdapter.setItems(suggestProductEntity.data);
                return true;
            }
        });
    }

    /**
     * Sets the default copy text, text, title, URL and message info from the first product. The
     * callback then overrides the Weibo text, the WeChat Moments title and the SMS text, each
     * built from the product's subject and its wap URL.
     */
    protected void shareOrder() {
        SocialShare.Builder builder = new SocialShare.Builder();
        builder.copyText(product.getWapUrl())
                .text("在好物优品下的宝贝收到了，很不错哦。")
                .title(product.getSubject())
                .url(product.getWapUrl())
                .messageFlag(ShareProduct.toMessageInfo(product))
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(SocialShare.Builder builder) {
                        // super runs first so the default customization is applied before this
                        // override replaces the text.
                        super.customizeWeibo(builder);
                        builder.text(String.format("在好物优品买的宝贝收到了，很不错哦：%s 点击查看：%s  下载好物优品查看更多的好宝贝：%s @好物优品", product.getSubject(), product.getWapUrl(), ApiEndpoints.getDownloadUrl()));
                    }

                    @Override
                    public void customizeWechatMoments(SocialShare.Builder builder) {
                        super.customizeWechatMoments(builder);
                        builder.title("在好物优品买的宝贝收到了，很不错哦：" + product.getSubject() + "。");
                    }

                    @Override
                    public void customizeSms(SocialShare.Builder builder) {
                        super.customizeSms(builder);
                        builder.text(String.format("在好物优品买的宝贝收到了%s 链接：%s", product.getSubject(), product.getWapUrl()));
                    }
                });
        // The product picture is loaded into the builder before show is called.
        ShareHelper.ImageHelper.loadImageInto(product.getPicture(), builder);
        builder.show(this);

    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        // The left icon closes the screen, the right icon opens the share, and message icon clicks
        // are ignored.
        topView.setBackgroundColor(Color.WHITE);
        topView.setTitle("确认收货");
        topView.showLeftIcon();
        topView.showLeftIcon();
        topView.setMessageHidden(true);
        topView.setRightIconBgDrawable(this.getResources().getDrawable(R.drawable.fenxiang_big_selector));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View v) {
                finish();
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onRightIconClick(View v) {
                shareOrder();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the referer code is set again whenever the user comes back to
        // this page.
        setCurrentPageRefererCode(PageVersionMap.getVersion("CONFIRM_RECIEVE"));
    }
}
