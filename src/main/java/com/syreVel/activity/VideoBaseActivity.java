/*
 * Base screen for watching a live or replayed broadcast stream, layering an overlay of seller,
 * product, comment, follow, share and like controls over the player. BroadcastMessages decides
 * live versus replay throughout. onCreate creates the live session for live streams and registers
 * for EventBus events and connectivity broadcasts. The first onResume builds the overlay lazily,
 * so the session must exist before then for the live views to be wired to it. Player callbacks
 * feed one error path: retryable errors consume a small retry budget through the throttled
 * retry(), which calls the subclass's reload(). Otherwise an error panel or dialog is shown, and
 * closing stops the session before finishing.
 */
package com.syreVel.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.NumberUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.ActionResultListener;
import com.seldalor.activity.ActionRunner;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.BusinessAction;
import com.seldalor.activity.BroadcastViewsHolder;
import com.seldalor.activity.VideoBroadcastController;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.GoodsPopWindowController;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveCommentEvent;
import com.seldalor.activity.LiveGoodsItem;
import com.seldalor.activity.LiveStateEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ProductPopup;
import com.seldalor.activity.ProductsUpdateEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.SkuBuyDialog;
import com.seldalor.activity.SwipeTouchHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.activity.ViewUpdater;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLNetworkManager;
import com.syreVel.entity.VideoBroadcast;
import com.syreVel.entity.VideoProductsItem;
import com.syreVel.view.like.DivergeView;
import com.syreVel.view.like.RippleView;
import com.readystatesoftware.viewbadger.BadgeView;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Subclasses supply reload(); the protected listener fields carry the player callbacks that drive
 * the error and retry flow.
 */
public abstract class VideoBaseActivity extends BaseActivity {
    /**
     * Uses the runtime subclass's simple name, so each concrete screen logs and reports under its
     * own name.
     */
    protected final String tag = getClass().getSimpleName();

    private static final String[] dnsHosts = {"live.hkstv.hk.lxdns.com"};

    /**
     * Supplies like-icon bitmaps to the DivergeView, chosen from likeIconIds by index.
     */
    class DivergeBitmapProvider implements DivergeView.DivergeViewProvider {

        @Override
        public Bitmap getBitmap(Object o) {
            // likeIconIds is only filled by initLikeViews, so replay screens and calls made before
            // the overlay is built get no bitmap.
            if (likeIconIds == null) {
                return null;
            }
            if (o == null) {
                // A null key means pick any icon: with ten ids this yields an index from 0 to 9.
                o = new Random().nextInt(likeIconIds.size());
            }
            int index = (Integer) o;
            // An out-of-range index yields null instead of throwing.
            if (index >= likeIconIds.size()) {
                return null;
            }
            // The element cast is needed because likeIconIds is a raw List.
            return ImageOptions.getResourceDrawable(VideoBaseActivity.this, (Integer) likeIconIds.get(index)).getBitmap();
        }
    }

    /**
     * Timestamp of the last accepted retry. It is zeroed before automatic retries so the 1000 ms
     * throttle in retry() lets them through.
     */
    private long lastRetryTime;
    /**
     * Automatic retries left for retryable player errors. It is reset to 3 whenever buffering
     * progress arrives.
     */
    private int retryCount = 3;

    /**
     * Hides the error panel first, then reloads at most once per second. For example, a second tap
     * 400 ms after an accepted retry only hides the panel and does not reload.
     */
    protected void retry() {
        hideError();

        long temp = System.currentTimeMillis();
        if (temp - lastRetryTime > 1000) {
            lastRetryTime = temp;
            reload();
        }
    }

    protected abstract void reload();

    /**
     * Member id seen at creation or at the last resume. onResume compares against it to detect a
     * login or an account switch.
     */
    private String savedInfo;
    private SwipeTouchHelper bottomPanel;
    private GoodsPopWindowController skuPopWindow;

