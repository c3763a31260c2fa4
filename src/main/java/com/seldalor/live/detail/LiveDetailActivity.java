/*
 * Shows live broadcast details in a vertical pager, one `TaoLiveDetailView` per broadcast in the
 * list passed by the caller, or a single page when no list of more than one entry is given. Only
 * the starting page loads its data in `onCreate`; previous/next clicks move `currentIndex`, scroll
 * the pager, and load the target page after the scroll animation. Each page reports its loaded
 * entity through `onLiveDetailChanged`. Only the report for `currentIndex` is kept and used for
 * the title and for sharing.
 */
package com.seldalor.live.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.LiveDetailPagerAdapter;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.VerticalViewPager;
import com.seldalor.live.detail.entity.LiveDetailEntity;
import com.seldalor.live.detail.view.TaoLiveDetailNextLive;
import com.seldalor.live.detail.view.TaoLiveDetailPreLive;
import com.seldalor.live.detail.view.TaoLiveDetailView;
import com.seldalor.live.list.entity.LiveListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class LiveDetailActivity extends BaseActivity implements TaoLiveDetailNextLive.NextLiveClickListener,
        TaoLiveDetailPreLive.PreLiveClickListener, TaoLiveDetailView.LiveDetailChangeListener {
    private static final String TAG = LiveDetailActivity.class.getSimpleName();

    /**
     * `onCreate` calls `initDetailViews` only after the adapter is set, because `initDetailViews`
     * pushes pages into this pager and scrolls it.
     */
    private VerticalViewPager viewPager;    // 滑动视图

    private String castId;

    private ArrayList<LiveListItem> castIdList;    // 淘直播列表

    /**
     * Holds the views in `detailViews` and serves them as the pager's pages.
     */
    private LiveDetailPagerAdapter pagerAdapter;

    private List<TaoLiveDetailView> detailViews;

    private TaoLiveDetailView currentDetailView;    // 当前页面

    /**
     * Cleared when a page is selected and refilled from the current page's entity in
     * `onLiveDetailChanged`.
     */
    private String endTimeStamp;    // 结束时间

    /**
     * Position of the shown broadcast in `detailViews`. It also filters which
     * `onLiveDetailChanged` reports are accepted.
     */
    private int currentIndex = 0;

    /**
     * Entity of the current page. It stays null until that page reports, and sharing is skipped
     * while it is null.
     */
    private LiveDetailEntity detailEntity;    // 直播详情

    private ScheduledExecutorService scheduler = null;

    /**
     * Scroll duration in ms for the pager. Also used as the delay before a newly reached page
     * loads its data.
     */
    private int animationTime = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_livedetail, null);
        addContentView(view);
        AnalyticsHelper.onEventWithLog(this, "live_detail");
        viewPager = (VerticalViewPager) findViewById(R.id.live_detail_viewpager);
        pagerAdapter = new LiveDetailPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        initDetailViews();
        viewPager.initScroller();
        viewPager.setAnimationTime(animationTime);
        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            // The title and end time are cleared on every page change. They are set again only
            // when the new current page reports its entity.
            @Override
            public void onPageSelected(int position) {
                endTimeStamp = "";
                topView.setTitle("");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPageRefererCode(PageVersionMap.getVersion("LIVE_DETAIL"));
    }

    /**
     *  获取列表数据
     */
    private void initDetailViews() {
        // The id of the broadcast to open first, plus the optional list of broadcasts the user can
        // page through.
        castId = getIntent().getStringExtra("CastID");
        castIdList = (ArrayList<LiveListItem>) getIntent().getSerializableExtra("CastIDList");
        // 如果有参数传递

        Uri uri = getIntent().getData();

        // A link URI supplies the id only when the `CastID` extra is null or empty, so an explicit
        // extra takes precedence.
        if (uri != null && (castId == null || "".equals(castId))) {
            castId = uri.getQueryParameter("castID");
        }

        detailViews = new ArrayList<TaoLiveDetailView>();
        // With two or more items, one page per item is built. The start page is the one whose id
        // equals `castId`, and if none matches, `currentIndex` stays 0.
        if (castIdList != null && castIdList.size() > 1) {
            // 传递有数据过来
            for (int i = 0; i < castIdList.size(); i++) {
                final TaoLiveDetailView taoLiveDetailView = new TaoLiveDetailView(this);
                detailViews.add(taoLiveDetailView);
                // 设置初始化的值
                taoLiveDetailView.setLiveList(i, castIdList, castIdList.get(i).getCastID());

                if (castIdList.get(i).getCastID().equals(castId)) {
                    currentIndex = i;
                    currentDetailView = taoLiveDetailView;
                }
                taoLiveDetailView.setOnPreLiveClick(this);
                taoLiveDetailView.setOnNextLiveClick(this);
                taoLiveDetailView.setOnLiveDetailChangeListener(this);
            }
        } else {
            // With a null list or one item, a single page shows `castId`. `currentIndex` stays 0,
            // so the lines below pick this page.
            final TaoLiveDetailView taoLiveDetailView = new TaoLiveDetailView(this);
            taoLiveDetailView.setLiveList(0, castIdList, castId);
            detailViews.add(taoLiveDetailView);
            // 当前页面就是 view
            currentDetailView = taoLiveDetailView;
            taoLiveDetailView.setOnPreLiveClick(this);
            taoLiveDetailView.setOnNextLiveClick(this);
        }
        pagerAdapter.setViews(detailViews);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
        currentDetailView = detailViews.get(currentIndex);
        // Only the start page loads now. Other pages load when the previous/next handlers reach
        // them.
        currentDetailView.initDetailList();
        // 设置淘直播详情改变
        currentDetailView.setOnLiveDetailChangeListener(this);
    }

    @Override
    public String getPageName() {
        return "live_detail";
    }

    @Override
    public void initTopView() {
        topView.getTitle().setTextColor(getResources().getColor(R.color.text_title));
        topView.getSecondTitle().setTextColor(getResources().getColor(R.color.text_title));
        topView.getSecondTitle().setVisibility(View.GONE);
        topView.showLeftIcon();
        topView.showRightIconContainer();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLeftImg().getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = UIUtil.dip2px(this, 11);
        layoutParams.leftMargin = UIUtil.dip2px(this, 11);
        topView.setMessageHidden(true);
        topView.setRightIconBgDrawable(getResources().getDrawable(R.drawable.fenxiang_big_selector));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
                // Shares only after the current page has reported an entity with data. The image
                // is the first goods thumbnail, or an empty string when there are none.
                if (detailEntity == null || detailEntity.getData() == null) {
                    return;
                }
                AnalyticsHelper.onEventCount(LiveDetailActivity.this, "live_detail_shareLive");
                // 分享
                String img = "";
                if (currentDetailView != null && currentDetailView.getGoodsListItems() != null
                        && currentDetailView.getGoodsListItems().size() > 0) {
                    img = currentDetailView.getGoodsListItems().get(0).getPicturesThumb();
                }
                ShareHelper.shareLive(LiveDetailActivity.this, detailEntity.getData().getCountry(),
                        ApiEndpoints.getCastDetailPageUrl(detailEntity.getData().getCastID()), img);
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                // 关闭
                finish();
            }
        });

        topView.postInvalidate();
    }

    /**
     * Moves back one page if possible. The page's data is loaded after `animationTime` ms, so
     * loading starts once the scroll has finished.
     */
    @Override
    public void onPreLiveClick() {
        // 上一页
        if (currentIndex > 0 && detailViews.size() > 0) {
            currentIndex--;
            // 等于用户换页了
            viewPager.setCurrentItem(currentIndex, true);
            viewPager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reads `currentIndex` when it runs, not when it was posted, so a second click
                    // within the delay loads the newer index.
                    detailViews.get(currentIndex).initDetailList();
                }
            }, animationTime);
        }
    }

    @Override
    public void onNextLiveClick() {
        // 下一页
        if (currentIndex < detailViews.size() - 1) {
            currentIndex++;
            viewPager.setCurrentItem(currentIndex, true);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailViews.get(currentIndex).initDetailList();
                }
            }, animationTime);// 延时展现
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages that are not at `currentIndex` may still report, for example while loading in the
     * background. Their results are ignored so the title and share data always match the visible
     * page.
     */
    @Override
    public void onLiveDetailChanged(int index, LiveDetailEntity liveDetailEntity) {
        // 淘直播详情改变
        if (currentIndex == index) {
            detailEntity = liveDetailEntity;
            if (detailEntity != null && detailEntity.getData() != null) {
                topView.setTitle(detailEntity.getData().getSubject());

                endTimeStamp = detailEntity.getData().getEndTimeStamp();
            }
        }
    }
}
