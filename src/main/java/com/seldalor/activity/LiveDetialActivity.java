/*
 * Shows one live session: a header with seller, brand, address, country flag and follow state, a
 * countdown in the title bar, and a paged, pull-to-refresh list of the session's goods. onCreate
 * reads the session id, builds the layout, then sends two independent requests: the detail
 * response fills the header and starts two timers, and each goods-list response either replaces or
 * extends goodsData depending on isPullToRefresh. A one-second timer posts to handler to redraw
 * the remaining time until it runs out. A 30-second timer posts to handler_refresh, which fetches
 * the newest item and shows tvHasNewData when it differs from lastGoods. Pull-down, a tap on that
 * banner and a broadcast all reload page 1, pull-up appends the next page, and onDestroy stops the
 * timers and unregisters the receiver.
 */
package com.seldalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.seldalor.activity.AlignLeftGallery.IOnItemClickListener;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.GoodsListEntity;
import com.seldalor.entity.GoodsListOldItem;
import com.seldalor.entity.LiveDetailEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.ApiUrls;
import unnamed.GoodsModel;
import unnamed.LiveModel;
import unnamed.CommonUtils;
import unnamed.StringUtils;
import unnamed.AppContext;
import unnamed.BitmapUtils;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.JsonUtil;

/**
 * Acts as the click listener for the three header views and as the share callback, which turns
 * share results into toasts.
 */
