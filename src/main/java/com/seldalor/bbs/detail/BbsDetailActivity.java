/*
 * Shows one feed post with its comment list and a reply box, and lets the user refresh, page
 * through, reply to and share it. A pull-down calls loadBbsDetail and loadComments together, and
 * onLoadFinished holds the refresh indicator until both have answered, counting them in
 * refreshCount. A pull-up requests only the next comment page, starting from currentPage. When the
 * screen opens, pendingInitialLoads and needScrollToReply make the first responses scroll to the
 * last comment and open the reply box once. Replies go through sendComment, which sends them to
 * replyTarget, or to the post author when replyTarget is empty. The result is posted on EventBus
 * as a BbsItemChangedEvent.
 */
package com.seldalor.bbs.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.PersonalInfoLoader;
import com.seldalor.activity.CommentAdapter;
import com.seldalor.activity.BbsItemChangedEvent;
import com.seldalor.activity.BbsPraiseHandler;
import com.seldalor.activity.ImageUtils;
import com.seldalor.activity.BitmapRoundUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.analysis.SellerFeedTag;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.detail.view.BbsDetailReplyView;
import com.seldalor.bbs.entity.AddCommentEntity;
import com.seldalor.bbs.entity.BbsDetailPersonalInfo;
import com.seldalor.bbs.entity.BbsEntity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.entity.CommentsListEntity;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnRefreshListener2 so the pull-to-refresh list can call back into this activity, both
 * for pull-down and pull-up.
 */
