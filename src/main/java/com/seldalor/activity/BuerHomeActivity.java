/*
 * Shows a seller's profile page for one member ID, taken from the "memberid" extra or, failing
 * that, from the "buyID" query parameter of the launching URI. Each load sends two requests
 * through LiveListModel. Seller info fills the header views and the follow checkbox. A paged live
 * list fills the SubListView through a newly built SellerLiveAdapter. pageIndex, pageNum and
 * isPullToGetMore are shared by the pull-to-refresh callbacks and the list handler to decide
 * whether a response replaces the list and whether pulling up stays enabled. Both load handlers
 * end by calling setLastRefreshTime, which closes the refresh indicator and records the time shown
 * in the next pull label.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.entity.BuyerHomeEntity;
import com.seldalor.entity.LiveListItem;
import com.seldalor.entity.SellerLiveEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.BitmapUtils;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LiveListModel;
import unnamed.SellerLiveAdapter;
import unnamed.ToastUtil;

/**
 * 商家、买手主页
 */
public class BuerHomeActivity extends BaseContentActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Hosts the live items; it gets a new adapter on every list response.
     */
    private SubListView listView = null;

    private ImageView ivHead;

    private LinearLayout llGoodsNum, llBaozhengjin;

    private CheckBox cbFollow;

    private ImageView ivCountry, ivBuyerBg, ivTopMore;

    private TextView tvName, tvSign, tvFansNum, tvlivenum, tvBaozhengjin, tvGoodsNum;

    /**
     * Every request on this page goes through this model. It is created lazily, and recreated on a
     * login result and on each follow click.
     */
    private LiveListModel homeModel;

    /**
     * Backs the adapter. A list response that is not a pull-up replaces it with a new empty list
     * before items are added.
     */
    private ArrayList<LiveListItem> datas = new ArrayList<LiveListItem>();

    private SellerLiveAdapter adapter;

    /**
     * Last parsed seller-info response; stays null until the first info response arrives, so
     * onClick checks it before reading the member ID and nickname.
     */
    private BuyerHomeEntity buyerEntity;

    /**
     * If this is null or empty after onCreate, no listeners are set and nothing is requested.
     */
    private String memberID;

    /**
     * Page count from the last list response. While it is 0 (before any response), pageIndex 1 < 0
     * fails, so a pull-up only shows the no-more message.
     */
    private int pageNum = 0;

    /**
     * 1-based page last requested. It resets to 1 on pull-down and header refresh, and increments
     * on pull-up only while below pageNum.
     */
    private int pageIndex = 1;

    private PullToRefreshScrollView scrollview;

    /**
     * -1 would make the pull label blank; onCreate sets it to the current time, so a time is shown
     * from the first pull.
     */
    private long lastRefreshTime = -1L;

    /**
     * Hidden together with the deposit row when the seller has no deposit.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra takes priority; the URI query is used only when the extra is missing or empty.
        memberID = getIntent().getStringExtra("memberid");
        lastRefreshTime = System.currentTimeMillis();
        Uri myUri = getIntent().getData();
        if (myUri != null) {
            if (memberID == null || "".equals(memberID)) {
                String buyId = myUri.getQueryParameter("buyID");
                memberID = buyId;
            }
        }
        // initTitle must run first, because it inflates and attaches the layout that findByView
        // searches.
        initTitle();
        findByView();
        if (memberID != null && !memberID.equals("")) {
            setListener();
            if (homeModel == null) {
                homeModel = new LiveListModel(this);
            }
            // The two requests are independent, and their responses may arrive in either order.
            homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
            homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());
        }

    }

    protected void onResume() {
        super.onResume();
        // The "seller_store" page start here pairs with the page end in onPause.
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageStart("seller_store");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6001 is the request code used when the more icon opens LoginActivity. Both codes must
        // match before the page reloads. pageIndex is not reset, so the list request asks for
        // whichever page was last loaded.
        if (requestCode == 6001 && 6001 == resultCode) {
            if (memberID != null && !memberID.equals("")) {
                homeModel = new LiveListModel(this);
                homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
                homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());
            }

        }

    }

    private void initTitle() {
        // This local view shadows the field view. It is inflated without a parent and then added
        // after the base content is removed.
        View view = getLayoutInflater().inflate(R.layout.layout_buerhome, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.buyerhome));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    private void findByView() {
        listView = (SubListView) findViewById(R.id.pullListView);
        tvBaozhengjin = (TextView) findViewById(R.id.tvBaozhengjin);
        ivCountry = (ImageView) findViewById(R.id.ivCountry);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvFansNum = (TextView) findViewById(R.id.tvFansNum);
        tvlivenum = (TextView) findViewById(R.id.tvlivenum);
        tvGoodsNum = (TextView) findViewById(R.id.tvGoodsNum);
        cbFollow = (CheckBox) findViewById(R.id.cbFollow);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivBuyerBg = (ImageView) findViewById(R.id.ivBuyerBg);
        view = findViewById(R.id.view);
        // The more icon is enabled before its ImageView is looked up by view_topbar_more, the id
        // that onClick handles.
        top_view.setMoreIconEnable(true);
        top_view.setMoreIconResource(R.drawable.com_jiaotan2_default);
        ivTopMore = (ImageView) findViewById(R.id.view_topbar_more);
        llGoodsNum = (LinearLayout) findViewById(R.id.llGoodsNum);
        llBaozhengjin = (LinearLayout) findViewById(R.id.llBaozhengjin);

    }

    /**
     * Only the follow checkbox, the more icon and the goods-count row get click listeners here.
     */
    private void setListener() {
        scrollview.setOnRefreshListener(onRefreshListener);
        scrollview.setOnPullEventListener(onPullEventListener);
        cbFollow.setOnClickListener(this);
        ivTopMore.setOnClickListener(this);
        llGoodsNum.setOnClickListener(this);

    }

    /**
     * On success the tag becomes "true", which is the value the next click in onClick reads to
     * send a cancel instead. The server's msg is then shown as a toast.
     */
    class followMemberHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            cbFollow.setTag("true");
            cbFollow.setBackgroundResource(R.drawable.home_has_concerns_default);
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(BuerHomeActivity.this, base.msg);
        }
    }

    /**
     * Reverse of the follow handler: tag "false" and the unfollowed drawable, so the next click
     * follows again.
     */
    class cancelFollowMemberHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            cbFollow.setBackgroundResource(R.drawable.home_concerns_default);
            cbFollow.setTag("false");
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(BuerHomeActivity.this, base.msg);
        }
    }

    class getSellerInfoHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // When getData() is null, none of the views below change.
            buyerEntity = JsonUtil.fromJson(result.toString(), BuyerHomeEntity.class);
            if (buyerEntity.getData() != null) {
                ImageLoader.getInstance()
                        .displayImage(buyerEntity.getData().getBackground(), ivBuyerBg, HaitaoApplication.options);
                ImageLoader.getInstance().displayImage(buyerEntity.getData().getAvatar(), ivHead,
                        HaitaoApplication.options_user, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            // Only this callback does work: it replaces the loaded avatar with a
                            // rounded copy from BitmapUtils.toRounded.
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    ((ImageView) view).setImageBitmap(BitmapUtils.toRounded(loadedImage));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                // The tag keeps the server's isFollow string. Only the exact value "false" shows
                // the unfollowed drawable; any other value is shown as followed, and a click on it
                // sends a cancel.
                cbFollow.setTag(buyerEntity.getData().getIsFollow());
                if (buyerEntity.getData().getIsFollow().equals("false")) {
                    cbFollow.setBackgroundResource(R.drawable.home_concerns_default);
                } else {
                    cbFollow.setBackgroundResource(R.drawable.home_has_concerns_default);

                }
                if (buyerEntity.getData().getCountry() != null) {
                    CommonUtils.setCountryFlag(buyerEntity.getData().getCountry(), ivCountry);
                }
                // The comparison ignores case, so "y" or "Y" shows the deposit row as the currency
                // mark plus the formatted amount. Null or any other value hides both the row and
                // the extra view.
                if (buyerEntity.getData().getDepositStatus() != null
                        && (buyerEntity.getData().getDepositStatus().toUpperCase().equals("Y"))) {
                    llBaozhengjin.setVisibility(View.VISIBLE);
                    tvBaozhengjin.setText(getString(R.string.rmb_mark)
                            + CommonUtils.formatPrice(buyerEntity.getData().getDepositAmount()));
                } else {
                    view.setVisibility(View.GONE);
                    llBaozhengjin.setVisibility(View.GONE);
                }
                tvName.setText(buyerEntity.getData().getNickName());
                tvSign.setText(buyerEntity.getData().getSignature());
                tvFansNum.setText(buyerEntity.getData().getFans());
                tvlivenum.setText(buyerEntity.getData().getCasts());
                tvGoodsNum.setText(buyerEntity.getData().getProducts());
                setLastRefreshTime();
            }

        }

        /**
         * Each failure overload and session expiry calls super first, then closes the refresh
         * indicator so it does not keep spinning.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            setLastRefreshTime();
        }
    }

    /**
     * Shared by both load handlers and by the no-more branch of pull-up. It stamps the time used
     * in the next pull label and ends the scroll view's refresh animation.
     */
    private void setLastRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
        scrollview.onRefreshComplete();
    }

    class getSellerLiveHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            SellerLiveEntity sellerLiveEntity = JsonUtil.fromJson(result.toString(), SellerLiveEntity.class);
            if (isPullToGetMore) {
                // the new page's items are appended below
                adapter.notifyDataSetChanged();
            } else {
                // On a first page or refresh, the old items are dropped and a new list is started.
                datas.clear();
                datas = null;
                datas = new ArrayList<LiveListItem>();
            }
            // CASTING items are added only when pageIndex is 1, so they appear only at the top of
            // the first page. OTHERS items are added on every page.
            if (sellerLiveEntity.getData().getCASTING() != null && sellerLiveEntity.getData().getCASTING().size() > 0
                    && pageIndex == 1) {
                datas.addAll(sellerLiveEntity.getData().getCASTING());
            }
            if (sellerLiveEntity.getData().getOTHERS() != null && sellerLiveEntity.getData().getOTHERS().size() > 0) {
                datas.addAll(sellerLiveEntity.getData().getOTHERS());
            }

            // With pageIndex 2 and pageNum 3, the mode is BOTH, so pulling up can load page 3.
            // Once pageIndex reaches 3, only pull-down remains.
            pageNum = CommonUtils.getPageCount(sellerLiveEntity.getExtra().getTotal(), sellerLiveEntity.getExtra()
                    .getPageSize());
            if (pageIndex < pageNum) {

                scrollview.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            // A new adapter is built around the current datas on every response, instead of
            // reusing the earlier one.
            adapter = new SellerLiveAdapter(BuerHomeActivity.this, datas, getLayoutInflater());
            listView.setAdapter(adapter);
            setLastRefreshTime();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            setLastRefreshTime();
        }
    }

    /**
     * Mirrors onPullUpToRefresh for PullToRefreshView: it requests the next page and seller info
     * while pages remain, and otherwise shows the no-more-live message.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isPullToGetMore = true;
        if (pageIndex < pageNum) {
            pageIndex++;
            if (homeModel == null) {
                homeModel = new LiveListModel(this);
            }
            homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
            homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());
        } else {

            ToastUtil.show(this, getResources().getString(R.string.nomorelive));
            setLastRefreshTime();
        }

    }

    /**
     * Same reload as a pull-down: back to page 1 with replace mode, then both requests.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        isPullToGetMore = false;
        if (homeModel == null) {
            homeModel = new LiveListModel(this);
        }
        homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
        homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            case R.id.view_topbar_more:
                // A user who is not logged in goes to login with request code 6001.
                // onActivityResult reloads the page when login returns that same code.
                if (!CommonUtils.isLogin()) {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(BuerHomeActivity.this, LoginActivity.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentLogin, 6001);
                    return;
                }
                // Opens AskActivity with the seller's member ID and nickname, taken from the
                // loaded info; nothing happens before the info arrives.
                if (buyerEntity != null && buyerEntity.getData() != null) { // 买手联系
                    Intent intentAsk = new Intent();
                    intentAsk.setClass(BuerHomeActivity.this, AskActivity.class);
                    intentAsk.putExtra("ReceiveUID", buyerEntity.getData().getMemberID());
                    intentAsk.putExtra("lianxi", 2);
                    intentAsk.putExtra("nickName", buyerEntity.getData().getNickName());
                    intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentAsk, 0);
                }
                break;
            case R.id.cbFollow:
                // A null tag means the info has not loaded yet, so the follow state is unknown and
                // the click is ignored.
                if (cbFollow.getTag() == null) {
                    break;
                }
                if (cbFollow.getTag().equals("false")) {
                    // A new model is built for each follow or unfollow request.
                    homeModel = new LiveListModel(this);
                    homeModel.followMember(memberID, new followMemberHandler());
                } else {
                    homeModel = new LiveListModel(this);
                    homeModel.cancelFollowMember(memberID, new cancelFollowMemberHandler());
                }

                break;
            case R.id.llGoodsNum:
                // Opens the seller's full goods list, keyed by the same memberID that this page
                // loaded.
                if (memberID != null && !memberID.equals("")) {
                    Intent intentGoods = new Intent();
                    intentGoods.setClass(BuerHomeActivity.this, SellerAllGoodsActivity.class);
                    intentGoods.putExtra("MemberID", memberID);
                    intentGoods.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentGoods);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set to true on pull-up and false on pull-down or header refresh. The list handler reads it
     * to choose between appending and replacing.
     */
    boolean isPullToGetMore = false;

    private PullToRefreshBase.OnPullEventListener onPullEventListener = new PullToRefreshBase.OnPullEventListener() {

        @Override
        public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            // Only while the user is still pulling, the label becomes the last-refresh prefix plus
            // the time formatted by DateUtil.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1L) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time) + DateUtil.formatTime(lastRefreshTime, BuerHomeActivity.this));
                } else
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageIndex = 1;
            // The animation is closed at once, before the requests are sent. Each handler closes
            // it again when its response arrives.
            scrollview.onRefreshComplete();
            pageIndex = 1;
            isPullToGetMore = false;
            if (homeModel == null) {
                homeModel = new LiveListModel(BuerHomeActivity.this);
            }
            homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
            homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Appending mode is set before the page check, so it stays true even when no request
            // is sent.
            isPullToGetMore = true;
            if (pageIndex < pageNum) {
                pageIndex++;
                if (homeModel == null) {
                    homeModel = new LiveListModel(BuerHomeActivity.this);
                }
                homeModel.getSellerInfo(memberID, new getSellerInfoHandler());
                homeModel.getSellerLive(memberID, pageIndex, CommonUtils.PAGE_SIZE, new getSellerLiveHandler());
            } else {
                // On the last page, pull-up is switched off by locking the mode to
                // pull-from-start, and the indicator is closed because no response will close it.
                ToastUtil.show(BuerHomeActivity.this, getResources().getString(R.string.no_more_data));
                scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                setLastRefreshTime();
            }

        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Ends the "seller_store" page started in onResume, under the same stat flag.
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageEnd("seller_store");
            MobclickAgent.onPause(this);
        }
    }
}