public class LiveDetialActivity extends BaseContentActivity implements
        OnClickListener, PlatformActionListener {

    private LinearLayout llhead;

    private LinearLayout llHeadOther;

    private ImageView ivhead;

    private ImageView flag_iv;

    private TextView tv_name;

    private TextView tvBrand;

    private TextView tvAddress;

    private Button btGuanzhu;

    private CheckBox cbGuanzhu;

    /**
     * Hidden until a load returns at least one item, and hidden again when a load returns none.
     */
    private PullToRefreshListView listview = null;

    /**
     * Bound in findView over the initial empty goodsData; later loads hand it the new list through
     * setData.
     */
    private myAdapter adapter;

    /**
     * Backing list for the goods rows. A reload replaces it with the parsed page list, and a
     * pull-up appends to it, so after three 10-item pages it holds 30 items.
     */
    private ArrayList<GoodsListOldItem> goodsData = new ArrayList<GoodsListOldItem>();

    /**
     * Recreated before most requests; favorite removal in a row uses whichever instance this field
     * holds at tap time.
     */
    private GoodsModel goodsModel = null;

    private LiveModel liveModel;

    private TextView tvHasNewData;

    private TextView tvNoData;

    /**
     * Session id sent with every request. It is set from the intent and stays null when neither
     * the extra nor the data URI supplies it.
     */
    private String CastID = "";

    /**
     * End timestamp string from the detail response, passed to StringUtils.getRemainingTime on
     * each tick; an empty result there means the session has ended.
     */
    private String endTime;

    /**
     * 1-based number of the last page requested. Every reload resets it to 1, and each pull-up
     * that has a page left raises it by one.
     */
    private int pageIndex = 1;

    private int totalNum = 0;

    /**
     * Set once the remaining time is empty, either when the detail loads or when the countdown
     * reaches the end.
     */
    private boolean isOver = false;

    /**
     * t drives the one-second countdown. timer_refersh drives the 30-second check for new goods
     * and is created at most once.
     */
    private Timer t, timer_refersh = null;

    /**
     * Wall-clock milliseconds of the last successful list load; -1 until then, which leaves the
     * pull label empty.
     */
    private long lastRefreshTime = -1;

    /**
     * True only for pull-up loads, whose response is appended and then scrolled to; false means
     * the response replaces the list.
     */
    private boolean isPullToRefresh = false;

    /**
     * Page count derived in getPageNum from the total and page size of the latest response.
     */
    private int pageNum = 0;

    private LiveDetailEntity liveDetailEntity;

    /**
     * Member id of the seller, taken from the detail response. It is null until then, so the
     * follow and seller-page actions depend on the detail having loaded.
     */
    private String FollowUID;

    /**
     * First item of the current list, compared by product id in the new-item check; null when the
     * list is empty.
     */
    private GoodsListOldItem lastGoods;

    /**
     * Created with the activity on the main thread, so messages posted from the countdown timer's
     * background thread are handled here where views may be changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // An empty remaining-time string means the session has ended. The subtitle switches to
            // the start date, the rows are redrawn, and the countdown timer is cancelled so that
            // no further ticks arrive.
            if (("").equals(StringUtils.getRemainingTime(endTime))) {
                top_view.setSubtitle(DateUtil.formatDate(liveDetailEntity.getData().getStartTimeStamp(), "yyyy-MM-dd"));
                isOver = true;
                adapter.notifyDataSetChanged();
                t.cancel();
            } else {
                String text = getString(R.string.live_last)
                        + StringUtils.getRemainingTime(endTime);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // Colors from index 4 to the end of the text, so the first four characters keep
                // the default color and the rest, including the time, is red.
                style.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.haitao_red)),
                        4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                top_view.setSubtitle(style);
            }
        }
    };

    /**
     * Handles the 30-second poll on the main thread by asking for page 1 with a page size of 1, so
     * only the newest item comes back for getLastGoodsListHandle to compare.
     */
    Handler handler_refresh = new Handler() {
        public void handleMessage(Message msg) {
            goodsModel = new GoodsModel(LiveDetialActivity.this);
            goodsModel.getGoodsList(CastID, 1, 1,
                    new getLastGoodsListHandle());
        }
    };

    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                State state, Mode direction) {
            // The label is updated only while the user is still pulling, so it shows the time of
            // the last successful load before the refresh starts.
            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatDateTime(lastRefreshTime,
                                    LiveDetialActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel("");
                }
            }

        }
    };

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page 1 and marks the response as a replacement.
            pageIndex = 1;
            isPullToRefresh = false;
            goodsModel = new GoodsModel(LiveDetialActivity.this);
            goodsModel.getGoodsList(CastID, pageIndex, CommonUtils.PAGE_SIZE,
                    new getGoodsListHandle());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Set before the page check so the response is appended. When no page is left, only a
            // toast is shown.
            isPullToRefresh = true;
            // Example: with pageNum 3 and pageIndex 2, pageIndex becomes 3, which equals pageNum,
            // so pull-up is switched off before the last page is fetched.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    listview.setMode(Mode.PULL_FROM_START);
                }
                goodsModel = new GoodsModel(LiveDetialActivity.this);
                goodsModel.getGoodsList(CastID, pageIndex,
                        CommonUtils.PAGE_SIZE, new getGoodsListHandle());

            } else {
                ToastUtil.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.noMoreProduct));
            }
        }
    };

    /**
     * Reacts to the toRefresLiveDetail broadcast registered in registerBoradcastReceiver by
     * reloading page 1 and replacing the list, the same as pull-down.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            isPullToRefresh = false;
            goodsModel = new GoodsModel(LiveDetialActivity.this);
            goodsModel.getGoodsList(CastID, pageIndex, CommonUtils.PAGE_SIZE,
                    new getGoodsListHandle());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsModel = new GoodsModel(this);
        liveModel = new LiveModel(this);
        getIntentData();
        initTitle();
        registerBoradcastReceiver();
        findView();
        setLister();
        liveModel.loadLiveDetail(CastID, new getLiveDetailHandle());
        goodsModel.getGoodsList(CastID, pageIndex, CommonUtils.PAGE_SIZE,
                new getGoodsListHandle());
    }

    /**
     * The CastID extra wins. The castID query parameter of the data URI is used only when the
     * extra is missing or empty.
     */
    private void getIntentData() {
        CastID = getIntent().getStringExtra("CastID");
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (CastID == null || "".equals(CastID)) {
                CastID = uri.getQueryParameter("castID");
            }
        }
    }

    /**
     * Styles the base class's top bar, wires its share icon, and swaps in the inflated live-detail
     * layout as the content.
     */
    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_livedetial,
                null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(
                R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(
                R.color.text_title));
        top_view.view_topbar_subtitle.setTextColor(getResources().getColor(
                R.color.text_title));
        top_view.setBackIconEnable(true);
        top_view.setMoreIconEnable(true);
        top_view.setMoreIconResource(R.drawable.fenxiang_big_selector);

        ImageView view_topbar_more = (ImageView) findViewById(R.id.view_topbar_more);
        view_topbar_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share icon does nothing until the detail response has been parsed into
                // liveDetailEntity.
                if (liveDetailEntity != null) {
                    if (liveDetailEntity.getData() != null) {
                        CommonUtils
                                .share(LiveDetialActivity.this,
                                        LiveDetialActivity.this, liveDetailEntity
                                                .getData().getSubject(),
                                        liveDetailEntity.getData().getLogoSrc(),
                                        "", liveDetailEntity.getData()
                                                .getCountry(),
                                        liveDetailEntity.getData().getCastID());
                    }
                }
            }
        });
        RemoveContentView();
        AddContentView(view);
    }

    /**
     * Views are looked up in the layout that initTitle added, so this must run after it.
     */
    private void findView() {
        llhead = (LinearLayout) findViewById(R.id.llhead);
        llHeadOther = (LinearLayout) findViewById(R.id.llHeadOther);
        tvHasNewData = (TextView) findViewById(R.id.tvHasNewData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        ivhead = (ImageView) findViewById(R.id.ivhead);
        flag_iv = (ImageView) findViewById(R.id.flag_iv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        cbGuanzhu = (CheckBox) findViewById(R.id.cbGuanzhu);
        btGuanzhu = (Button) findViewById(R.id.btGuanzhu);
        listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        listview.setVisibility(View.GONE);
        adapter = new myAdapter(goodsData);
        listview.setAdapter(adapter);
    }

    /**
     * Header taps go to this activity's onClick. The banner, follow button and list each get their
     * own listeners.
     */
    private void setLister() {
        llhead.setOnClickListener(this);
        llHeadOther.setOnClickListener(this);
        ivhead.setOnClickListener(this);
        // Reloads page 1 and replaces the list, the same as pull-down.
        tvHasNewData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageIndex = 1;
                isPullToRefresh = false;
                goodsModel = new GoodsModel(LiveDetialActivity.this);
                goodsModel.getGoodsList(CastID, pageIndex,
                        CommonUtils.PAGE_SIZE, new getGoodsListHandle());
            }
        });

        btGuanzhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox mirrors the follow state: checked sends an unfollow and unchecked
                // sends a follow. The box changes only in onLoadSuccess, so a failed request
                // leaves it as it was.
                if (cbGuanzhu.isChecked()) {
                    goodsModel = new GoodsModel(LiveDetialActivity.this);
                    goodsModel.cancelFollow(FollowUID,
                            new JsonResponseHandler() {
                                @Override
                                public void onLoadFail(JSONObject result) {
                                    super.onLoadFail(result);
                                }

                                @Override
                                public void onLoadSuccess(JSONObject result) {
                                    try {
                                        ToastUtil.showToast(
                                                LiveDetialActivity.this,
                                                result.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    cbGuanzhu.setChecked(false);
                                }
                            });
                } else {
                    goodsModel = new GoodsModel(LiveDetialActivity.this);
                    goodsModel.follow(FollowUID, new JsonResponseHandler() {
                        @Override
                        public void onLoadFail(JSONObject result) {
                            super.onLoadFail(result);
                        }

                        @Override
                        public void onLoadSuccess(JSONObject result) {
                            try {
                                ToastUtil.showToast(LiveDetialActivity.this,
                                        result.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cbGuanzhu.setChecked(true);
                        }
                    });
                }

            }
        });

        listview.setOnPullEventListener(onPullEventListener);
        listview.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Called for each detail response. It fills the header from liveDetailEntity and starts the
     * poll only if it is not running yet, and the countdown only while time remains.
     */
    private void setInitData() {

        if (liveDetailEntity.getData() != null
                && liveDetailEntity.getData().getCountry() != null) {
            CommonUtils.loadFlagImage(liveDetailEntity.getData().getCountry(), flag_iv);
        }

        top_view.setTitleTextview(liveDetailEntity.getData().getSubject());
        // This guard keeps a repeated detail response from starting a second poll. The first run
        // comes 30 s after it is scheduled, then every 30 s.
        if (timer_refersh == null) {
            timer_refersh = new Timer();
            timer_refersh.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cleared here and set back to true when the poll's response arrives in
                    // getLastGoodsListHandle.
                    CommonUtils.isRefreshAllowed = false;
                    handler_refresh.sendMessage(new Message());
                }
            }, 30 * 1000, 30 * 1000);
        }
        endTime = liveDetailEntity.getData().getEndTimeStamp();

        // A null or empty remaining time means the session has already ended, so the start date is
        // shown and no countdown starts. Otherwise ticks begin at once and repeat each second.
        if (endTime != null) {
            if (StringUtils.getRemainingTime(endTime) == null
                    || "".equals(StringUtils.getRemainingTime(endTime))) {
                top_view.setSubtitle(DateUtil.formatDate(liveDetailEntity.getData().getStartTimeStamp(), "yyyy-MM-dd"));
                isOver = true;
            } else {
                t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        handler.sendMessage(new Message());
                    }
                }, 0, 1000);
            }

        }

        FollowUID = liveDetailEntity.getData().getSeller().getMemberID();
        // Only a non-empty avatar URL is loaded. Once loading completes, the bitmap is replaced by
        // a rounded copy made by BitmapUtils.toRoundBitmap.
        if (liveDetailEntity.getData().getSeller().getAvatar() != null
                && !"".equals(liveDetailEntity.getData().getSeller().getAvatar())) {
            ImageLoader
                    .getInstance()
                    .displayImage(
                            liveDetailEntity.getData().getSeller()
                                    .getAvatar(),
                            ivhead,
                            HaitaoApplication.options_user,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {

                                    if (loadedImage != null) {
                                        ((ImageView) view)
                                                .setImageBitmap(BitmapUtils
                                                        .toRoundBitmap(loadedImage));
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }
                            });
        }

        tv_name.setText(liveDetailEntity.getData().getSeller().getNickName());
        tvBrand.setText(liveDetailEntity.getData().getBrand());
        tvAddress.setText(liveDetailEntity.getData().getAddress());
        // Only the exact string true counts as followed; null or any other value leaves the box
        // unchecked.
        if ("true".equals(liveDetailEntity.getData().getIsFollow())) {
            cbGuanzhu.setChecked(true);
        } else {
            cbGuanzhu.setChecked(false);
        }

    }

    /**
     * noData and hasData keep exactly one of tvNoData and the list visible.
     */
    private void noData() {
        tvNoData.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void hasData() {
        tvNoData.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds the item count up to whole pages. Example: total 25 with size 10 gives 25 % 10 = 5,
     * so pageNum = 2 + 1 = 3, while total 20 gives exactly 2. Both strings must parse as integers,
     * or parseInt throws NumberFormatException.
     */
    private void getPageNum(String total, String size) {
        totalNum = Integer.parseInt(total); // 总条数

        int pageSize = Integer.parseInt(size); // 每页的条数
        if (totalNum % pageSize != 0) {
            pageNum = totalNum / pageSize + 1;
        } else {
            pageNum = totalNum / pageSize;
        }
    }

    /**
     * Handles every goods-list load except the new-item poll. Each failure path only ends the pull
     * spinner and leaves the list unchanged.
     */
    public class getGoodsListHandle extends JsonResponseHandler {
        protected getGoodsListHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // Recorded before parsing, so it feeds the last-updated label shown on the next pull.
            lastRefreshTime = System.currentTimeMillis();
            GoodsListEntity goodsListEntity = (GoodsListEntity) JsonUtil
                    .parseJson(result.toString(), GoodsListEntity.class);
            getPageNum(goodsListEntity.getExtra().getTotal(), goodsListEntity
                    .getExtra().getPageSize());
            // Any full load clears the new-data banner, because the list now holds the newest
            // items.
            tvHasNewData.setVisibility(View.GONE);
            int lastPageSize = 0;
            // A reload takes the parsed list itself as goodsData, so the next pull-up appends into
            // that same list.
            if (!isPullToRefresh) {
                goodsData = goodsListEntity.getData();
            } else {
                goodsData.addAll(goodsListEntity.getData());
            }
            if (goodsData == null || goodsData.size() == 0) {
                lastGoods = null;
                noData();
            } else {
                // Kept as the newest known item for the 30-second poll to compare against.
                lastGoods = goodsData.get(0);
                hasData();
                if (adapter == null) {
                    adapter = new myAdapter(goodsData);
                    listview.setAdapter(adapter);
                } else {
                    adapter.setData(goodsData);
                    // Size of the page just received, used only to scroll after a pull-up.
                    lastPageSize = goodsListEntity.getData().size();
                    adapter.notifyDataSetChanged();
                }

            }
            // Ends the spinner before the mode is changed below.
            listview.onRefreshComplete();
            // On the last page, pull-up is turned off. After an append, the list scrolls to the
            // row just before the new page. Example: 20 rows plus a 10-row page gives size 30 and
            // selection 30 - 10 - 1 = 19.
            if (pageIndex >= pageNum) {
                listview.setMode(Mode.PULL_FROM_START);
                if (isPullToRefresh) {
                    ((ListView) listview.getRefreshableView())
                            .setSelection(goodsData.size() - lastPageSize - 1);
                }
            } else {
                // More pages remain, so both pull directions stay active.
                listview.setMode(Mode.BOTH);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            listview.onRefreshComplete();
        }
    }

    /**
     * Handles the poll's one-item page. tvHasNewData is shown when the list was empty and now has
     * an item, or when the newest product id differs from lastGoods. It never hides the banner;
     * only a full load does that.
     */
    public class getLastGoodsListHandle extends JsonResponseHandler {
        protected getLastGoodsListHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            GoodsListEntity goodsListEntity = (GoodsListEntity) JsonUtil
                    .parseJson(result.toString(), GoodsListEntity.class);

            if (lastGoods == null) {
                if (goodsListEntity.getData() != null
                        && goodsListEntity.getData().size() > 0) {
                    tvHasNewData.setVisibility(View.VISIBLE);
                }
            } else {
                if (goodsListEntity.getData() != null
                        && goodsListEntity.getData().size() > 0
                        && !lastGoods.getProductID()
                        .equals(goodsListEntity.getData().get(0)
                                .getProductID())) {
                    tvHasNewData.setVisibility(View.VISIBLE);
                }
            }
            // Re-enables the flag that the poll timer cleared before sending its request.
            if (!CommonUtils.isRefreshAllowed) {
                CommonUtils.isRefreshAllowed = true;
            }
        }
    }

    /**
     * Parses the detail into liveDetailEntity before setInitData reads it.
     */
    public class getLiveDetailHandle extends JsonResponseHandler {
        protected getLiveDetailHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            liveDetailEntity = (LiveDetailEntity) JsonUtil.parseJson(
                    result.toString(), LiveDetailEntity.class);
            setInitData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on llhead does not navigate. When FollowUID is known, it installs a listener
            // on ivhead that opens the seller page, so navigation happens on a later ivhead tap.
            case R.id.llhead:
                if (ivhead != null && FollowUID != null && !FollowUID.equals("")) {
                    ivhead.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("WAP", ApiUrls.WAP_PREFIX + FollowUID);
                            intent.setClass(LiveDetialActivity.this,
                                    ComWebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
                break;

            // Replaces ivhead's own listener, which was this activity, so the first tap only
            // installs the navigation listener and later taps open the seller page. This case
            // skips the FollowUID check.
            case R.id.ivhead:
                if (ivhead != null) {
                    ivhead.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("WAP", ApiUrls.WAP_PREFIX + FollowUID);
                            intent.setClass(LiveDetialActivity.this,
                                    ComWebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                }
                break;

            case R.id.llHeadOther:

                // Opens the seller page at once when FollowUID is known. The URL is
                // ApiUrls.WAP_PREFIX followed by the member id.
                if (llHeadOther != null && FollowUID != null
                        && !FollowUID.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("WAP", ApiUrls.WAP_PREFIX + FollowUID);
                    intent.setClass(this, ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Row adapter over goodsData. getItem and getItemId return null and 0, so each row's listeners
     * capture their item directly.
     */
    class myAdapter extends BaseAdapter {

        ArrayList<GoodsListOldItem> data = null;

        public myAdapter(ArrayList<GoodsListOldItem> data) {
            this.data = data;
        }

        public ArrayList<GoodsListOldItem> getData() {
            return data;
        }

        /**
         * Swaps only the list reference, so callers call notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<GoodsListOldItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A fresh row is inflated on every call and convertView is not reused, so no listener or
         * check state carries over from another item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final GoodsListOldItem goodsListItem = data.get(position);
            View view = getLayoutInflater()
                    .inflate(R.layout.item_live_goods, null);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiveDetialActivity.this,
                            GoodsDetialActivity.class);
                    intent.putExtra("ProductID", goodsListItem.getProductID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LiveDetialActivity.this.startActivity(intent);

                }
            });

            TextView iv_fenxiang = (TextView) view
                    .findViewById(R.id.iv_fenxiang);
            AlignLeftGallery goods_pic_grid = (AlignLeftGallery) view
                    .findViewById(R.id.goods_pic_grid);
            TextView estimated_price_tv = (TextView) view
                    .findViewById(R.id.estimated_price_tv);
            TextView repertory_tv = (TextView) view
                    .findViewById(R.id.repertory_tv);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView goods_title_tv = (TextView) view.findViewById(R.id.goods_title_tv);
            final CheckBox tvFansNum = (CheckBox) view
                    .findViewById(R.id.tvFansNum);
            Button btFansNum = (Button) view.findViewById(R.id.btFansNum);
            final TextView tvMessageNum = (TextView) view
                    .findViewById(R.id.tvMessageNum);
            Button off_the_shelf_bt = (Button) view
                    .findViewById(R.id.off_the_shelf_bt);

            if ("true".equals(goodsListItem.getIsFavorite())) {
                tvFansNum.setChecked(true);
            } else {
                tvFansNum.setChecked(false);
            }

            btFansNum.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a login, the tap opens LoginActivity for a result and changes
                    // nothing else.
                    if (!CommonUtils.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(
                                LiveDetialActivity.this,
                                LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 0x1771);
                    } else {
                        // The box and count change before the request is sent, without waiting for
                        // it. On removal, the number in the box's text drops by one, and the label
                        // is shown when the result would be 0 or less. For example, 5 becomes 4,
                        // and 1 becomes the label.
                        if (tvFansNum.isChecked()) {
                            tvFansNum.setChecked(false);
                            if (Integer.parseInt(tvFansNum.getText()
                                    .toString()) - 1 <= 0) {
                                tvFansNum
                                        .setText(getString(R.string.collection));
                            } else {
                                tvFansNum.setText(""
                                        + (Integer.parseInt(tvFansNum.getText()
                                        .toString()) - 1));
                            }
                            // The flag is lowered while the request is started and raised again
                            // right after the call returns.
                            CommonUtils.isRefreshAllowed = false;
                            goodsModel.cancelFavorite(
                                    goodsListItem.getProductID(),
                                    new JsonResponseHandler() {

                                        @Override
                                        public void onLoadSuccess(
                                                JSONObject result) {
                                            try {
                                                ToastUtil.showToast(
                                                        AppContext.context,
                                                        result.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            CommonUtils.isRefreshAllowed = true;

                        } else {
                            // On adding, the count comes from the item's favorites value rather
                            // than the text, so favorites 4 shows 5 each time until the list
                            // reloads.
                            tvFansNum.setChecked(true);
                            if (Integer.parseInt(goodsListItem.getFavorites()) + 1 <= 0) {
                                tvFansNum
                                        .setText(getString(R.string.collection));
                            } else {
                                tvFansNum.setText(""
                                        + (Integer.parseInt(goodsListItem
                                        .getFavorites()) + 1));
                            }

                            // A local GoodsModel is used here, unlike removal, which uses the
                            // activity's field.
                            GoodsModel goodsModel = new GoodsModel(
                                    LiveDetialActivity.this);
                            CommonUtils.isRefreshAllowed = false;
                            goodsModel.addFavorite(
                                    goodsListItem.getProductID(),
                                    new JsonResponseHandler() {

                                        @Override
                                        public void onLoadSuccess(
                                                JSONObject result) {
                                            try {
                                                ToastUtil.showToast(
                                                        AppContext.context,
                                                        result.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            CommonUtils.isRefreshAllowed = true;
                        }
                    }
                }
            });

            // A count of exactly 0 shows a label instead of a number; the message count below
            // follows the same rule.
            if ("0".equals(goodsListItem.getFavorites())) {
                tvFansNum.setText(getString(R.string.collection));
            } else {
                tvFansNum.setText(goodsListItem.getFavorites());

            }

            if ("0".equals(goodsListItem.getConsultNum())) {
                tvMessageNum.setText(getString(R.string.the_message));
            } else {
                tvMessageNum.setText(goodsListItem.getConsultNum());
            }

            iv_fenxiang.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shares the first URL of the comma-separated pictures list together with the
                    // subject, product id and final price.
                    if (goodsListItem != null) {
                        CommonUtils.shareGoods(LiveDetialActivity.this,
                                LiveDetialActivity.this,
                                goodsListItem.getSubject(),
                                goodsListItem.getProductID(), goodsListItem
                                        .getPictures().split(",")[0],
                                goodsListItem.getFinalPrice());
                    }

                }
            });

            off_the_shelf_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiveDetialActivity.this,
                            GoodsDetialActivity.class);
                    intent.putExtra("ProductID", goodsListItem.getProductID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LiveDetialActivity.this.startActivity(intent);
                }
            });

            estimated_price_tv.setText(CommonUtils.formatPrice(goodsListItem.getFinalPrice()));

            // Splits what is left after 300 dp among four gaps. Example: a 1080 px screen at 3 px
            // per dp gives (1080 - 900) / 4 = 45 px.
            int space = (AppContext.screenWidth - DensityUtil.dpToPx(
                    LiveDetialActivity.this, 300.0F)) / 4;
            goods_pic_grid.setSpacing(space);
            alignGalleryToLeft(goods_pic_grid, space);

            // Stays empty when there are no thumbnails, which gives an empty gallery.
            String[] pics_url = new String[0];
            if (goodsListItem.getPicturesThumb() != null
                    && !goodsListItem.getPicturesThumb().equals("")) {
                pics_url = goodsListItem.getPicturesThumb().split(",");
            }

            MyGridAdapter gridAdapter = new MyGridAdapter(pics_url);
            goods_pic_grid.setAdapter(gridAdapter);

            // Full-size pictures, kept separate from the thumbnails shown. A tap opens all of them
            // in ImagePopWindow, starting at the tapped position.
            final String[] images = goodsListItem.getPictures().split(",");

            goods_pic_grid.setClickable(true);
            goods_pic_grid
                    .setOnItemClickListener(new IOnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            ArrayList<String> arrayList = new ArrayList<String>();
                            for (int i = 0; i < images.length; i++) {
                                arrayList.add(images[i]);
                            }
                            new ImagePopWindow(LiveDetialActivity.this, null)
                                    .initPopup(arrayList, position);
                        }
                    });
            // Stock of exactly 0 marks the item as sold out and disables the buy button; any other
            // value fills the last_num format string.
            if ("0".equals(goodsListItem.getStock())) {
                repertory_tv.setText(getString(R.string.sell_out));
                off_the_shelf_bt.setEnabled(false);
                off_the_shelf_bt
                        .setBackgroundResource(R.drawable.com_btnbuy_disabled);
                off_the_shelf_bt.setTextColor(-1);
            } else {
                repertory_tv.setText(String.format(
                        getString(R.string.last_num), goodsListItem.getStock()));
            }

            tvTime.setText(StringUtils.formatTimeStamp(goodsListItem.getCreateTimeStamp()));

            // tag icons are drawable resource ids, resolved by the image getter below
            String html = "";
            // Icons go before the subject in a fixed order: free shipping, free tax, then one
            // transport icon. OTHER and any unknown transportation value add no icon.
            if (goodsListItem.getFreeShipping().equals("Y")) {
                html += "<img src='2130837562' />";
            }
            if (goodsListItem.getFreeTax().equals("Y")) {
                html += " <img src='2130837561' /> ";
            }

            String transportation = goodsListItem.getTransportation();
            if ("DIRECT".equals(transportation)) {
                html += " <img src='2130837625' /> ";
            } else if ("DISTRIBUTE".equals(transportation)) {
                html += " <img src='2130837606' /> ";
            } else if ("OTHER".equals(transportation)) {

            }

            html += goodsListItem.getSubject();
            Spanned sp = Html.fromHtml(html, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        // The src value is parsed back into a resource id. Any parse or lookup
                        // failure yields a null drawable instead of an exception.
                        drawable = getResources().getDrawable(
                                Integer.parseInt(source));
                        drawable.setBounds(
                                0,
                                0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                    } catch (Exception e) {
                        drawable = null;
                    }
                    return drawable;
                }
            }, null);
            goods_title_tv.setText(sp);

            return view;
        }
    }

    /**
     * 制定Gallery左边的对齐方式
     *
     * @param gallery
     */
    private void alignGalleryToLeft(Gallery gallery, int space) {
        // Shifts the gallery with a negative left margin. galleryWidth is read before the fallback
        // below fills in AppContext's screen size.
        int galleryWidth = AppContext.screenWidth;
        if (AppContext.screenWidth == 0 || AppContext.screenHeight == 0) {
            Display dispaly = getWindowManager().getDefaultDisplay();
            AppContext.screenWidth = dispaly.getWidth();
            AppContext.screenHeight = dispaly.getHeight();
        }
        int itemWidth = DensityUtil.dpToPx(this, 100.0F);
        int offset = 0;
        // Example: width 1080 px, item 300 px and space 45 give offset 1080 - 300 - 90 = 690, so
        // the left margin becomes -690. A gallery no wider than one item uses half-widths instead.
        if (galleryWidth <= itemWidth) {
            offset = galleryWidth / 2 - itemWidth / 2 - space;
        } else {
            offset = galleryWidth - itemWidth - 2 * (space);
        }

        ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) gallery
                .getLayoutParams();
        mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    }

    /**
     * Thumbnail adapter for one row's gallery. Unlike the row adapter, it reuses convertView and
     * reapplies all of the styling on each call.
     */
    class MyGridAdapter extends BaseAdapter {
        String[] images;

        public MyGridAdapter(String[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_release_goods_grid, null);
            }
            RoundedImageView pic_iv = (RoundedImageView) convertView
                    .findViewById(R.id.pic_iv);
            pic_iv.setScaleType(ScaleType.CENTER_CROP);
            pic_iv.setCornerRadius(8.0F);
            pic_iv.setBorderWidth(1.0F);
            pic_iv.setBorderColor(getResources().getColor(R.color.text_hui));
            pic_iv.setMutateBackground(true);
            ImageLoader.getInstance().displayImage(images[position], pic_iv,
                    HaitaoApplication.options);

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking runs only when AppConfig.analyticsEnabled is set; onPause ends the same
        // page name.
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageStart("live_detail");
            MobclickAgent.onResume(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageEnd("live_detail");
            MobclickAgent.onPause(this);
        }

    }

    /**
     * The action registered here is the only one mBroadcastReceiver reacts to.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefresLiveDetail");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Stops both timers so that no more ticks post work for this activity, and unregisters the
        // receiver added in onCreate.
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (timer_refersh != null) {
            timer_refersh.cancel();
            timer_refersh = null;
        }
        if (t != null) {
            t.cancel();
        }
        // Removes countdown messages still queued, since new Message() carries what 0.
        handler.removeMessages(0);
    }

    // *********** 分享回调
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Each share callback is posted through handler, so its toast is shown on the main thread
        // that owns handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(LiveDetialActivity.this, getResources().getString(R.string.cancleShare));

            }
        });
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(LiveDetialActivity.this, getResources().getString(R.string.shareSuccess));

            }
        });
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(LiveDetialActivity.this, getResources().getString(R.string.sharefalied));

            }
        });

    }
}
