/*
 * Shows the detail screen for one product. It takes the product id from an intent extra or from a
 * deep link's query, asks the goods model for the detail and the cart count, and fills the views
 * once the detail callback has parsed the JSON. That callback also starts loading the first page
 * of buyer messages, and their callback fills the message list, the count label and the read-more
 * row. Clicks go through one onClick switch to login, ask, web pages, favorite toggling, sharing
 * and the buy or cart popup, and most branches act only after detailEntity is set. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reloads messages or the cart
 * badge on request, and share results are posted back as toasts.
 */
package com.seldalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.seldalor.activity.shoppingcart.ShoppingCartListActivity;
import com.seldalor.adapter.goodsdetail.MyViewPagerAdapter;
import com.seldalor.common.MyGridView;
import com.seldalor.common.NoScrollListView;
import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.seldalor.entity.CartCountEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.entity.MallData;
import com.seldalor.entity.MsgDetailEntity;
import com.seldalor.entity.MsgDetialData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.ApiUrls;
import unnamed.GoodsModel;
import unnamed.MessageModel;
import unnamed.CommonUtils;
import unnamed.HostConfig;
import unnamed.AppContext;
import unnamed.ToastUtil;
import unnamed.JsonUtil;
import unnamed.RecommendGoodsAdapter;
import unnamed.SpecificsAdapter;
import unnamed.MessageListAdapter2;

/**
 * The activity is both the click listener for its views and the share platform listener, so
 * sharing results come back to the same instance that started the share.
 */