    @Override
    public String getPageName() {
        return tag;
    }

    @Override
    public void initTopView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the live session must exist before the overlay is built in
        // onResume, because initAboveViews only inflates and binds the live views when liveSession
        // is non-null.
        super.onCreate(savedInstanceState);

        AnalyticsHelper.onEventWithLog(VideoBaseActivity.this, BroadcastMessages.isLiveVideo() ? "videolive_detail" : "videoreview_detail");

        try {
            // Pre-resolves the stream hosts for the player. A resolution failure is only logged
            // and does not stop the screen.
            PLNetworkManager.getInstance().startDnsCacheService(this, dnsHosts);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        UserManager infoHelper = UserManager.getInstance();
        savedInfo = infoHelper.getMemberId();

        // Registration makes the onEventMainThread methods below receive posted events; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        initLiveSession();
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: EventBus, the DNS cache service, the live session and the
        // connectivity receiver are all released here. The session is nulled so later callbacks
        // skip it.
        EventBus.getDefault().unregister(this);

        PLNetworkManager.getInstance().stopDnsCacheService(this);
        if (liveSession != null) {
            liveSession.release();
            liveSession = null;
        }
        bottomPanel = null;
        unregisterNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isPaused is cleared here so showToast works again while the screen is visible.
        setCurrentPageRefererCode(PageVersionMap.getVersion("VIDEO_LIVE_PAGE"));
        isPaused = false;

        // The first call also builds the overlay through initAboveViews.
        setAboveRootVisible(true);

        if (liveSession != null) {
            UserManager infoHelper = UserManager.getInstance();
            String temp = infoHelper.getMemberId();
            // Re-requests server info only when a non-empty member id differs from the saved one.
            // For example, null at creation then "123" after login triggers the request, while
            // logging out (empty id) does not.
            if (!TextUtils.isEmpty(temp) && !temp.equalsIgnoreCase(savedInfo)) {
                savedInfo = temp;
                liveSession.requestServerInfo(this, true);
            }
        }

        if (skuPopWindow != null) {
            // When the pop window controller reports position 1, the product list is reopened once
            // and the position reset, so the next resume does not reopen it again.
            if (skuPopWindow.getPosition() == 1) {
                openProducts();
                skuPopWindow.resetPosition();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The toast reference is dropped on pause; showToast creates a fresh one after resume.
        toast = null;
        isPaused = true;
    }

    /**
     * Starts true, so toasts requested before the first onResume are dropped.
     */
    private boolean isPaused = true;

    @Override
    public void onBackPressed() {
        // Back first dismisses an open SKU pop window. Only when none is showing does it ask for
        // confirmation to close.
        if (skuPopWindow != null && skuPopWindow.isPopWindowShowing()) {
            skuPopWindow.dismissPopWindow();
        } else {
            showCloseDialog();
        }
    }

    public void onEventMainThread(ProductsUpdateEvent event) {
        updateProductsBadge(event.getProducts());
    }

    public void onEventMainThread(LiveStateEvent event) {
        // Opens the product list only while the overlay is visible.
        if (aboveRootView.getVisibility() == View.VISIBLE) {
            openProducts();
        }
    }

    public void onEventMainThread(final LiveGoodsItem event) {
        // The controller and its listener are created once and reused for every later goods event.
        if (skuPopWindow == null) {
            SkuBuyDialog.SelectionListener popWindowListener = new SkuBuyDialog.SelectionListener() {

                @Override
                public void onSelectionChanged(int selAttrIndex1, String attrValue1, int selAttrIndex2, String attrValue2) {

                }

                @Override
                public void onPreShow() {
                }

                @Override
                public void onDismissed(int commitType) {
                    // commitType 1 and 2 are each counted under their own analytics event.
                    if (commitType == 1) {//buy
                        AnalyticsHelper.onEventCount(VideoBaseActivity.this, "videolive_detail_sku_buy");
                    } else if (commitType == 2) {//cart
                        AnalyticsHelper.onEventCount(VideoBaseActivity.this, "videolive_detail_sku_cart");
                    }

                    // Every outcome other than 1 returns the viewer to the product list, including
                    // 2 and any other value.
                    if (commitType != 1) {
                        openProducts();
                    }
                }

            };

            skuPopWindow = new GoodsPopWindowController(popWindowListener);
        }

        // The pop window is anchored to the overlay root view.
        skuPopWindow.showPopWindow(this, event.getGoodsItem(), aboveRootView);
    }

    protected void setAboveRootVisible(boolean isShow) {
        // Builds the overlay lazily. If the layout has no overlay root, the field stays null,
        // visibility is skipped, and initialisation is retried on the next call.
        if (aboveRootView == null) {
            initAboveViews();
        }
        if (aboveRootView != null) {
            int visibility = isShow ? View.VISIBLE : View.GONE;
            aboveRootView.setVisibility(visibility);
        }
    }

    private View aboveRootView;
    private View closeButton;

    private View productsButton;
    private BadgeView productsBadge;
    private View msgButton;
    private View followButton;
    private ImageView sellerIcon;

    private View likeContainer;
    private RippleView rippleView;
    private List likeIconIds;
    private DivergeView divergeView;
    private View shareButton;
    private View likeButton;
    private View likeBgLayout;

    private ValueAnimator likeScaleAnimator;
    private TextView likeCountTv;

    private View errorView;
    private TextView errorTextView;
    private View retryButton;
    private View errorBackButton;

    private BusinessAction followRequest;

    private void initAboveViews() {
        aboveRootView = findViewById(R.id.videoAboveRoot);

        // Without the overlay root nothing else is bound, and the other overlay fields stay null.
        if (aboveRootView == null) {
            DebugLog.e(tag, "mAboveRootView == null !!!");
            return;
        }

        // The swipe helper on the overlay is only created for live streams.
        if (BroadcastMessages.isLiveVideo()) {
            bottomPanel = new SwipeTouchHelper(this, aboveRootView);
        }

        closeButton = findViewById(R.id.video_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCloseDialog();
            }
        });

        productsButton = findViewById(R.id.video_products);
        productsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProducts();
            }
        });
        // Shows the badge with the product count already known when the overlay is built. Later
        // changes arrive through ProductsUpdateEvent.
        updateProductsBadge(BroadcastMessages.getProductsItems());

        msgButton = findViewById(R.id.video_msg);
        msgButton.setVisibility(View.VISIBLE);
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openComment();
            }
        });

        followButton = findViewById(R.id.video_gz);
        boolean isFollowed = BroadcastMessages.isFollowed();
        // An already followed seller has the follow button hidden with no listener attached.
        if (isFollowed) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    follow();
                }
            });
        }

        sellerIcon = (ImageView) findViewById(R.id.videoSellerIcon);
        sellerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSellerHome();
            }
        });

        String headImageUrl = BroadcastMessages.getAnchorAvatar();
        // The avatar is only requested when a URL exists, and it is loaded with the circular image
        // option.
        if (!TextUtils.isEmpty(headImageUrl)) {
            RequestManager.getImageRequest(this).startImageRequest(headImageUrl, sellerIcon, ImageOptions.getCircleOption(this), null);
        }

        TextView mSellerNameTv = (TextView) findViewById(R.id.videoSellerNameTv);
        if (!TextUtils.isEmpty(BroadcastMessages.getMallName())) {
            mSellerNameTv.setText(BroadcastMessages.getMallName());
        }

        boolean isLive = BroadcastMessages.isLiveVideo();
        TextView videoStatuTv = (TextView) findViewById(R.id.videoStatuTv);
        // The status icon and text are chosen by live versus replay.
        int resID = isLive ? R.drawable.icon_video_status_zb : R.drawable.icon_video_status_fh;
        Drawable tempD = getResources().getDrawable(resID);
        videoStatuTv.setCompoundDrawablesWithIntrinsicBounds(tempD, null, null, null);
        videoStatuTv.setText(isLive ? "\u76f4\u64ad\u4e2d" : "\u91cd\u64ad");


        TextView mPeopleNumTv = (TextView) findViewById(R.id.peopleNumTv);
        // Live streams get the like controls and, when a session exists, the live message list and
        // product popup. Replays instead show a viewer count.
        if (isLive) {
            initLikeViews();
            if (liveSession != null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.videoLiveVs);
                // initAboveViews only runs while aboveRootView is null, so the stub is inflated at
                // most once.
                View liveViews = viewStub.inflate();

                ListView videoMsgLv = (ListView) liveViews.findViewById(R.id.videoMsgLv);

                // The holder receives the like count, viewer count, message list and diverge views
                // so the session can update them through setViewsHolder.
                liveUpdater = new BroadcastViewsHolder(this, likeCountTv, mPeopleNumTv, videoMsgLv, divergeView);
                ViewUpdater<VideoBroadcast> barragePopup = new ProductPopup();
                barragePopup.init(liveViews.findViewById(R.id.vProductRoot));
                liveUpdater.registerUpdater(9, barragePopup);
                liveSession.setViewsHolder(liveUpdater);
                // Pushes the connectivity state last recorded by the receiver into the newly wired
                // session.
                liveSession.onNetStateChanged(isNetworkConnected);
            }
        } else {
            Double userCounts = NumberUtil.StringToDouble(BroadcastMessages.getMaxUserCount());
            // The viewer count is only shown when it parses to a positive number; zero or an
            // unparseable value hides the label.
            if (userCounts > 0) {
                mPeopleNumTv.setText("\u89c2\u770b\u6570 " + BroadcastMessages.getMaxUserCount());
            } else {
                mPeopleNumTv.setVisibility(View.GONE);
            }
        }

        errorView = findViewById(R.id.video_error);
        errorTextView = (TextView) findViewById(R.id.videoErrorTv);
        retryButton = findViewById(R.id.video_error_retry);
        // The error panel's buttons are optional in the layout, so each is null-checked before
        // wiring.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
        errorBackButton = findViewById(R.id.video_error_back);
        if (errorBackButton != null) {
            errorBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
    }

    private void initLikeViews() {
        // Ten icon ids; the random indices used by the provider and the tap handler range over
        // these.
        likeIconIds = new ArrayList<Integer>();
        likeIconIds.add(R.drawable.live_like_icon_1);
        likeIconIds.add(R.drawable.live_like_icon_2);
        likeIconIds.add(R.drawable.live_like_icon_3);
        likeIconIds.add(R.drawable.live_like_icon_4);
        likeIconIds.add(R.drawable.live_like_icon_5);
        likeIconIds.add(R.drawable.live_like_icon_6);
        likeIconIds.add(R.drawable.live_like_icon_7);
        likeIconIds.add(R.drawable.live_like_icon_8);
        likeIconIds.add(R.drawable.live_like_icon_9);
        likeIconIds.add(R.drawable.live_like_icon_10);

        likeBgLayout = findViewById(R.id.like_bg_layout);
        likeContainer = findViewById(R.id.like_container_layout);
        likeContainer.setVisibility(View.VISIBLE);
        rippleView = (RippleView) findViewById(R.id.like_ripple_view);
        divergeView = (DivergeView) findViewById(R.id.diverge_view);

        rippleView.setRippleColor(R.color.color_ff4d6a);
        rippleView.setRippleType(RippleView.RippleType.DOUBLE);

        //布局完成后才能取到控件的宽度
        divergeView.post(new Runnable() {
            @Override
            public void run() {
                // The end point is the horizontal centre at the top edge of the view.
                divergeView.setEndPoint(new PointF(divergeView.getMeasuredWidth() / 2, 0));
                divergeView.setDivergeViewProvider(new DivergeBitmapProvider());
                //需要调用一次
                divergeView.setDiverges();
            }
        });

        shareButton = findViewById(R.id.video_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        likeButton = findViewById(R.id.video_like);
        likeButton.setVisibility(View.VISIBLE);
        // Taps are taken on the background layout, not on likeButton itself. Each tap plays the
        // ripple and a random icon, while onLike throttles the counted like.
        likeBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ripple starts from the centre of the ripple view.
                rippleView.startRipple(rippleView.getMeasuredWidth() / 2, rippleView.getMeasuredHeight() / 2);
                int index = new Random().nextInt(likeIconIds.size());
                divergeView.setDiverges(index);
                divergeView.startDiverges();

                // The visual effects run on every tap, but onLike counts at most one like per 200
                // ms.
                onLike();

                playLikeAnimation();
            }
        });

        likeCountTv = (TextView) findViewById(R.id.videoLikeTv);
        likeCountTv.setText(BroadcastMessages.getLikeCountText());
    }

    private void playLikeAnimation() {
        // The animator is created once and reused for every tap.
        if (likeScaleAnimator == null) {
            // The scale goes 0.4, 1.0, 0.9, 1.0 linearly over 500 ms after a 180 ms delay, applied
            // equally to X and Y.
            likeScaleAnimator = ValueAnimator.ofFloat(0.4f, 1.0f, 0.9f, 1.0f);
            likeScaleAnimator.setInterpolator(new LinearInterpolator());
            likeScaleAnimator.setDuration(500);
            likeScaleAnimator.setStartDelay(180);
            likeScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    likeButton.setScaleX((Float) valueAnimator.getAnimatedValue());
                    likeButton.setScaleY((Float) valueAnimator.getAnimatedValue());
                }
            });
            likeScaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        // A tap during a running animation does not restart it, so rapid taps give one pulse.
        if (!likeScaleAnimator.isRunning()) {
            likeScaleAnimator.start();
            likeButton.invalidate();
        }
    }

    private void initLiveSession() {
        // Only live streams get a session, and only one per activity.
        if (BroadcastMessages.isLiveVideo() && liveSession == null) {
            liveSession = new VideoBroadcastController(this, BroadcastMessages.getLiveId());
        }
    }

    private void handlePlayError(String errorMsg, boolean isNeedRetry) {
        // Retryable errors first use up the retry budget silently. With retryCount 3, three
        // consecutive retryable errors each trigger a reload and the fourth shows the error panel.
        // The budget is restored by any buffering update.
        if (isNeedRetry && retryCount > 0) {
            // Zeroing lastRetryTime lets retry() pass its one-second throttle immediately.
            lastRetryTime = 0;
            retryCount--;
            retry();
        } else {
            showError(errorMsg, isNeedRetry);
        }
    }

    private void showError(String errorMsg, boolean isNeedRetry) {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // The event is only posted when an error panel exists to be shown.
            EventBus.getDefault().post(new LiveCommentEvent());
        }

        if (retryButton != null) {
            // The retry button is shown only for retryable errors.
            retryButton.setVisibility(!isNeedRetry ? View.GONE : View.VISIBLE);
        }

        if (errorTextView != null) {
            errorTextView.setText(errorMsg);
        }
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // On a live stream, reaching the end is handled as a retryable load failure. A replay
            // shows the completed dialog instead.
            if (BroadcastMessages.isLiveVideo()) {
                handlePlayError("\u6682\u65f6\u65e0\u6cd5\u52a0\u8f7d", true);
            } else {
                showCompletedDialog();
            }
        }
    };

    protected PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
            // Any buffering progress counts as recovery: the throttle and retry budget are reset
            // and the error panel is hidden.
            lastRetryTime = 0;
            retryCount = 3;
            DebugLog.d(tag, "onBufferingUpdate: " + i + "%");
            hideError();
        }
    };

    protected PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int rst) {
            DebugLog.e(tag, "Error happened, errorCode = " + rst);
            String errorMsg;
            // Only codes -2002, -2001, -110, -11 and -5 are marked retryable. Every other code,
            // including the default branch, goes straight to the error panel with the retry button
            // hidden.
            boolean isNeedRetry = false;

            // Cleared so an automatic retry from handlePlayError is not blocked by a recent manual
            // one.
            lastRetryTime = 0;

            switch (rst) {
                case -875574520:
                    errorMsg = "404\u9519\u8bef\uff0c\u64ad\u653e\u5730\u5740\u672a\u627e\u5230";
                    break;

                case -825242872:
                    errorMsg = "\u597d\u50cf\u8d70\u9519\u623f\u95f4\u5566\uff01\u67e5\u770b\u5176\u5b83\u76f4\u64ad\uff01";
                    break;

                case -541478725:
                    errorMsg = "\u64ad\u653e\u5217\u8868\u4e3a\u7a7a\uff0c\u6ca1\u6709\u53ef\u64ad\u653e\u8d44\u6e90";
                    break;

                case -2002:
                    errorMsg = "\u6682\u65f6\u65e0\u6cd5\u52a0\u8f7d\uff0c\u5237\u65b0\u8bd5\u8bd5";
                    isNeedRetry = true;
                    break;

                case -2001:
                    errorMsg = "\u8bfb\u53d6\u8d85\u65f6\uff0c\u5237\u65b0\u8bd5\u8bd5";
                    isNeedRetry = true;
                    break;

                case -111:
                    errorMsg = "\u62b1\u6b49\u94fe\u63a5\u5730\u5740\u65e0\u6cd5\u8fd4\u56de!";
                    break;

                case -110:
                    errorMsg = "\u62b1\u6b49\u94fe\u63a5\u8d85\u65f6\uff0c\u5237\u65b0\u8bd5\u8bd5";
                    isNeedRetry = true;
                    break;

                case -11:
                    errorMsg = "\u62fc\u547d\u52a0\u8f7d\u4e2d\uff0c\u5237\u65b0\u8bd5\u8bd5";
                    isNeedRetry = true;
                    break;

                case -5:
                    errorMsg = "\u7f51\u7edc\u9519\u8bef\uff0c\u5237\u65b0\u8bd5\u8bd5";
                    isNeedRetry = true;
                    break;

                case -2:
                    errorMsg = "\u62b1\u6b49\u94fe\u63a5\u5730\u5740\u9519\u8bef";
                    break;

                default:
                    errorMsg = "\u62b1\u6b49\u9047\u5230\u4e86\u672a\u77e5\u9519\u8bef";
                    break;
            }

            handlePlayError(errorMsg, isNeedRetry);
            return true;
        }
    };

    private void openSellerHome() {
        AnalyticsHelper.onEventWithLog(this, BroadcastMessages.isLiveVideo() ? "videolive_detail_seller_on" : "videoreview_detail_seller_on");// 卖家

        Intent intent = new Intent();
        // The seller's member id is passed as the "buyer_id" extra together with the fixed home
        // character type and default tab index 0.
        String memberId = BroadcastMessages.getSellerMemberId();

        intent.setClass(this, MallHomeActivity.class);
        intent.putExtra("buyer_id", memberId);
        intent.putExtra("home_charactor", "type_haimi_seller");
        intent.putExtra("default_index", 0);
        startActivity(intent);
    }

    private void share() {
        AnalyticsHelper.onEventWithLog(this, "videolive_detail_share");// 分享

        // The share text wraps the mall name in fixed literal text; the anchor avatar is used as
        // the share icon.
        String content = "看海淘直播，上示例严选！" + BroadcastMessages.getMallName()
                + "正在示例直播，快来看看吧！";
        String liveSmallIconUrl = BroadcastMessages.getAnchorAvatar();
        ShareHelper.shareVideo(this, content, liveSmallIconUrl, BroadcastMessages.getShareUrl());
    }

    private void showCloseDialog() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.tip_video_close));
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });
        // Cancel has no listener, so it only dismisses the dialog and leaves the stream running.
        builder.setCancelButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void follow() {
        // Logged-out users are sent to the login screen instead of following.
        if (!PageHelper.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(this, LoginDialogActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        } else {
            String followId = BroadcastMessages.getSellerMemberId();

            AnalyticsHelper.onEventWithLog(this, "videolive_detail_follow");

            // The request object is built once and reused. Its prepare hook logs an extra
            // analytics event tagged with the seller feed value.
            if (followRequest == null) {
                followRequest = new BusinessAction(this, ApiEndpoints.getFollowMemberUrl()) {
                    @Override
                    public void prepare() {
                        AnalyticsHelper.onEventWithLog(VideoBaseActivity.this, "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());
                    }
                };
            }

            // A follow tap while the previous request is still running is ignored, which prevents
            // duplicate requests.
            if (!ActionRunner.isActionRunning(followRequest)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FollowUID", followId);
                ActionResultListener listener = new ActionResultListener(this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {

                        // INVISIBLE keeps the button's layout space, unlike the GONE used when the
                        // seller was already followed at build time.
                        followButton.setVisibility(View.INVISIBLE);

                        return super.onRequestSuccess(requestResult);
                    }

                };
                ActionRunner.execute(followRequest, params, listener);
            }
        }
    }

    private void openComment() {

        AnalyticsHelper.onEventWithLog(this, BroadcastMessages.isLiveVideo() ? "videolive_detail_comment" : "videoreview_detail_comment");

        if (!PageHelper.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(this, LoginDialogActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        } else {
            // Live streams open the message-sending screen. Replays open a chat with the seller,
            // passing the seller's id, mall name and avatar.
            if (BroadcastMessages.isLiveVideo()) {
                Intent intent = new Intent(this, VideoMsgSendActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", BroadcastMessages.getSellerMemberId());
                intent.putExtra("NickName", BroadcastMessages.getMallName());
                intent.putExtra("Avatar", BroadcastMessages.getAnchorAvatar());
                startActivity(intent);
            }
        }
    }

    private void openProducts() {

        // Nothing happens when the product list is null or empty, so the analytics event is only
        // logged for an actual open.
        if (BroadcastMessages.getProductsItems() != null && BroadcastMessages.getProductsItems().size() > 0) {
            DebugLog.d(tag, "toProducts");

            AnalyticsHelper.onEventWithLog(this, BroadcastMessages.isLiveVideo() ? "videolive_detail_product" : "videoreview_detail_product");

            Intent intent = new Intent(this, VideoProductsActivity.class);
            startActivity(intent);
        }
    }

    private long lastLikeTime = 0;

    private void onLike() {
        DebugLog.e(tag, "toLike ... ");

        long curTime = System.currentTimeMillis();
        // Likes within 200 ms of the last counted one are ignored. For example, taps at 0, 150 and
        // 250 ms count the first and third only.
        if (curTime - lastLikeTime > 200) {

            AnalyticsHelper.onEventWithLog(this, "videolive_detail_like");

            lastLikeTime = curTime;
            incrementLikeCount();

            if (liveSession != null) {
                // The local count is bumped before the session is notified, so the label updates
                // even without a live session.
                liveSession.sendHeartbeat();
            }
        }
    }

    private void incrementLikeCount() {
        if (likeCountTv != null) {
            String countsOld = likeCountTv.getText().toString();
            // Parses the current label and adds one; for example "12" becomes 13.
            int temp = (int) NumberUtil.StringToDouble(countsOld) + 1;
            DebugLog.d("updateLikeNumTv", "old : " + countsOld + " , now  :" + temp);
            likeCountTv.setText("" + temp);
        }
    }

    private void closeActivity() {

        if (liveSession != null) {
            // The session is stopped here but released only in onDestroy.
            liveSession.stop();
        }

        finish();
    }

    private BroadcastReceiver networkReceiver;
    /**
     * Last connectivity state seen by the receiver; initAboveViews reads it to seed the session.
     */
    private volatile boolean isNetworkConnected;
    private VideoBroadcastController liveSession;
    private BroadcastViewsHolder liveUpdater;

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Mobile and Wi-Fi are checked separately so the dialogs below can tell mobile
                // data from no network at all.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 没有对应网卡的设备上返回 null
                boolean wifiConnected = wifi != null && wifi.isConnected();
                boolean gprsConnected = gprs != null && gprs.isConnected();

                DebugLog.e(tag, "wifi.isConnected : " + wifiConnected + " gprs.isConnected :" + gprsConnected);

                // The session is informed of every change, whether or not a dialog follows.
                isNetworkConnected = wifiConnected || gprsConnected;
                if (liveSession != null) {
                    liveSession.onNetStateChanged(isNetworkConnected);
                }

                // Wi-Fi needs no dialog. Mobile data alone asks whether to continue, and no
                // connection asks the user to close. A dialog is shown for each broadcast that
                // matches.
                if (!wifiConnected) {
                    if (gprsConnected) {
                        showMobileDataDialog();
                    } else {
                        showDisconnectedDialog();
                    }
                }
            }
        };

        IntentFilter mNetFilter = new IntentFilter();
        mNetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, mNetFilter);
    }

    private void unregisterNetworkReceiver() {
        // Paired with registerNetworkReceiver in onCreate.
        unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    private void showDisconnectedDialog() {
        EventBus.getDefault().post(new LiveCommentEvent());
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, true);
        builder.setTitle(getString(R.string.tip_video_net_disconnected));
        builder.setCancelable(false);
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });
        builder.show();
    }

    private void showMobileDataDialog() {
        EventBus.getDefault().post(new LiveCommentEvent());
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.tip_video_net_mobile));
        builder.setConfirmButton(getString(R.string.action_video_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (liveSession != null) {
                    // Continuing over mobile data tells the session the network is usable.
                    liveSession.onNetStateChanged(true);
                }
            }
        });
        builder.setCancelButton(getString(R.string.action_video_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });

        builder.show();
    }

    public void showStoppedDialog() {
        EventBus.getDefault().post(new LiveCommentEvent());
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, true);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.tip_video_stoped));
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls finish directly rather than closeActivity, so stop() is not called on the
                // session here; release happens in onDestroy.
                finish();
            }
        });

        builder.show();
    }

    public void showCompletedDialog() {
        EventBus.getDefault().post(new LiveCommentEvent());
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, true);
        builder.setTitle(getString(R.string.tip_video_completed));
        builder.setCancelable(false);
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the retry throttle timestamp before finishing.
                lastRetryTime = 0;
                finish();
            }
        });
        builder.show();
    }

    private Toast toast = null;

    /**
     * Does nothing while paused. Otherwise it posts to the UI thread, so player callbacks can call
     * it from any thread.
     */
    protected void showToast(final String tips) {
        if (!isPaused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the previous toast makes a new message replace it instead of
                    // queueing behind it.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(VideoBaseActivity.this, tips,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    private void updateProductsBadge(ArrayList<VideoProductsItem> productsItems) {
        // The badge is created lazily on first use and reused afterwards.
        if (productsBadge == null) {
            productsBadge = new BadgeView(this, productsButton);
            productsBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            productsBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // A null list counts as 0, and the badge stays visible even at zero.
        int count = productsItems == null ? 0 : productsItems.size();
        productsBadge.setText("" + count);
        productsBadge.setVisibility(View.VISIBLE);

        productsBadge.a();
    }
}