public class BbsDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra key. When true, the first successful comment load clicks the reply box's
     * commentText after 200 ms. handleIntent also forces this on when COMMENT_DATA is present.
     */
    public static String EXTRA_NEED_SHOW_SOFT_INPUT = "NEED_SHOW_SOFT_INPUT";
    

    /**
     * PullToRefresh requests page startPage, replaces the adapter's comments and counts toward the
     * two-response refresh gate. PullToLoadMore requests currentPage + 1, appends the comments and
     * ends the indicator at once.
     */
    public enum RequestType {
        PullToRefresh,
        PullToLoadMore
    };

    private static final String TAG = BbsDetailActivity.class.getSimpleName();

    @ViewInject(R.id.root_view)
    public RelativeLayout rootView;
    @ViewInject(R.id.base_pull_listview)
    public PullToRefreshWithPopWindowListView pullListView;
    /**
     * Taken from pullListView in initViews, and every list operation here goes through it.
     * handleIntent needs it, so initViews must run first.
     */
    public PullToRefreshListView refreshListView;
    @ViewInject(R.id.replyView)
    public BbsDetailReplyView replyView;

    @ViewInject(R.id.stub_bbs_detail_no_exist)
    public LinearLayout noExistView;

    private CommentAdapter commentAdapter;
    private String feedId;
    private CommentsData commentData;

    private BbsItem bbsItem;
    /**
     * Member id used as ToMemberID for replies to the post itself. It comes from BBS_ITEM or
     * COMMENT_DATA, and loadBbsDetail overwrites it whenever a detail response arrives.
     */
    private String authorMemberId;

    private PersonalInfoLoader personalInfoHelper;
    /**
     * The comment currently being answered. Null, or a comment by the current user, means the
     * reply goes to the post.
     */
    private CommentsData replyTarget;
    /**
     * Last height difference seen by layoutListener, starting at 0. Layout passes that report the
     * same difference are ignored.
     */
    private int lastKeyboardHeight;

    private final int startPage = 1;
    /**
     * Highest comment page loaded. A refresh sets it to 1, then the server's page value in the
     * extra overrides it.
     */
    private int currentPage = 0;
    /**
     * Number of PullToRefresh responses received so far, from the detail request and the comment
     * request, whether they succeeded or failed. It resets to 0 once both have arrived.
     */
    private int refreshCount = 0;
    private boolean isFirstPageLoad = true; // 是否为首次加载评论
    private boolean needScrollToReply = false;
    /**
     * Set when the detail request fails with error code -2. Every later onLoadFinished and
     * keyboard layout pass then keeps the reply input hidden.
     */
    private boolean noExist = false;

    /**
     * Read from the isForSeeComment extra, default true. It chooses the adapter mode and whether
     * the first loads scroll to the last comment.
     */
    boolean seeCommentMode = true;
    
    /**
     * The detail-success branch decrements this and so does the comment-success branch, so
     * normally both initial responses scroll once. handleIntent sets it to 0 when not in
     * see-comment mode, which turns the automatic scrolling off.
     */
    private int pendingInitialLoads = 2; // 首次加载时，仍需滚动到评论的请求数

    @Override
    public String getPageName() {
        return "miquan_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate");
        
        // Views are inflated with no parent and injected before anything else, because initViews
        // and handleIntent use the @ViewInject fields straight away.
        View view = getLayoutInflater().inflate(R.layout.activity_bbs_detail, null);
        ViewUtils.inject(this, view);
        addContentView(view);

        initViews();
        registerLayoutListener();
        // Must come after initViews, since handleIntent sets the adapter on refreshListView. It
        // may call finish(), but onCreate still goes on to register with EventBus, and onDestroy
        // unregisters.
        handleIntent(getIntent());

        UserProfileOpener.addToActivityStack(this, 1);

        EventBus.getDefault().register(this);

        // bbsItem is still null here when the intent carried only FEED_ID or COMMENT_DATA.
        UserProfileOpener.recordShowEvent(bbsItem);

        AnalyticsHelper.onEvent(this, "up_dynamic_detail");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initTopView() {
        // Do nothing, leave initialization to custom layout
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume()");
        // Set on resume and cleared in onPause, so the DETAIL tag applies only while this screen
        // is in the foreground.
        UserProfileOpener.setSellerFeedTag(SellerFeedTag.DETAIL);
        this.setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_DETAIL"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserProfileOpener.setSellerFeedTag(null);
    }

    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the early exit in handleIntent and the one after a
        // delete event.
        overridePendingTransition(R.anim.fake_fade, R.anim.fade_out);
    }

    private void initViews() {
        initKeyboardListener();

        pullListView.setPopWindowVisible(false);
        refreshListView = pullListView.getPullRefreshView();
        refreshListView.setOnRefreshListener(this);
        // BOTH allows pull-down refresh and pull-up paging. The comment callback narrows it to
        // PULL_FROM_START once the last page has been loaded.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        topView.setTitle(R.string.bbs_detail_title);
        topView.showLeftIcon();
        topView.showRightIcon();
        topView.getRightImg().setImageResource(R.drawable.toolbar_icon_report_default);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                // The right icon carries the report drawable and opens the feed web page for the
                // current feedId.
                UserProfileOpener.openFeedWebPage(getApplicationContext(), feedId);
            }

            @Override
            public void onLeftIconClick(View v) {
                BbsDetailActivity.this.finish();
            }

            @Override
            public void onMessageIconClick(View v) {

            }
        });

        replyView.setVisibility(View.VISIBLE);
        replyView.setClickListener(new BbsDetailReplyView.OnReplySendListener() {

            @Override
            public void send(String reply) {
                // Reads the text directly from replyEditText, then rejects empty input with a
                // toast and sends nothing.
                String replyContent = replyView.replyEditText.getText().toString();
                if (TextUtils.isEmpty(replyContent)) {
                    ToastUtil.showToast("回复内容不能为空");
                } else {
                    String memberId = UserManager.getInstance().getMemberId();
                    // With no target, or a target written by the logged-in user, the reply goes to
                    // the post: ToCommentID is empty and ToMemberID is authorMemberId. For
                    // example, tapping your own comment and sending replies to the post, not to
                    // yourself.
                    if (replyTarget == null
                            || ((replyTarget.getMemberID() != null)
                                    && replyTarget.getMemberID().equals(memberId))) {
                        sendComment(replyContent, "", authorMemberId);
                    } else {
                        sendComment("" + replyContent, replyTarget.getCommentID(),
                                replyTarget.getMemberID());
                    }

                    // The box is cleared and closed as soon as the request starts. sendComment is
                    // asynchronous, so a failed send does not restore the text.
                    replyView.replyEditText.setText("");
                    replyView.switchToEditMode(false);
                    UIUtil.hideSoftInput(BbsDetailActivity.this, replyView.replyEditText);

                    replyView.replyEditText.setHint("回复...");
                }
            }
        });

    }

    /**
     * 读取传入的参数，初始化回复框和评论列表
     * 
     * @param intent
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            BbsItem bbsItem = (BbsItem)intent.getSerializableExtra("BBS_ITEM");
            commentData = (CommentsData)intent.getSerializableExtra("COMMENT_DATA");
            // 是否需要点击回复框
            needScrollToReply = intent.getBooleanExtra(EXTRA_NEED_SHOW_SOFT_INPUT, false);
            feedId = intent.getStringExtra("FEED_ID");
            if (bbsItem != null) {
                feedId = bbsItem.getFeedID();
                authorMemberId = bbsItem.getMemberID();
                this.bbsItem = bbsItem;
            }
            // 默认的回复提示信息
            replyView.replyEditText.setHint("回复...");

            // Opening from a comment makes it the reply target and forces the reply box to open
            // after the first comment load. The hint names the commenter unless the comment is the
            // user's own.
            if (commentData != null) {
                feedId = commentData.getToFeedID();
                authorMemberId = commentData.getMemberID();
                replyTarget = commentData;
                needScrollToReply = true;
                String memberId = UserManager.getInstance().getMemberId();
                if (replyTarget != null && replyTarget.getNickName() != null
                        && !replyTarget.getMemberID().equals(memberId)) {
                    replyView.replyEditText.setHint("回复" + replyTarget.getNickName());
                } else {
                    replyView.replyEditText.setHint("回复...");
                }
            }

            // With no feed id from any source the screen closes. The return leaves only
            // handleIntent, and the rest of onCreate still runs.
            if (feedId == null) {
                finish();
                return;
            }

            seeCommentMode = intent.getBooleanExtra("isForSeeComment", true);
            if (seeCommentMode) {
                commentAdapter = new CommentAdapter(this, true);
                refreshListView.setAdapter(commentAdapter);
                commentAdapter.notifyDataSetChanged();

                refreshListView.clearFocus();
                refreshListView.getRefreshableView().requestFocusFromTouch();
                
                // The adapter is still empty at this point. The later calls from the two initial
                // responses do the real positioning.
                scrollToLastComment();
               
            } else {
            	// Browse mode: no automatic scrolling, no reply box opened on load, and
            	// isFirstPageLoad is cleared before the first comment callback is created.
            	pendingInitialLoads = 0;
              commentAdapter = new CommentAdapter(this, false);
              refreshListView.setAdapter(commentAdapter);
              commentAdapter.notifyDataSetChanged();
              needScrollToReply=false;
              isFirstPageLoad=false;
              
              refreshListView.clearFocus();
              refreshListView.getRefreshableView().requestFocusFromTouch();
        }
            

            // When the item came with the intent, the header is filled at once and only the author
            // info is fetched. Otherwise the list is limited to pull-from-start and put into the
            // refreshing state. onPullDownToRefresh is the path that requests the detail and the
            // first comment page.
            if (this.bbsItem != null) {
                replyView.setBbsItem(this.bbsItem);
                commentAdapter.setBbsItem(this.bbsItem);
                showPersonalInfo();
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshListView.setRefreshing(false);
                // Fallback scroll after 100 ms, skipped if both initial responses have already
                // used up pendingInitialLoads.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	if (pendingInitialLoads>0) {
                    		scrollToLastComment();
						}
                    }
                }, 100);
            }

        }
    }

    /**
     * handleMessage has only a default case, so this Handler is used only for its postDelayed
     * calls.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        };
    };

    /**
     * 展示个人信息
     */
    public void showPersonalInfo() {
        // The loader is created once and reused. Its callback reads bbsItem when the response
        // arrives, so it fills whatever item loadBbsDetail last stored, then redraws the adapter.
        if (personalInfoHelper == null) {
            personalInfoHelper = new PersonalInfoLoader() {
                @Override
                public void onPersonalInfoLoaded(BbsDetailPersonalInfo bbsDetailPersonalInfo) {
                    personalInfoHelper.packToBbsItem(bbsItem);
                    commentAdapter.notifyDataSetChanged();
                }
            };
        }

        personalInfoHelper.loadPersonalInfo(BbsDetailActivity.this, buildDetailParams());
    }

    /**
     * 装载bbs 详情。
     */
    private void loadBbsDetail() {
        // Fetches the post from the CDN endpoint with request id 0. Success and error both count
        // as one PullToRefresh response in onLoadFinished.
        RequestManager.getRequest(BbsDetailActivity.this, TAG).startRequest(0,
                ApiEndpoints.getFeedDetailCdnUrl(), buildDetailParams(),
                new EntityRequestCallback(this, BbsEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        DebugLog.d(TAG, "onRequestSuccess ...");

                        if (requestResult instanceof BbsEntity) {
                            BbsEntity listEntity = (BbsEntity)requestResult;
                            // The server copy replaces the intent's item, and the reply view, the
                            // adapter and the comment count are all refreshed from it.
                            bbsItem = listEntity.getData();
                            replyView.setBbsItem(bbsItem);
                            commentAdapter.setBbsItem(bbsItem);

                            // 更新评论数。
                            commentAdapter.setCommentCount(bbsItem.getComments());

                            // 请求用户信息
                            showPersonalInfo();

                            // Uses one of the two initial scrolls. The comment callback uses the
                            // other.
                            if (pendingInitialLoads > 0) {
                                commentAdapter.notifyDataSetChanged();
                                scrollToLastComment();
                                pendingInitialLoads--;
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }

                            // 针对BbsItem进行设置。
                            if (bbsItem != null) {
                                BbsDetailActivity.this.authorMemberId = bbsItem.getMemberID();
                            }
                        }

                        onLoadFinished(RequestType.PullToRefresh);

                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        DebugLog.d(TAG, "onRequestError, errorCode = " + errorCode + ", des = " + des);

                        onLoadFinished(RequestType.PullToRefresh);

                        // -2 means the post does not exist. onLoadFinished has already run, so
                        // refreshCount is 0 only if the comment response came first and reset the
                        // gate; in that case the whole list is hidden here. If this error comes
                        // first, refreshCount is 1 and only noExist is set. The comment response's
                        // onLoadFinished then shows noExistView and hides only the reply view.
                        if (-2 == errorCode) {
                            if (refreshCount == 0) {
                                UIUtil.hideSoftInput(BbsDetailActivity.this, replyView.replyEditText);
                                noExistView.setVisibility(View.VISIBLE);
                                noExistView.setClickable(true);

                                // A clickable view with an empty listener takes the taps itself,
                                // so they do not reach the list underneath.
                                noExistView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {

                                    }
                                });
                                replyView.setVisibility(View.GONE);
                                pullListView.setVisibility(View.GONE);
                            }
                            noExist = true;
                            needScrollToReply = false;
                        }

                        return false;
                    }
                });
    }

    // 请求bbs详情
    public Map<String, String> buildDetailParams() {
        // Starts from the shared basic parameters and adds FeedID and appName. Both the detail
        // request and the personal-info request use these same parameters.
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("FeedID", feedId);
        params.put("appName", getString(R.string.request_appname));
        return params;
    }

    /**
     * 请求评论列表
     * 
     * @param FeedID
     * @param requestType
     * @return
     */
    public Map<String, String> buildCommentParams(String FeedID, RequestType requestType) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("FeedID", FeedID);

        if (RequestType.PullToRefresh == requestType) {
            params.put("page", "" + startPage);
        } else {
            params.put("page", "" + (currentPage + 1));
        }
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        return params;
    }

    /**
     * 评论列表的请求
     * 
     * @param requestType
     */
    private void loadComments(RequestType requestType) {
        RequestManager.getRequest(BbsDetailActivity.this, TAG).startRequest(ApiEndpoints.getFeedCommentsUrl(),
                buildCommentParams(feedId, requestType), createCommentCallback(requestType));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both requests start together, and the refresh indicator stays until onLoadFinished has
        // seen both responses.
        loadComments(RequestType.PullToRefresh);
        loadBbsDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadComments(RequestType.PullToLoadMore);
    }

    /**
     * requestType is captured for the callback. isFirstPageLoad is read when the callback is
     * created, not when the response arrives.
     */
    private EntityRequestCallback createCommentCallback(final RequestType requestType) {
        return new EntityRequestCallback(this, CommentsListEntity.class, isFirstPageLoad) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                CommentsListEntity commentsListEntity = (CommentsListEntity)requestResult;
                ArrayList<CommentsData> moreCommentsDatas = commentsListEntity.getData();

                // A refresh replaces the adapter's list and resets currentPage to 1 before the
                // extra is parsed. Load-more appends to the list.
                if (RequestType.PullToRefresh == requestType) {
                    // 下拉刷新时，重置页码
                    commentAdapter.addComments(moreCommentsDatas, true);
                    currentPage = 1;
                } else {
                    commentAdapter.addComments(moreCommentsDatas, false);
                }
                if (pendingInitialLoads > 0) {
                	scrollToLastComment();
                	pendingInitialLoads--;
                }
                // From here on, comment callbacks are created with false.
                isFirstPageLoad=false;
                
                onLoadFinished(requestType);

                // Sets currentPage from the server's page and turns pull-up off once that page is
                // at or past the page count from PageHelper. For example, page "3" with a page
                // count of 3 switches the mode to PULL_FROM_START. A parse failure, or a null
                // bbsItem, is caught here: only an error is logged, and the count updates after
                // the failing step are skipped.
                BaseExtra baseExtra = commentsListEntity.getExtra();
                if (null != baseExtra) {
                    // 设置评论列表的已加载页数
                    try {
                        String currentPageIndexStr = baseExtra.getPage();
                        String totalNumStr = baseExtra.getTotal();
                        String sizeOfEachPageStr = baseExtra.getPageSize();
                        int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);
                        int pageIndex = Integer.parseInt(currentPageIndexStr);
                        currentPage = pageIndex;
                        if (pageIndex >= pageNum) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // 更新评论总数
                        bbsItem.setComments(Integer.parseInt(totalNumStr));
                        commentAdapter.setCommentCount(Integer.parseInt(totalNumStr));
                    } catch (Exception e) {
                        DebugLog.e(TAG, "解析页面信息出错");
                    }
                }

                // Opens the reply box once, 200 ms after the first successful load, and clears the
                // flag so later loads do not open it again. It is skipped when the post was
                // reported missing.
                if (needScrollToReply && !noExist) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            replyView.commentText.performClick();
                        }
                    }, 200);
                    needScrollToReply = false;
                }

                return true;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // Errors also count toward the refresh gate; without this, a failed comment
                // request would leave the indicator spinning.
                onLoadFinished(requestType);
                return super.onRequestError(errorCode, des);
            }
        };
    }

    /**
     * Posted to the ListView so it runs after the adapter's new data has been applied. The adapter
     * index is shifted by the header count, because setSelection positions include header rows.
     * For example, 1 header and index 4 select position 5.
     */
    private void scrollToLastComment() {
        ListView listView = refreshListView.getRefreshableView();
        listView.clearFocus();
        listView.post(new Runnable() {

            @Override
            public void run() {
                int index = commentAdapter.getLastCommentIndex();
                if (index >= 0) {
                    refreshListView.getRefreshableView().requestFocusFromTouch();
                    refreshListView.getRefreshableView()
                            .setSelection(refreshListView.getRefreshableView()
                                    .getHeaderViewsCount() + index);
                }
            }
        });
    }

    /**
     * Pull-down example: detail arrives, so refreshCount is 1 and the indicator stays; comments
     * arrive, so it is 2, the indicator completes and the count resets to 0. Load-more completes
     * at once and also resets the counter.
     */
    private void onLoadFinished(RequestType requestType) {
        if (RequestType.PullToRefresh == requestType) {
            // 下拉刷新时，需要等两个接口都刷新完才结束
            ++refreshCount;
            if (refreshCount >= 2) {
                refreshListView.onRefreshComplete();
                refreshCount = 0;
            }
        } else {
            // 上拉加载时，只加载了一个接口
            refreshListView.onRefreshComplete();
            refreshCount = 0;
        }

        // Re-applied after every load, because noExist stays set and a later response could
        // otherwise leave the reply view visible.
        if (noExist) {
            UIUtil.hideSoftInput(BbsDetailActivity.this, replyView.replyEditText);
            replyView.switchToEditMode(false);
            noExistView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
        }

    }

    /**
     * The comment the reply box was last opened for. showReplyBox uses it to decide whether to
     * keep the unsent draft.
     */
    private CommentsData selectedComment = null;

    /**
     * The draft text is kept when the box is reopened for a comment by the same member, and
     * cleared when the member changes. For example, tap A's comment and type, then tap another of
     * A's comments: the text stays. Tap B's comment: it is cleared. On the first call the text is
     * cleared only if the comment has a member id.
     */
    public void showReplyBox(final View anthroView, int postion, CommentsData commentsData) {
        replyView.switchToEditMode(true);

        if (selectedComment == null) {
            if (commentsData != null && commentsData.getMemberID() != null) {
                replyView.replyEditText.setText("");
            }
        } else {
            if (commentsData == null
                    || (selectedComment.getMemberID() != null && !selectedComment.getMemberID().equals(
                            commentsData.getMemberID()))) {
                replyView.replyEditText.setText("");
            }
        }
        selectedComment = commentsData;

        replyView.replyEditText.setFocusable(true);
        replyView.replyEditText.setFocusableInTouchMode(true);
        replyView.replyEditText.requestFocus();
        UIUtil.showSoftInput(BbsDetailActivity.this, replyView.replyEditText);
        // Runs after the soft keyboard is requested, so the delayed scroll measures positions once
        // the keyboard is up.
        scrollReplyIntoView(replyView, anthroView, refreshListView.getRefreshableView());

        // send() reads this target, so the hint and the reply recipient always match the comment
        // tapped last.
        replyTarget = commentsData;
        String memberId = UserManager.getInstance().getMemberId();
        if (replyTarget == null || replyTarget.getMemberID() == null
                || replyTarget.getMemberID().equals(memberId)) {
            replyView.replyEditText.setHint("回复...");
        } else {
            replyView.replyEditText.setHint("回复" + replyTarget.getNickName());
        }
    }

    public void shareBbsItem(View view, final BbsItem bbsItem) {

        // Uses the first picture URL as the share image, or an empty string when there are none.
        // snapshotPath stays null when no snapshot could be built.
        String imgUrl = "";
        String[] imgs = bbsItem.getPictures();
        if (imgs != null && imgs.length > 0) {
            imgUrl = imgs[0];
        }
        String snapshotPath = null;
        Bitmap snapshot = buildShareBitmap(bbsItem);
        if (snapshot != null) {
            snapshotPath = ImageUtils.save(snapshot);
        }

        ShareHelper.shareArticle(BbsDetailActivity.this, bbsItem.getContent(), bbsItem.getShareWapUrl(), imgUrl,
                snapshotPath);
    }

    /**
     * Stacks the header bitmap, the first post picture and the footer bitmap into one image,
     * recycling every intermediate bitmap once it has been merged. If the header or a picture is
     * not in the image cache, the method returns null. maxShareNum stays 1, so at most one picture
     * is merged.
     */
    private Bitmap buildShareBitmap(BbsItem bbsItem) {
        Bitmap snapshot = null;
        Bitmap top = buildShareTopBitmap(bbsItem);
        if (top != null) {
            Bitmap previousBmp = top;
            String[] pics = bbsItem.getPictures();
            if (pics != null && pics.length > 0) {
                int maxShareNum = 1;
                if (pics.length < 1) {
                    maxShareNum = pics.length;
                }
                for (int i = 0; i < maxShareNum; i++) {
                    Bitmap nextBmp = RequestManager.getCacheBitmap(pics[i]);
                    if (nextBmp != null) {
                        Bitmap nowBmp = ImageUtils.mergeBitmaps(BbsDetailActivity.this, previousBmp, nextBmp,
                                i == 0 ? 0 : UIUtil.dip2px(BbsDetailActivity.this, 2.0));
                        ImageUtils.recycleBitmap(previousBmp);
                        previousBmp = nowBmp;
                    } else {
                        ImageUtils.recycleBitmap(previousBmp);
                        previousBmp = null;
                        break;
                    }
                }
            }

            if (previousBmp != null) {
                Bitmap bottom = buildShareBottomBitmap(bbsItem);
                if (bottom != null) {
                    snapshot = ImageUtils.mergeBitmaps(BbsDetailActivity.this, previousBmp, bottom, 0);
                }
                ImageUtils.recycleBitmap(bottom);
                ImageUtils.recycleBitmap(previousBmp);
            }
        }
        return snapshot;
    }

    /**
     * Renders the avatar, nickname and content layout to a bitmap, but only when the avatar is
     * already cached; otherwise it returns null and no snapshot is made. Measuring with
     * UNSPECIFIED sizes the view to its content, and layout must come before getDrawingCache.
     */
    private Bitmap buildShareTopBitmap(final BbsItem bbsItem) {
        Bitmap topBitmap = null;
        try {
            View top = getLayoutInflater().inflate(R.layout.share_dynamic_top, null);

            ImageView headView = (ImageView)top.findViewById(R.id.headIv);

            Bitmap avatar = RequestManager.getCacheBitmap(bbsItem.getAvatar());
            if (avatar != null) {
                avatar = BitmapRoundUtil.round(avatar);
                headView.setImageBitmap(avatar);

                TextView sellerName = (TextView)top.findViewById(R.id.nameTv);
                sellerName.setText(bbsItem.getNickName());
                TextView contentTv = (TextView)top.findViewById(R.id.contentTv);
                contentTv.setText(bbsItem.getContent());
                new TextWithPageLinkManager().applyLinkSpans(contentTv, null);

                top.setDrawingCacheEnabled(true);
                top.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
                topBitmap = top.getDrawingCache();

                // The avatar is recycled only after the drawing cache has been captured from the
                // view that shows it.
                avatar.recycle();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "set user avatar fail", e);
        } catch (OutOfMemoryError e) {
            DebugLog.e(TAG, "OutOfMemoryError");
        }

        return topBitmap;
    }

    private Bitmap buildShareBottomBitmap(final BbsItem bbsItem) {
        View bottom = getLayoutInflater().inflate(R.layout.share_dynamic_bottom, null);

        TextView tipView = (TextView)bottom.findViewById(R.id.bottomTip);
        // The footer string is parsed as HTML, so the resource's markup is shown as styled text.
        tipView.setText(Html.fromHtml(getString(R.string.dynamic_weichat_bottom_txt)));

        bottom.setDrawingCacheEnabled(true);
        bottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottom.layout(0, 0, bottom.getMeasuredWidth(), bottom.getMeasuredHeight());

        return bottom.getDrawingCache();
    }

    private void scrollReplyIntoView(final View replyView, final View anthorView, final ListView listView) {

        // Waits 300 ms so the keyboard and the layout can settle before positions are read. The
        // list is scrolled by the anchor's offset below the edit box plus the anchor's height. For
        // example, an anchor at y 800 that is 100 high, with the edit box at y 600, scrolls by
        // 300.
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                int currentEditY = JsonUtil.getViewScreenY(replyView);
                int originTvY = JsonUtil.getViewScreenY(anthorView);
                if (originTvY > currentEditY) {
                    JsonUtil.scrollListViewBy(listView, originTvY - currentEditY
                            + anthorView.getHeight());
                } else {
                    JsonUtil.scrollListViewBy(listView, originTvY - currentEditY
                            + anthorView.getHeight());
                }
            }
        }, 300);
    }

    /**
     * 发送评论
     * 
     * @param Content
     * @param ToCommentID
     * @param ToMemberID
     */
    public void sendComment(String Content, String ToCommentID, String ToMemberID) {
        // An empty ToCommentID marks a reply to the post itself; otherwise it names the comment
        // being answered.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ToFeedID", feedId);
        params.put("ToCommentID", ToCommentID);
        params.put("Content", Content);
        params.put("ToMemberID", ToMemberID);

        RequestManager.getRequest(BbsDetailActivity.this, TAG).startRequest(ApiEndpoints.getSnsCommentUrl(), params,
                new EntityRequestCallback(this, AddCommentEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        DebugLog.d(TAG, "onRequestSuccess ...");

                        if (requestResult instanceof AddCommentEntity) {
                            AddCommentEntity listEntity = (AddCommentEntity)requestResult;
                            // 评论成功后，需要把最新评论返回，加入评论列表
                            ArrayList<TopComment> topComments = listEntity.getData();
                            // Adds the returned comments at the top and raises the count by how
                            // many came back. For example, 10 comments plus 1 returned gives 11.
                            if (topComments != null) {
                                commentAdapter.addTopComments(topComments);

                                if (bbsItem != null) {
                                    int sizeNew = topComments.size();
                                    int temp = bbsItem.getComments() + sizeNew;
                                    bbsItem.setComments(temp);
                                    commentAdapter.setCommentCount(temp);
                                }
                                replyView.setBbsItem(bbsItem);
                                if (replyTarget == null) {
                                    if (!TextUtils.isEmpty(listEntity.msg)) {
                                        ToastUtil.showToast(listEntity.msg);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(listEntity.msg)) {
                                        ToastUtil.showToast(listEntity.msg);
                                    }
                                }
                                scrollToLastComment();
                            }

                            DebugLog.i(TAG, "post EventBbsIteChanged, bbsItem: \n"
                                    + bbsItem
                                    + ", \nTopComments: "
                                    + topComments);
                            // Posted for every successful AddCommentEntity response, even when
                            // getData returned null, so other screens can refresh the item.
                            BbsItemChangedEvent eventBbsItemChanged = new BbsItemChangedEvent();
                            eventBbsItemChanged.setBbsItem(bbsItem);
                            eventBbsItemChanged.setTopComments(topComments);
                            eventBbsItemChanged.setRefreshRequired(true);
                            EventBus.getDefault().post(eventBbsItemChanged);
                        }
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        DebugLog.d(TAG, "onRequestError, errorCode = " + errorCode + ", des = " + des);
                        // Failures are only logged, and the reply text was already cleared in
                        // send().
                        return true;
                    }
                });
    }

    private void initKeyboardListener() {
        // Treats the keyboard as shown when the screen height minus the status bar and the root
        // view's height is over 300 px. For example, 1920 − 75 − 1000 = 845 counts as shown. When
        // the post is missing, the keyboard is hidden again at once.
        replyView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int statusHeight = JsonUtil.getStatusBarHeight(BbsDetailActivity.this);
                        int screenHeight = Environment.getInstance(getApplicationContext())
                                .getScreenHeight(BbsDetailActivity.this);

                        if ((screenHeight - statusHeight - rootView.getHeight()) > 300) {
                            keyboardShown = true;
                            if (noExist) {
                                hideSoftInput();
                            }
                        } else {
                            keyboardShown = false;
                        }
                    }
                });
    }

    /**
     * Written by the replyView layout listener and read by dispatchTouchEvent.
     */
    private boolean keyboardShown;

    protected void onKeyboardHeightChanged(int height) {
        if (height == 0) {
            replyView.switchToEditMode(false);
        }
    }

    protected void hideReplyInput() {
        replyView.switchToEditMode(false);
    }

    private boolean layoutListenerRegistered = false;

    protected void registerLayoutListener() {
        // The flag keeps the listener from being added to mRoot more than once.
        if (!layoutListenerRegistered) {
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutListenerRegistered = true;
        }
    }

    /**
     * The keyboard size is the root view's height minus mRoot's height, less the content view's
     * top offset. For example, 1920 − 1120 = 800, minus a 75 top, gives 725. A difference no
     * larger than that offset means no keyboard, so the reply input leaves edit mode. Repeated
     * identical differences return early.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            try {
                int heightDiff = 0;

                heightDiff = mRoot.getRootView().getHeight() - mRoot.getHeight();

                int statusHeight = getWindow().findViewById(android.R.id.content).getTop();

                if (lastKeyboardHeight != heightDiff) {
                    lastKeyboardHeight = heightDiff;
                } else {
                    return;
                }

                if (heightDiff <= statusHeight) {
                    hideReplyInput();
                    return;
                }
                heightDiff -= statusHeight;
                onKeyboardHeightChanged(heightDiff);

            } catch (Exception e) {
                DebugLog.d(TAG, e.toString());
            }
        }
    };

    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus may be null when nothing has focus; the resulting exception is
            // caught and logged.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            DebugLog.d(TAG, "关闭输入法异常");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the keyboard is up, a touch outside the reply view closes edit mode and is
        // consumed, so it does not reach the list. Touches inside the reply view are dispatched
        // normally.
        if (keyboardShown) {
            if (!UIUtil.isInMyView(event, replyView)) {
                replyView.setHasAtInfo(false);
                replyView.switchToEditMode(false);
                return true;
            }

        }

        return super.dispatchTouchEvent(event);
    }

    // //////////////////////////// EventBus事件 //////////////////////////

    public void onEventMainThread(BbsUpdateEvent event) {
        // Any BbsUpdateEvent reporting a successful delete closes this screen; it does not check
        // which item was deleted.
        if (event.isDeleteSuccess()) {
            finish();
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(TAG, "onEventMainThread | event = " + event.getEntryLoginType());
        // Hands the login result and the adapter to BbsPraiseHandler, so it can work on this
        // screen's comment list.
        BbsPraiseHandler.handlePraiseEvent(this, commentAdapter, event);
    }

    // //////////////////////////// EventBus事件 //////////////////////////

	@Override
	protected void onStop() {
		DebugLog.i(TAG, "onStop");
		super.onStop();
	}
}