public class GoodsDetialActivity extends BaseContentActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * ProductID keys every detail, message and favorite request; when it is null or empty no
     * detail request is made, and CastID is never assigned in this class.
     */
    private String ProductID = null, CastID = null;

    /**
     * Seller nickname copied from the detail in setData and passed to the buy popup; it stays
     * empty until the detail arrives.
     */
    private String name = "";
    /**
     * Created in onCreate and reused by the receiver for cart refreshes, while the favorite clicks
     * build their own local instances.
     */
    private GoodsModel goodsModel = null;
    /**
     * Created by whichever path first loads messages: the detail callback, a returning ask screen,
     * or the refresh broadcast.
     */
    private MessageModel messageModel = null;
    private RecommendGoodsAdapter recommendAdapter;
    /**
     * Parsed product detail, null until getGoodsDetialHandle succeeds, which is why the click
     * branches check it and its data before use.
     */
    private GoodsDetailEntity detailEntity;
    private MsgDetailEntity msgDetailEntity;
    private ArrayList<MsgDetialData> data;
    private ImageView ivFlag, ivHead, ivFenxiang;// 用户头像，地址标志
    private MyGridView gvPreGridView;
    private NoScrollListView gvProduct;
    private TextView tvName, tvSignature, tvLiuYanNum;// 用户名称，签名，留言数量
    private ImageView btAsk;
    private LinearLayout llSeller, llFreigh, llProductDes, llBuyerAuthentication, llBaozhengjin, llBaozhengjinShang, llChinaPrice, llBaosui, llBuyerImage, llBaosuiImage,
                    llReadMore;
    private Button btShoucang;
    private CheckBox cbShoucang;
    private TextView tvFreigh, tvChinaPrice, tvContact, tvNoData, tvDeliverAddress, tvTitle, tvDescription, tvDaoshoujia, tvBaozhengjin, tvBaozhengjinShang, tvGoodsBao;
    private RelativeLayout rlLikeProduct;
    private NoScrollListView lvSpecifics;
    private Button btBuy, btCar;

    private View view;
    /**
     * totalNum and pageNum are both written by getPageNum from the message response's total and
     * page size.
     */
    private int totalNum;// 保存总的评论的个数
    private int pageNum;
    /**
     * Picture URLs split from the detail's pictures field in setData; both pager click listeners
     * copy them into the full-screen viewer.
     */
    private String[] images;

    /**
     * The one buy or cart popup; a new one is built only when none exists or the current one is
     * not showing.
     */
    private UserBuyDialog dialog;

    private ViewPager viewpager;
    private CirclePageIndicator mIndicator;

    /**
     * Page number sent with every message load; the refresh broadcast resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Stamped with the current time after each successful message load, starting at -1 before any
     * load.
     */
    private long lastRefreshTime = -1;
    private boolean isPullToRefresh;
    private SpecificsAdapter specificsLiveAdapter;
    /**
     * Image views backing the pager pages, one appended per picture URL each time setData runs.
     */
    private ArrayList<View> lists = new ArrayList<View>();
    private String[] picsUrl;
    private MessageListAdapter2 mAdapter;

    /**
     * Page size for the first message load; a total above it makes the read-more row visible.
     */
    private static final int MESSAGENUM = 3; //商品留言数量

    /**
     * The intent extra wins over the deep link, so a link such as ...?productID=42 yields "42"
     * only when the extra is null or empty. Views must be bound before any request starts, because
     * the callbacks write straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductID = getIntent().getStringExtra("ProductID");
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (ProductID == null || "".equals(ProductID)) {
                ProductID = uri.getQueryParameter("productID");
            }
        }

        // The model is built before initView so the receiver and the loads below can reuse it.
        goodsModel = new GoodsModel(this);
        initTitle();
        initView();
        // Without a product id the detail is never requested, so detailEntity stays null and the
        // buttons that need it do nothing.
        if (ProductID != null && !ProductID.equals("")) {
            goodsModel.loadGoodsDetail(ProductID, new getGoodsDetialHandle());
        }
        // The cart badge is loaded whether or not a product id was found.
        goodsModel.loadCartCount(new getCartCountHandle());
        // The receiver is registered here and unregistered in onDestroy, so each created activity
        // pairs one register with one unregister.
        registerBoradcastReceiver();
    }

    /**
     * Inflates the detail layout into the base activity's content area and styles the shared top
     * bar; its right-hand target is routed to onClick, which opens the cart list.
     */
    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_goods_detial, null);
        AddContentView(view);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getString(R.string.goods_detail));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red)); // 设置TopView的颜色
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
        top_view.rlMoreTarget.setOnClickListener(this);
        // The same inflated view is removed and added again after styling, so initView later finds
        // its children through findViewById.
        RemoveContentView();
        AddContentView(view);
    }

    /**
     * Binds every view field by id and makes this activity their click listener; llReadMore gets
     * its listener only once messages have loaded.
     */
    private void initView() {
        llBuyerImage = (LinearLayout) findViewById(R.id.llBuyerImage);
        llBaosuiImage = (LinearLayout) findViewById(R.id.llBaosuiImage);
        tvBaozhengjinShang = (TextView) findViewById(R.id.tvBaozhengjinShang);
        llBaozhengjinShang = (LinearLayout) findViewById(R.id.llBaozhengjinShang);
        tvBaozhengjin = (TextView) findViewById(R.id.tvBaozhengjin);
        llBaozhengjin = (LinearLayout) findViewById(R.id.llBaozhengjin);
        llBuyerAuthentication = (LinearLayout) findViewById(R.id.llBuyerAuthentication);
        llBaosui = (LinearLayout) findViewById(R.id.llBaosui);
        llProductDes = (LinearLayout) findViewById(R.id.llProductDes);
        ivFenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        llSeller = (LinearLayout) findViewById(R.id.llSeller);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSignature = (TextView) findViewById(R.id.tvSignature);
        gvPreGridView = (MyGridView) findViewById(R.id.gvPreGridView);
        llReadMore = (LinearLayout) findViewById(R.id.llReadMore);
        tvLiuYanNum = (TextView) findViewById(R.id.tvLiuYanNum);
        tvDeliverAddress = (TextView) findViewById(R.id.tvDeliverAddress);
        llFreigh = (LinearLayout) findViewById(R.id.llFreigh);
        tvFreigh = (TextView) findViewById(R.id.tvFreigh);
        llChinaPrice = (LinearLayout) findViewById(R.id.llChinaPrice);
        tvChinaPrice = (TextView) findViewById(R.id.tvChinaPrice);
        lvSpecifics = (NoScrollListView) findViewById(R.id.lvSpecifics);
        tvContact = (TextView) findViewById(R.id.tvContact);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        btAsk = (ImageView) findViewById(R.id.btAsk);
        btCar = (Button) findViewById(R.id.btCar);
        tvGoodsBao = (TextView) findViewById(R.id.goods_bao_tv);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlLikeProduct = (RelativeLayout) findViewById(R.id.rlLikeProduct);
        tvDaoshoujia = (TextView) findViewById(R.id.tvDaoshoujia);
        cbShoucang = (CheckBox) findViewById(R.id.cbShoucang);
        btShoucang = (Button) findViewById(R.id.btShoucang);
        gvProduct = (NoScrollListView) findViewById(R.id.gvProduct);
        btBuy = (Button) findViewById(R.id.btBuy);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // 客服问答
        btAsk.setOnClickListener(this);
        btCar.setOnClickListener(this);
        btBuy.setOnClickListener(this);
        btShoucang.setOnClickListener(this);
        tvDescription.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        llSeller.setOnClickListener(this);
        ivFenxiang.setOnClickListener(this);
        ivFlag.setOnClickListener(this);
        // The pager is made clickable so the listener below receives taps; it opens the image
        // viewer on the page the pager is showing, using the images array that setData fills.
        viewpager.setClickable(true);

        ivHead.setOnClickListener(this);
        viewpager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < images.length; i++) {
                    arrayList.add(images[i]);
                }

                ImagePopWindow popWindow2 = new ImagePopWindow(GoodsDetialActivity.this, null);
                popWindow2.initPopup(arrayList, viewpager.getCurrentItem());
            }
        });

    }

    /**
     * Fills every detail view from detailEntity; it is called only from the detail callback after
     * a non-null parse, so detailEntity is set here. The spec and recommendation adapters are
     * created on the first call and refreshed on later calls.
     */
    private void setData() {
        if (specificsLiveAdapter == null) {
            specificsLiveAdapter = new SpecificsAdapter(this, detailEntity.getData().getAttrInfoArray(), getLayoutInflater());
            lvSpecifics.setAdapter(specificsLiveAdapter);
        } else {
            specificsLiveAdapter.updateData(detailEntity.getData().getAttrInfoArray());
            specificsLiveAdapter.notifyDataSetChanged();
        }

        tvDeliverAddress.setText(detailEntity.getData().getPostFromCountry());
        MallData mall = detailEntity.getData().getMall();
        // A formatted postage of exactly "0" hides the freight row; any other formatted value is
        // shown after the currency mark and a space.
        if ("0".equals(CommonUtils.formatPrice(detailEntity.getData().getPostage()))) {
            llFreigh.setVisibility(View.GONE);
        } else {
            llFreigh.setVisibility(View.VISIBLE);
            tvFreigh.setText(getString(R.string.rmb_mark) + " " + CommonUtils.formatPrice(detailEntity.getData().getPostage()));
        }
        // The domestic price row follows the same rule: hidden when the formatted price is "0",
        // shown with the currency mark otherwise.
        if ("0".equals(CommonUtils.formatPrice(detailEntity.getData().getDomesticPrice()))) {
            llChinaPrice.setVisibility(View.GONE);
        } else {
            llChinaPrice.setVisibility(View.VISIBLE);
            tvChinaPrice.setText(getString(R.string.rmb_mark) + " " + CommonUtils.formatPrice(detailEntity.getData().getDomesticPrice()));
        }

        // The mall branch needs a mall object and a mall id that is non-null and not "0"; for
        // example, a mall id of "0" falls to the individual-seller branch even when a mall object
        // exists.
        if (mall != null && detailEntity.getData().getMallID() != null && !(detailEntity.getData() != null && detailEntity.getData().getMallID().equals("0"))) {
            llSeller.setClickable(true);
            ivHead.setClickable(true);
            // Clearing the strip first keeps a repeated setData from stacking a second set of sign
            // images.
            llBaosuiImage.removeAllViews();
            // Sign images are a comma-separated list of URLs. Four or more entries fill the strip,
            // fewer hide only the strip, and an empty string hides the whole block for now.
            if (!"".equals(detailEntity.getData().getMall().getSignImages())) {
                String[] strImage = detailEntity.getData().getMall().getSignImages().split(",");
                if (strImage != null && strImage.length >= 4) {
                    for (int i = 0; i < strImage.length; i++) {
                        ImageView imageView = new ImageView(this);
                        // Zero width with weight 1 splits the row evenly, so four images each take
                        // a quarter of the width.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ImageLoader.getInstance().displayImage(strImage[i], imageView, HaitaoApplication.getOptions(R.drawable.home_msxy_zpbz_default));
                        llBaosuiImage.addView(imageView);
                    }
                } else {
                    llBaosuiImage.setVisibility(View.GONE);
                }
            } else {
                llBaosui.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(detailEntity.getData().getMall().getLogoSrc(), ivHead, HaitaoApplication.options_user);
            tvName.setText(detailEntity.getData().getMall().getMallName());
            tvSignature.setText(detailEntity.getData().getMall().getIntroduction());
            ivFlag.setVisibility(View.GONE);
            llProductDes.setVisibility(View.VISIBLE);
            llBuyerAuthentication.setVisibility(View.GONE);
            // The block is made visible again here, so when there are no sign images it stays
            // visible only if the deposit status is "Y"; otherwise the else branch below hides it
            // again.
            llBaosui.setVisibility(View.VISIBLE);
            // Only the exact string "Y" shows the seller deposit row, with the currency mark
            // directly before the formatted amount.
            if ("Y".equals(detailEntity.getData().getDepositStatus())) {
                llBaozhengjinShang.setVisibility(View.VISIBLE);
                tvBaozhengjinShang.setText(getString(R.string.rmb_mark) + CommonUtils.formatPrice(detailEntity.getData().getDepositAmount()));
            } else {
                llBaozhengjinShang.setVisibility(View.GONE);
                if ("".equals(detailEntity.getData().getMall().getSignImages())) {
                    llBaosui.setVisibility(View.GONE);
                }
            }
        } else {
            // Individual sellers show avatar, nickname, signature and a country flag instead of
            // mall details, plus the buyer authentication row and their own deposit row.
            ImageLoader.getInstance().displayImage(detailEntity.getData().getAvatar(), ivHead, HaitaoApplication.options_user, new ImageToRoundListener());
            tvName.setText(detailEntity.getData().getNickName());
            tvSignature.setText(detailEntity.getData().getSignature());
            ivFlag.setVisibility(View.VISIBLE);
            CommonUtils.loadFlag(detailEntity.getData().getCountry(), ivFlag);
            llProductDes.setVisibility(View.GONE);
            llBuyerAuthentication.setVisibility(View.VISIBLE);
            llBaosui.setVisibility(View.GONE);
            if ("Y".equals(detailEntity.getData().getDepositStatus())) {
                llBaozhengjin.setVisibility(View.VISIBLE);
                tvBaozhengjin.setText(getString(R.string.rmb_mark) + CommonUtils.formatPrice(detailEntity.getData().getDepositAmount()));
            } else {
                llBaozhengjin.setVisibility(View.GONE);
            }
            llSeller.setClickable(true);
            ivHead.setClickable(true);
        }

        // The "you may like" section appears only when the recommendation list is non-null and
        // non-empty.
        if (detailEntity.getData().getRecommend() != null && detailEntity.getData().getRecommend().size() > 0) {
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendGoodsAdapter(this, detailEntity.getData().getRecommend());
                gvPreGridView.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.updateData(detailEntity.getData().getRecommend());
                recommendAdapter.notifyDataSetChanged();
            }
            rlLikeProduct.setVisibility(View.VISIBLE);
        } else {
            rlLikeProduct.setVisibility(View.GONE);
        }
        // The nickname is stored whatever the seller type, because the popup takes it from this
        // field.
        name = detailEntity.getData().getNickName();

        // Split with no empty check, so an empty pictures field yields one empty-string entry
        // here.
        images = detailEntity.getData().getPictures().split(",");
        // Badge tags go before the subject: free shipping, free tax and the DIRECT or DISTRIBUTE
        // transport mode add one badge each, while OTHER or any other value adds none.
        String html = "";
        if (detailEntity.getData().getFreeShipping().equals("Y")) {
            html += "<img src='2130837562' />";
        }
        if (detailEntity.getData().getFreeTax().equals("Y")) {
            html += " <img src='2130837561' /> ";
        }
        String transportation = detailEntity.getData().getTransportation();
        if ("DIRECT".equals(transportation)) {
            html += " <img src='2130837625' /> ";
        } else if ("DISTRIBUTE".equals(transportation)) {
            html += " <img src='2130837606' /> ";
        } else if ("OTHER".equals(transportation)) {
        }
        html += detailEntity.getData().getSubject();

        // img src holds a drawable resource id
        Spanned sp = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    drawable = getResources().getDrawable(Integer.parseInt(source));
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    return null;
                }
                return drawable;
            }
        }, null);
        tvTitle.setText(sp);
        if (!("CASTING".equals(detailEntity.getData().getCastStatus()))) {
        }
        // The final price is parsed as a double and truncated by the int cast, so "199.9" shows
        // "199"; a non-numeric value throws NumberFormatException.
        tvDaoshoujia.setText(((int) (Double.parseDouble(detailEntity.getData().getFinalPrice())) + ""));

        // Only the exact string "true" checks the box, and that state later decides whether the
        // favorite button adds or removes.
        if ("true".equals(detailEntity.getData().getIsFavorite())) {
            cbShoucang.setChecked(true);
        } else {
            cbShoucang.setChecked(false);
        }
        // The explicit check is needed because "".split(",") returns one empty string, which would
        // create a pager page with an empty URL.
        if (detailEntity.getData().getPictures().equals("")) {
            picsUrl = new String[0];
        } else {
            picsUrl = detailEntity.getData().getPictures().split(",");
        }

        // Each picture gets a center-cropped view whose tap opens the viewer at the pager's
        // current page rather than at this view's own index.
        for (int i = 0; i < picsUrl.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < images.length; i++) {
                        arrayList.add(images[i]);
                    }
                    ImagePopWindow popWindow2 = new ImagePopWindow(GoodsDetialActivity.this, null);
                    popWindow2.initPopup(arrayList, viewpager.getCurrentItem());
                }
            });
            lists.add(imageView);
        }
        // Views and URLs are handed over in the same order, so page i shows picsUrl[i].
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(lists, picsUrl);
        viewpager.setAdapter(adapter);
        // The indicator is attached after the adapter is set so it can read the page count.
        mIndicator.setViewPager(viewpager);
    }

    /**
     * Ceiling division of the message total by the page size; both arguments are parsed as ints,
     * so a non-numeric value throws NumberFormatException and a size of "0" throws
     * ArithmeticException.
     */
    private void getPageNum(String total, String size) {
        totalNum = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        // With total 7 and size 3, 7 % 3 is 1, so pageNum is 7 / 3 + 1 = 3; with total 6 it is 6 /
        // 3 = 2.
        if (totalNum % pageSize != 0) {
            pageNum = totalNum / pageSize + 1;
        } else {
            pageNum = totalNum / pageSize;
        }
    }

    // 跳转至问答详情页面
    public void gotoAsk() {
        // A logged-out user is sent to login instead of the ask screen, and nothing is remembered
        // to resume afterwards.
        if (!CommonUtils.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(GoodsDetialActivity.this, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        } else {
            // The ask screen opens only once the detail has loaded, with the seller's member id,
            // cast id, product id and mode 3; it returns through onActivityResult with request
            // code 0.
            if (detailEntity != null && detailEntity.getData() != null) {
                Intent intentAsk = new Intent();
                intentAsk.setClass(GoodsDetialActivity.this, AskActivity.class);
                intentAsk.putExtra("ReceiveUID", detailEntity.getData().getMemberID());
                intentAsk.putExtra("CastID", detailEntity.getData().getCastID());
                intentAsk.putExtra("ProductID", detailEntity.getData().getProductID());
                intentAsk.putExtra("lianxi", 3);
                intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentAsk, 0);
            }
        }
    }

    /**
     * One dispatcher for every view that registered this activity as its listener, keyed on view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The content view is removed before finishing, mirroring how initTitle added it.
        case R.id.view_topbar_left_icon:
            RemoveContentView();
            finish();
            break;
        // The top bar's right target opens the shopping cart list.
        case R.id.rlMoreTarget:
            Intent intent1 = new Intent(this, ShoppingCartListActivity.class);
            startActivity(intent1);
            break;
        case R.id.btAsk:
            gotoAsk();
            break;
        // Sharing sends the subject, product id, first picture URL and final price, with this
        // activity as the listener, so results arrive in onComplete, onCancel or onError.
        case R.id.iv_fenxiang:
            if (detailEntity != null && detailEntity.getData() != null) {
                CommonUtils.share(GoodsDetialActivity.this, GoodsDetialActivity.this, detailEntity.getData().getSubject(), detailEntity.getData().getProductID(), detailEntity
                                .getData().getPictures().split(",")[0], detailEntity.getData().getFinalPrice());
            }
            break;
        case R.id.btShoucang:
            // The checkbox drives the request: checked removes the favorite, unchecked adds it.
            // The box flips only in onLoadSuccess, so a failed call leaves it unchanged.
            if (cbShoucang.isChecked()) {
                GoodsModel goodsModel = new GoodsModel(GoodsDetialActivity.this);
                goodsModel.removeFavorite(ProductID, new JsonResponseHandler() {
                    @Override
                    public void onLoadFail(JSONObject result) {
                        super.onLoadFail(result);
                    }

                    @Override
                    public void onLoadSuccess(JSONObject result) {
                        try {
                            // The broadcast is sent before "msg" is read, so a reply without "msg"
                            // still triggers the refresh, and the box is unchecked either way
                            // because the catch falls through.
                            Intent intent = new Intent("toRefresLiveDetail");
                            sendBroadcast(intent);
                            ToastUtil.show(AppContext.CONTEXT, result.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This activity's receiver does not listen for "toRefresLiveDetail", so
                        // the box is updated here directly.
                        cbShoucang.setChecked(false);
                    }
                });
            } else {
                GoodsModel goodsModel = new GoodsModel(GoodsDetialActivity.this);
                goodsModel.addFavorite(ProductID, new JsonResponseHandler() {
                    @Override
                    public void onLoadFail(JSONObject result) {
                        super.onLoadFail(result);
                    }

                    @Override
                    public void onLoadSuccess(JSONObject result) {
                        try {
                            // Here "msg" is read first, so a reply without it skips the broadcast
                            // but still checks the box.
                            ToastUtil.show(AppContext.CONTEXT, result.getString("msg"));
                            Intent intent = new Intent("toRefresLiveDetail");
                            sendBroadcast(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cbShoucang.setChecked(true);
                    }
                });
            }

            break;
        // 查看更多
        case R.id.llReadMore:
            // Read-more follows the same login-then-ask flow as the ask button.
            gotoAsk();
            break;
        // 主页
        case R.id.ivHead:
            // The avatar and the seller row both open the seller's home page.
            jumpToHome();
            break;
        // 主页
        case R.id.llSeller:
            jumpToHome();
            break;
        // 图文详情
        case R.id.tvDescription:
            // Opens the picture-and-text description as a web page whose URL is the host, a fixed
            // path and the product id.
            if (detailEntity != null && detailEntity.getData() != null) {
                Intent intent = new Intent(GoodsDetialActivity.this, ComWebViewActivity.class);
                intent.putExtra("WAP", HostConfig.HOST + "wap/product/data/p/" + detailEntity.getData().getProductID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
        // 联系客服
        case R.id.tvContact:
            // Contact works like gotoAsk but passes the nickname and mode 1 instead of 3.
            if (!CommonUtils.isLogin()) {
                Intent intentLogin = new Intent();
                intentLogin.setClass(GoodsDetialActivity.this, LoginActivity.class);
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
            } else {
                if (detailEntity != null && detailEntity.getData() != null) {
                    Intent intentAsk = new Intent();
                    intentAsk.setClass(GoodsDetialActivity.this, AskActivity.class);
                    intentAsk.putExtra("ReceiveUID", detailEntity.getData().getMemberID());
                    intentAsk.putExtra("nickName", detailEntity.getData().getNickName());
                    intentAsk.putExtra("lianxi", 1);
                    intentAsk.putExtra("CastID", detailEntity.getData().getCastID());
                    intentAsk.putExtra("ProductID", detailEntity.getData().getProductID());
                    intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentAsk, 0);
                }
            }

            break;
        case R.id.btCar:
            // The cart button opens the popup in mode 2 and the buy button in mode 1; both are
            // ignored while a popup is already showing, so repeated taps don't stack popups.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new UserBuyDialog(this, detailEntity, name, 2);
                UserBuyDialog.PopWindowLinster popWindowLinster = new UserBuyDialog.PopWindowLinster() {
                    @Override
                    public void popOpen() {
                        Animation animation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.lessen);
                        // fillAfter keeps the root shrunk after the open animation ends, until the
                        // close animation plays the reverse.
                        animation.setFillAfter(true);
                        rlRoot.startAnimation(animation);

                    }

                    @Override
                    public void popClose() {
                        Animation animation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.reduction);
                        animation.setFillAfter(true);
                        rlRoot.startAnimation(animation);
                    }
                };
                dialog.setPopWindowLinster(popWindowLinster);
                dialog.setAnimationStyle(R.style.myDialogStyle);// 动画效果
                dialog.update();
                // The popup is anchored at the bottom of mView with no offset.
                dialog.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
            break;
        // 直接购买
        case R.id.btBuy:
            // The same popup setup as the cart button, differing only in mode 1.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new UserBuyDialog(this, detailEntity, name, 1);
                UserBuyDialog.PopWindowLinster popWindowLinster = new UserBuyDialog.PopWindowLinster() {
                    @Override
                    public void popOpen() {
                        Animation animation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.lessen);
                        animation.setFillAfter(true);
                        rlRoot.startAnimation(animation);

                    }

                    @Override
                    public void popClose() {
                        Animation animation = AnimationUtils.loadAnimation(GoodsDetialActivity.this, R.anim.reduction);
                        animation.setFillAfter(true);
                        rlRoot.startAnimation(animation);
                    }
                };
                dialog.setPopWindowLinster(popWindowLinster);
                dialog.setAnimationStyle(R.style.myDialogStyle);// 动画效果
                dialog.update();
                dialog.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens the seller's home web page, built from the home address plus the member id, only after
     * the detail has loaded.
     */
    private void jumpToHome() {
        if (detailEntity != null && detailEntity.getData() != null) {
            detailEntity.getData().getMall();
            Intent intent = new Intent();
            intent.putExtra("WAP", ApiUrls.HOME_WAP + detailEntity.getData().getMemberID());
            intent.setClass(GoodsDetialActivity.this, ComWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The page-start call here pairs with the page-end call in onPause under the same page name,
     * and both run only when analytics is enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("shell", "onResume");
        // 页面统计activity  onResume()方法中调用 MobclickAgent.onPageStart("YourPageName") 和 MobclickAgent.onResume(Context)
        if (AppConfig.ANALYTICS_ENABLED) {
            MobclickAgent.onPageStart("product_detail");
            MobclickAgent.onResume(this);
        }
    }

    /**
     * Ends the page that onResume started, using the same flag and name so the two calls stay
     * balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.ANALYTICS_ENABLED) {
            // 页面统计activity  	 onPause()方法中调用 MobclickAgent.onPageEnd("YourPageName") 和 MobclickAgent.onPause(Context)
            MobclickAgent.onPageEnd("product_detail");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Back first closes an open popup and only a second back finishes the screen; back is consumed
     * by returning true, and every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The popup is checked first so that back dismisses it rather than leaving the screen
            // behind an open popup.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Only result code 20 triggers a reload, whatever the request code; it reloads the current
     * page with a page size of 3, the same as MESSAGENUM.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (20 == resultCode) {
            messageModel = new MessageModel(GoodsDetialActivity.this);
            messageModel.loadMessages(ProductID, pageIndex, 3, new getMegListHandle());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "toRefresDetailMsg" resets to page 1 and reloads messages with the common page size, and
     * "toRefresCarCount" reloads the cart badge; either model is created on demand if it is still
     * null.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("toRefresDetailMsg")) {
                pageIndex = 1;
                isPullToRefresh = false;
                if (messageModel == null)
                    messageModel = new MessageModel(GoodsDetialActivity.this);
                messageModel.loadMessages(ProductID, pageIndex, CommonUtils.PAGE_SIZE, new getMegListHandle());
            } else if (intent.getAction().equals("toRefresCarCount")) {
                if (goodsModel == null)
                    goodsModel = new GoodsModel(GoodsDetialActivity.this);
                goodsModel.loadCartCount(new getCartCountHandle());
            }
        }
    };

    /**
     * Both actions must be added here for onReceive to see them; unregistering a receiver that was
     * never registered would throw IllegalArgumentException, so this call and onDestroy stay
     * paired.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefresDetailMsg");
        myIntentFilter.addAction("toRefresCarCount");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Unregisters after the superclass teardown; the null check always passes, since the field is
     * set when the activity is constructed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Callback for the detail request started in onCreate.
     */
    public class getGoodsDetialHandle extends JsonResponseHandler {
        protected getGoodsDetialHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // The message request is sent before the detail is parsed, so messages load even when
            // parsing yields null, and the message callback may run before or after detailEntity
            // is assigned.
            messageModel = new MessageModel(GoodsDetialActivity.this);
            messageModel.loadMessages(ProductID, pageIndex, MESSAGENUM, new getMegListHandle());
            // Buy and cart are enabled and the views are filled only after a non-null parse.
            detailEntity = (GoodsDetailEntity) JsonUtil.fromJson(result.toString(), GoodsDetailEntity.class);
            if (detailEntity != null) {
                btBuy.setEnabled(true);
                btCar.setEnabled(true);
                setData();
            }
        }
    }

    /**
     * Fills the message section from a message-list response: the count label, read-more
     * visibility, page count and list contents.
     */
    public class getMegListHandle extends JsonResponseHandler {
        protected getMegListHandle() {
        }


        @Override
        public void onLoadSuccess(JSONObject result) {
            msgDetailEntity = (MsgDetailEntity) JsonUtil.fromJson(result.toString(), MsgDetailEntity.class);
            // The total must be numeric; for example, a total of "5" shows 5 in the label.
            int num = Integer.parseInt(msgDetailEntity.getExtra().getTotal());
            tvLiuYanNum.setText(String.format(getString(R.string.leave_word_num), num));

            // With total 5 against MESSAGENUM 3 the read-more row shows; with total 3 it hides.
            if (num > MESSAGENUM) {
                llReadMore.setVisibility(View.VISIBLE);
            } else {
                llReadMore.setVisibility(View.GONE);
            }
            llReadMore.setOnClickListener(GoodsDetialActivity.this);

            // The page count is kept from the same response's total and page size.
            getPageNum(msgDetailEntity.getExtra().getTotal(), msgDetailEntity.getExtra().getPageSize());
            data = new ArrayList<MsgDetialData>();
            data = msgDetailEntity.getData();
            // A non-empty page shows the list and hides the no-data text; an empty or null page
            // shows the text and leaves the list's visibility as it was.
            if (data != null && data.size() != 0) {
                tvNoData.setVisibility(View.GONE);
                gvProduct.setVisibility(View.VISIBLE);
                if (mAdapter == null) {
                    mAdapter = new MessageListAdapter2(data, GoodsDetialActivity.this, detailEntity);
                    gvProduct.setAdapter(mAdapter);
                } else {
                    mAdapter.updateData(data);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
            // Recorded only after a successful parse and display.
            lastRefreshTime = System.currentTimeMillis();
        }

    }

    /**
     * Share callbacks may arrive off the main thread, so the toast is posted through a handler
     * bound to the main looper.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(GoodsDetialActivity.this, getString(R.string.share_cancel));
            }
        });

    }

    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.show(GoodsDetialActivity.this, getString(R.string.share_success));
            }
        });
    }


    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.show(GoodsDetialActivity.this, getString(R.string.share_failure));
            }
        });
    }

    /**
     * Keeps the top bar's cart badge in step with the server: it shows the count on success and
     * falls back to 0 on any failure or expired session.
     */
    public class getCartCountHandle extends JsonResponseHandler {
        protected getCartCountHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            CartCountEntity cartCountEntity = (CartCountEntity) JsonUtil.fromJson(result.toString(), CartCountEntity.class);
            // The badge changes only when the parsed entity carries data; otherwise the previous
            // count stays.
            if (cartCountEntity.getData() != null) {
                top_view.setCartCoutTarget(cartCountEntity.getData().getCount(), R.drawable.shopping_selector, true);
            }
        }

        /**
         * Each failure variant and session expiry resets the badge to 0 after the superclass
         * handling, so the badge never keeps a count from before a failed reload.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            top_view.setCartCoutTarget(0, R.drawable.shopping_selector, true);
        }
    }

}
