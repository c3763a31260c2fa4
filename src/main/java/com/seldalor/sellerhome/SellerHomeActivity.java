/*
 * Shows a member's home page as one pull-to-refresh list: a profile header always held at adapter
 * index 0, followed by that member's feed posts fetched in pages of 20. The member id and page
 * type come from the launching intent. Pulls and EventBus events re-run loadBbsList and
 * loadBuyerInfo; the profile result then chains into loadFollowStatus. A global layout listener
 * infers the soft keyboard from the root height and swaps the reply box with the bottom button
 * bar, and dispatchTouchEvent hides the keyboard on taps outside the reply box. The title bar
 * switches between a transparent light style and a white dark style as the list scrolls.
 */
package com.seldalor.sellerhome;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsPraiseHandler;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.SellerHomeAdapter;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.analysis.SellerFeedTag;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.entity.OwnInfoData;
import com.seldalor.base.entity.OwnInfoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.entity.BuyerHomeEntity;
import com.seldalor.entity.SellerInfo;
import com.seldalor.userhome.entity.MedalsInfoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own adapter listener, title icon listener, list scroll listener, two-way refresh
 * listener and reply send listener, so every callback below runs on this one instance and shares
 * its fields.
 */
public class SellerHomeActivity extends BaseActivity implements SellerHomeAdapter.OnSellerHomeListener,
        BaseCommonTitle.OnTitleIconClickListener,
        PullToRefreshWithPopWindowListView.ListScrollListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ReplyView.OnReplyClickListener {
    private static final String TAG = SellerHomeActivity.class.getSimpleName();
    /**
     * Replaced by the "home_charactor" extra when that is non-empty; it picks the argument to
     * openMiquanPage, the adapter's seller type, and whether onResume sets a feed tag.
     */
    private String homeType = "type_haimi_seller";
    private PullToRefreshListView pullRefreshListView;
    private SellerHomeAdapter adapter;
    /**
     * Stays null until loadBbsList receives a non-empty first page; onPullUpToRefresh treats null
     * as "reload from page 1".
     */
    private BasePageInfo pageInfo;
    /**
     * Set only by a successful profile request; share and chat clicks do nothing while it is null.
     */
    private BuyerHomeEntity buyerEntity;
    private String buyerId;
    /**
     * Target post of a reply, passed with replyIndex and replyId to sendComment in onReplyClick;
     * no reply is sent while it is null.
     */
    private BbsItemView bbsItemView;
    private int replyIndex;
    private String replyId;
    @ViewInject(R.id.userHomeTitle)
    private BaseCommonTitle titleView;
    @ViewInject(R.id.rootView)
    public RelativeLayout rootLayout;
    @ViewInject(R.id.sellerHomePullListView)
    public PullToRefreshWithNoDataView homePullListView;
    @ViewInject(R.id.sellerReplyView)
    public ReplyView replyView;
    @ViewInject(R.id.btnContainer)
    public LinearLayout btnContainer;
    /**
     * Written by the global layout listener and read by dispatchTouchEvent to decide whether an
     * outside tap should hide the keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * The view that handler message 1 scrolls the list against in scrollToReply.
     */
    private View anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two onEventMainThread methods only
        // fire while the activity exists.
        EventBus.getDefault().register(this);
        initContent();
    }

    private void initContent() {
        View view = getLayoutInflater().inflate(R.layout.activity_seller_home, null);
        // Injection must run before any @ViewInject field is touched; every field used below would
        // be null without it.
        ViewUtils.inject(this, view);
        addContentView(view);
        buyerId = getIntent().getStringExtra("buyer_id");
        String charactor = getIntent().getStringExtra("home_charactor");
        if (!TextUtils.isEmpty(charactor)) {
            homeType = charactor;
        }
        // The default type gives argument 4 and any other type gives 5.
        if ("type_haimi_seller".equals(homeType)) {
            UserProfileOpener.openMiquanPage(this, 4);
        } else {
            UserProfileOpener.openMiquanPage(this, 5);
        }

        adapter = new SellerHomeAdapter(this, this);
        adapter.setSellerType(homeType);
        // A placeholder header fills index 0 before any request returns, so loadBuyerInfo's set(0,
        // ...) and loadBbsList's cast of get(0) both work on the first response.
        List<Object> list = new ArrayList<>();
        list.add(new BuyerHomeEntity());
        adapter.setData(list);
        pullRefreshListView = homePullListView.getPullRefreshView();
        pullRefreshListView.setAdapter(adapter);
        adapter.setMemberId(buyerId);
        pullRefreshListView.setOnRefreshListener(this);
        // No request is started directly here; the first fetch rests on the refresh listener
        // registered just above.
        pullRefreshListView.setRefreshing(true);
        replyView.setVisibility(View.VISIBLE);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Fully transparent selector (alpha 00), so tapping a row shows no highlight.
        pullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        replyView.setClickListener(this);
        listenKeyboardLayout();

        homePullListView.setPopWindowAndNumVisible(true, false);
        // The base activity's top bar is hidden; titleView overlays the list instead, starting
        // with a transparent background (color 0).
        topView.setVisibility(View.GONE);
        titleView.setBackgroundColor(0);
        titleView.setBottomSpliteLineVisiable(false);
        initTitle();
    }

    private void initTitle() {
        titleView.setOnTitleIconClickListener(this);
        titleView.showLeftIcon();
        titleView.showRightIconContainer();
        titleView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.fenxiang_big_selector));
        homePullListView.setOnscrollListener(this);
        setWhiteTitleStyle();
    }

    /**
     * Light icons for when the title sits over the header; onScroll switches between this and
     * setBlackTitleStyle.
     */
    private void setWhiteTitleStyle() {
        titleView.getLeftImg().setImageResource(R.drawable.title_back_white);
        titleView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.title_share_white));
        titleView.getMessageRightIcon().setImageResource(R.drawable.title_msg_white);
    }

    private void setBlackTitleStyle() {
        titleView.getLeftImg().setImageResource(R.drawable.title_back_black);
        titleView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.title_share_black));
        titleView.getMessageRightIcon().setImageResource(R.drawable.common_messagelist_normal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feed tag is set only for the default type, and onPause clears it for any type.
        if ("type_haimi_seller".equals(homeType)) {
            UserProfileOpener.setSellerFeedTag(SellerFeedTag.SELLERHOME);
        }
        setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_USER_HOME_PAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserProfileOpener.setSellerFeedTag(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A deleted post changes both the feed and the profile counts, so both are fetched again.
     */
    public void onEventMainThread(BbsUpdateEvent event) {
        if (event.isDeleteSuccess()) {
            loadBbsList();
            loadBuyerInfo(buyerId);
        }
    }

    private void listenKeyboardLayout() {

        replyView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Example: screen 1920, status bar 60, root 1860 gives 0, so no keyboard;
                        // if the root shrinks to 1000 the gap is 860, which exceeds the 300
                        // threshold and counts as keyboard shown.
                        int statusHeight = JsonUtil.getStatusBarHeight(SellerHomeActivity.this);
                        int screenHeight = Environment.getInstance(getApplicationContext())
                                .getScreenHeight(SellerHomeActivity.this);
                        // 根布局高度明显小于屏幕时视为软键盘弹出
                        int height = screenHeight - statusHeight - rootLayout.getHeight();
                        if (height > 300) {
                            btnContainer.setVisibility(View.GONE);
                            replyView.setVisibility(View.VISIBLE);
                            keyboardShown = true;
                        } else {
                            // After the keyboard closes, the reply box stays shown while its input
                            // is still visible; only then is the button bar restored.
                            if (!replyView.isInputVisible()) {
                                keyboardShown = false;
                                replyView.setVisibility(View.GONE);
                                btnContainer.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onMessageIconClick(View messageIcon) {

    }

    @Override
    public void onLeftIconClick(View leftIcon) {
        finish();
    }

    /**
     * Sharing needs the loaded profile, since the shop link is built from its member id.
     */
    @Override
    public void onRightIconClick(View rightIcon) {
        AnalyticsHelper.onEventWithLog(this, "seller_feed_seller_share");
        if (buyerEntity != null) {
            SellerInfo entity = buyerEntity.getData();
            if (entity != null) {
                String eshopUrl = ApiEndpoints.getEshopUrl(entity.getMemberID());
                ShareHelper.shareSellerHome(this, entity.getSignature(), entity.getNickName(), eshopUrl, entity.getAvatar());
            }
        }

    }

    /**
     * Starts two independent requests with no ordering between them. The profile callback rewrites
     * index 0 and then calls loadFollowStatus, so follow state is always applied to the freshly
     * loaded entity.
     */
    private void loadBuyerInfo(String buyerId) {
        Map<String, String> paramsMap = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        paramsMap.put("MemberID", buyerId);
        RequestManager.getRequest(this, TAG)
                .startRequest(0, ApiEndpoints.getSellerProfileCdnUrl(), paramsMap,
                        new EntityRequestCallback(this, BuyerHomeEntity.class) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BuyerHomeEntity result = (BuyerHomeEntity) requestResult;
                                buyerEntity = result;
                                DebugLog.d(TAG, "buyerEntity = " + buyerEntity);
                                // Either this or loadBbsList's callback may end the spinner first;
                                // both call onRefreshComplete.
                                pullRefreshListView.onRefreshComplete();
                                adapter.getData().set(0, buyerEntity);
                                adapter.notifyDataSetChanged();
                                // Runs only after buyerEntity is set, because loadFollowStatus
                                // writes follow fields into it.
                                loadFollowStatus();
                                return true;
                            }
                        });

        Map<String, String> medalParams = new HashMap<>();
        medalParams.put("MemberID", buyerId);
        RequestManager.getRequest(this)
                .startRequest(ApiEndpoints.getMedalListUrl(), medalParams,
                        new EntityRequestCallback(this, MedalsInfoEntity.class, false) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                if (requestResult != null) {
                                    MedalsInfoEntity medals = (MedalsInfoEntity) requestResult;
                                    // Medals change only on a non-empty list; an empty or missing
                                    // list keeps whatever the adapter already shows.
                                    if (medals != null && medals.getData() != null && !medals.getData().isEmpty()) {
                                        adapter.setMedalItems(medals.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                return true;
                            }
                        });

    }

    /**
     * Always fetches page 1 and rebuilds the whole list; loadNextPage appends to what this builds.
     */
    public void loadBbsList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("MemberID", buyerId);
        paramsMap.put("page", String.valueOf(1));
        paramsMap.put("pageSize", String.valueOf(20));
        RequestManager.getRequest(this, TAG)
                .startRequest(ApiEndpoints.getSellerFeedListUrl(), paramsMap,
                        new EntityRequestCallback(this, BbsListEntity.class) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BbsListEntity result = (BbsListEntity) requestResult;
                                DebugLog.d(TAG, "result = " + result);
                                // The header is taken out, the list cleared and the header put
                                // back, so posts always start at index 1 and the profile is not
                                // lost.
                                BuyerHomeEntity cacheEntity = (BuyerHomeEntity) adapter.getData().get(0);
                                adapter.getData().clear();
                                adapter.getData().add(0, cacheEntity);
                                if (result.getData() == null || result.getData().size() == 0) {
                                    // With no posts, a bare Object fills index 1 and pageInfo is
                                    // not reassigned.
                                    adapter.getData().add(1, new Object());
                                } else {
                                    adapter.getData().addAll(result.getData());
                                    try {
                                        // Example: total "45" and pageSize "20" become 45 and 20;
                                        // a null extra or non-numeric text throws and falls back
                                        // to a default BasePageInfo.
                                        pageInfo = new BasePageInfo(Integer.parseInt(result.getExtra().getTotal()),
                                                Integer.parseInt(result.getExtra().getPageSize()));
                                    } catch (Exception e) {
                                        pageInfo = new BasePageInfo();
                                    }
                                }
                                pullRefreshListView.onRefreshComplete();
                                // Message 0 puts the list back to Mode.BOTH, undoing the
                                // PULL_FROM_START that loadNextPage sets on the last page.
                                handler.sendEmptyMessage(0);
                                adapter.notifyDataSetChanged();
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int errorCode,
                                                          String des) {
                                pullRefreshListView.onRefreshComplete();
                                return super.onRequestError(errorCode, des);
                            }
                        });
    }

    /**
     * Precondition: pageInfo is non-null when the last-page check fails, since the page number is
     * read from it; onPullUpToRefresh only calls here after checking that.
     */
    public void loadNextPage() {
        // On the last page the footer shows "no more data" and pull-up is turned off by switching
        // to PULL_FROM_START until the next full reload.
        if (pageInfo != null && pageInfo.isLastPage()) {
            pullRefreshListView.setNoMoreDataVisible(true);
            if (null != pullRefreshListView) {
                pullRefreshListView.onRefreshComplete();
                pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("MemberID", buyerId);
        // Example: after page 1 has loaded, currentPage is 1 and this requests page "2".
        paramsMap.put("page", String.valueOf(pageInfo.getCurrentPage() + 1));
        paramsMap.put("pageSize", String.valueOf(20));
        RequestManager.getRequest(this, TAG)
                .startRequest(ApiEndpoints.getSellerFeedListUrl(), paramsMap,
                        new EntityRequestCallback(this, BbsListEntity.class) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BbsListEntity result = (BbsListEntity) requestResult;
                                DebugLog.d(TAG, "result = " + result);
                                // New posts are appended after existing rows; the page counter
                                // still advances when the data is null.
                                if (result.getData() != null) {
                                    adapter.getData().addAll(result.getData());
                                }
                                pullRefreshListView.setNoMoreDataVisible(false);
                                if (pageInfo != null) {
                                    pageInfo.addPageNum();
                                }
                                pullRefreshListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int errorCode,
                                                          String des) {
                                pullRefreshListView.onRefreshComplete();
                                return super.onRequestError(errorCode, des);
                            }
                        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadBbsList();
        loadBuyerInfo(buyerId);
        AnalyticsHelper.onEventWithLog(this, "up_seller_home");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Until a first page with posts has produced pageInfo, pulling up behaves like pulling
        // down.
        if (pageInfo == null) {
            loadBbsList();
            loadBuyerInfo(buyerId);
        } else {
            loadNextPage();
        }
        AnalyticsHelper.onEventWithLog(this, "up_seller_home");
    }

    /**
     * Configures the base activity's own title bar, which initContent hides in favour of
     * titleView.
     */
    @Override
    public void initTopView() {
        topView.setOnTitleIconClickListener(this);
        topView.showLeftIcon();
        topView.showRightIconContainer();
        topView.setTitle("ta的主页");
        topView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.fenxiang_big_selector));
    }

    @Override
    public void onReplyClick(String replyContent) {
        DebugLog.d(TAG, "onReplyClick");
        // Empty content is rejected with a toast and nothing is sent. Nor is anything sent while no
        // post has been chosen for the reply (bbsItemView unset); the text stays in the input.
        if (TextUtils.isEmpty(replyContent)) {
            ToastUtils.showToast("回复内容不能为空");
        } else if (bbsItemView != null) {
            bbsItemView.sendComment(replyContent, replyIndex, replyId, new BbsItemView.CommentListener() {

                @Override
                public void onCommentSuccess() {
                    // 还原编辑区
                    replyView.editText.setText("");
                }

                @Override
                public void onCommentError() {

                }
            });
            // The keyboard is hidden as soon as the send starts, not when the result comes back.
            UIUtil.hideSoftInput(this, replyView.editText);
        }

    }

    /**
     * While the keyboard is shown, a touch outside replyView drops the @-mention state and hides
     * the keyboard; the event is still passed to super, so the tap also reaches its target view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (keyboardShown) {
            // 当编辑区显示时，点击输入框以外的区域，隐藏输入区
            if (!UIUtil.isInMyView(event, replyView)) {
                replyView.setHasAtInfo(false);
                UIUtil.hideSoftInput(this, replyView.editText);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Scrolls the list by originTvY - currentEditY + anchor height. Example: anchor at screen y
     * 900, reply box at 1200, anchor height 100 gives -200.
     */
    private void scrollToReply(View replyView, View anthorView, ListView listview) {
        int currentEditY = JsonUtil.getViewScreenY(replyView);

        int originTvY = JsonUtil.getViewScreenY(anthorView);
        if (originTvY > currentEditY) {
            JsonUtil.scrollListViewBy(listview, originTvY - currentEditY + anthorView.getHeight());
        } else {
            JsonUtil.scrollListViewBy(listview, originTvY - currentEditY + anthorView.getHeight());
        }
    }

    /**
     * Built with the looper of the constructing thread, which for an activity field is the main
     * thread, so both cases touch views safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != pullRefreshListView) {
                        pullRefreshListView.onRefreshComplete();
                        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                case 1:
                    scrollToReply(replyView, anchorView, pullRefreshListView.getRefreshableView());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the shop page for the same member, passing buyer_id through unchanged.
     */
    @OnClick(R.id.entryStoreText)
    public void handleEntryStoreClick(View view) {
        AnalyticsHelper.onEventWithLog(this, "seller_feed_seller_store");
        Intent intent = new Intent();
        intent.setClass(this, MallHomeActivity.class);
        intent.putExtra("buyer_id", buyerId);
        startActivity(intent);
    }

    /**
     * Chat is offered only once the profile has loaded, and chatting with oneself shows a toast
     * instead.
     */
    @OnClick(R.id.btnChat)
    public void onContactSellerClick(View view) {
        if (buyerEntity != null) {
            if (UserManager.getInstance().isMyself(buyerId)) {
                ToastUtils.showToast(R.string.contact_self_tip);
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                // 消息接收方id
                intent.putExtra("userId", buyerId);
                // 卖家角色
                intent.putExtra("MemberRole", "Seller");
                if (buyerEntity.getData() != null) {
                    String nickName = buyerEntity.getData().getNickName();
                    if (nickName != null) {
                        intent.putExtra("NickName", nickName);
                    }
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Keeps the white background and dark icons from being reapplied on every scroll callback once
     * they are on.
     */
    private boolean titleDark = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows 0 and 1 (the header and the first post or empty marker) keep the transparent light
        // title; from row 2 the title turns white with dark icons. The light style is reapplied on
        // every callback while below row 2.
        if (firstVisibleItem < 2) {
            titleView.setBackgroundColor(0);
            setWhiteTitleStyle();
            titleDark = false;
        } else {
            if (!titleDark) {
                titleView.setBackgroundColor(Color.WHITE);
                setBlackTitleStyle();
                titleDark = true;
            }

        }
    }

    @Override
    public void onScrollToTop(AbsListView view) {
        // Only raises the shared back-to-top flag in UserProfileOpener.
        UserProfileOpener.setBackToTop(true);
    }

    /**
     * Runs only for a logged-in user and asks whether that user follows buyerId; the first follow
     * entry returned supplies the followed flag and relation copied into the header.
     */
    private void loadFollowStatus() {

        if (PageHelper.isLogin()) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("CheckMembersIsFollowed", buyerId);//需要查询是否被当前用户关注的memberId列表
            RequestManager.getRequest(this)
                    .startRequest(ApiEndpoints.getOwnInfoUrl(), paramsMap,
                            new EntityRequestCallback(this, OwnInfoEntity.class, false, false) {

                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    OwnInfoEntity result = (OwnInfoEntity) requestResult;
                                    if (result.getData() != null && result.getData().getFollow() != null
                                            && result.getData().getFollow().size() > 0) {
                                        OwnInfoData.Follow follow = result.getData().getFollow().get(0);
                                        DebugLog.d(TAG, "follow = " + follow);
                                        if (buyerEntity != null) {
                                            // Assumes the loaded profile has data, because
                                            // loadFollowStatus is only called after buyerEntity
                                            // was set.
                                            buyerEntity.getData().setFollowed(follow.getFollwed());
                                            buyerEntity.getData().setRelation(follow.getRelation());
                                            adapter.getData().set(0, buyerEntity);
                                            adapter.notifyDataSetChanged();
                                        }

                                    }
                                    return false;
                                }
                            });
        }
    }

    /**
     * After login, pending praise actions go to BbsPraiseHandler, then the profile reload
     * re-fetches follow status through its chain.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(TAG, "onEventMainThread | event = " + event.getEntryLoginType());
        BbsPraiseHandler.handlePraiseEvent(this, adapter, event);
        loadBuyerInfo(buyerId);
    }
}
