/*
 * A vertical layout stacks the seller header, a tab bar with four titles and a pager that fills
 * the rest of the height. The tab bar and the pager drive each other: a tap on a tab moves the
 * pager, and a page change moves the tab highlight. setId hands the member id to the header and to
 * all four pages, then loads the profile. The profile's answer fills the header and the front
 * page's notice. setId, refresh and refreshUnread all end in loadProfile, which calls the
 * refresh-complete listener once per answer, on success or error.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.entity.BuyerHomeEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A seller's mall home: the seller's header, then tabs over four pages, the front page, all
 * products, the seller's live shows and the seller's posts, in the order of the default index.
 */
public class MallHomeView extends LinearLayout {

    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }

    /**
     * Also used as the request tag for every profile load this view starts.
     */
    private static final String TAG = MallHomeView.class.getSimpleName();

    private final MallHomeTopView topView;
    private final HScrollActionBar tabBar;
    private final ViewPager viewPager;
    private final MallFrontPageViewBean frontPage;
    private final MallAllProductViewBean allProductPage;
    private final LiveWebViewBean livePage;
    private final BbsListViewBean bbsPage;
    /**
     * Fixed order that every position refers to: the tab titles, setDefaultIndex and
     * isHeaderExpanded all index into it.
     */
    private final List<View> pages;
    /**
     * Set by setBuyerId or setId and sent as MemberID by loadProfile; it stays null until one of
     * them runs.
     */
    private String buyerId;
    private OnRefreshCompleteListener refreshCompleteListener;

    public MallHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topView = new MallHomeTopView(context);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tabBar = new HScrollActionBar(context);
        // The titles must stay in the same order as pages, because a tab's position is passed
        // straight to the pager.
        tabBar.setDatas(Arrays.asList("首页", "全部商品", "直播", "动态"));
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        frontPage = new MallFrontPageViewBean(context);
        allProductPage = new MallAllProductViewBean(context);
        livePage = new LiveWebViewBean(context);
        bbsPage = new BbsListViewBean(context);
        pages = Arrays.<View>asList(frontPage, allProductPage, livePage, bbsPage);

        viewPager = new ViewPager(context);
        // A ViewPager made in code has no id unless one is given, and Android saves a view's state
        // only when it has an id.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                // A page can reach instantiateItem while it is still attached, and adding a view
                // that already has a parent throws, so attached pages are returned as they are.
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With a limit of 3, all four pages stay attached, so a page keeps its loaded content and
        // scroll position when the user switches away and back.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        // A height of 0 with weight 1 gives the pager whatever height is left below the header and
        // the tab bar.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        tabBar.setItemClickListener(new HScrollActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.setSelectedIndex(position);
            }
        });
    }

    /**
     * This only records the id for the header and for later loads; unlike setId, it starts no
     * request and leaves the pages alone.
     */
    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
        topView.setMemberId(buyerId);
    }

    public void setCharactor(String charactor) {
        topView.setCharactor(charactor);
    }

    /**
     * Loads the seller's header and the pages for this member.
     */
    public void setId(String memberId) {
        // This overloads View.setId(int) with a String parameter, so a call with an int still sets
        // the Android view id instead.
        this.buyerId = memberId;
        topView.setMemberId(memberId);
        frontPage.setMemberId(memberId);
        allProductPage.setMemberId(memberId);
        livePage.setMemberId(memberId);
        bbsPage.setMemberId(memberId);
        loadProfile();
    }

    public void setDefaultIndex(int index) {
        // An index outside 0 to 3 is ignored, and the current page is kept.
        if (index >= 0 && index < pages.size()) {
            viewPager.setCurrentItem(index);
            // The tab is set directly because the pager's listener only hears real changes; for
            // example, index 0 on a fresh pager fires no onPageSelected.
            tabBar.setSelectedIndex(index);
        }
    }

    public void setOnRefreshCompleteListener(OnRefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }

    /**
     * Reloads the header and every page; the listener hears when the header has answered.
     */
    public void refresh() {
        // The pages reload on their own, and only the header request reports back, so the listener
        // says nothing about when the pages finish.
        frontPage.refresh();
        allProductPage.reload();
        bbsPage.refreshList();
        loadProfile();
    }

    /**
     * Reloads the header, whose counts and follow state may have changed on another screen.
     */
    public void refreshUnread() {
        // No request is made before an id is known.
        if (buyerId != null) {
            loadProfile();
        }
    }

    /**
     * Lets the posts page go; called as the screen closes.
     */
    public void refreshBbsList() {
        bbsPage.release();
    }

    /**
     * True while the current page's list is scrolled to its top, so that a pull down refreshes.
     */
    public boolean isHeaderExpanded() {
        AbsListView list = findList(pages.get(viewPager.getCurrentItem()));
        // A page with no list inside counts as being at its top, so pull-to-refresh still works
        // there.
        return list == null || !list.canScrollVertically(-1);
    }

    /**
     * The search is depth first in child order and returns the first AbsListView it meets, so only
     * that list decides the answer.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void loadProfile() {
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("MemberID", buyerId);
        RequestManager.getRequest(getContext(), TAG).startRequest(0, ApiEndpoints.getSellerProfileCdnUrl(), params,
                new EntityRequestCallback(getContext(), BuyerHomeEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult instanceof BuyerHomeEntity) {
                            BuyerHomeEntity entity = (BuyerHomeEntity) requestResult;
                            // The header is bound whatever the entity holds; only the notice
                            // depends on getData being non-null.
                            topView.bindData(entity);
                            if (entity.getData() != null) {
                                frontPage.setNotice(entity.getData().getNotice());
                            }
                        }
                        // This runs even when the result is not a BuyerHomeEntity, so a pending
                        // pull-to-refresh always ends.
                        notifyRefreshComplete();
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // The listener is told before the base callback handles the error, so a
                        // spinner stops even if that handling fails or shows a message.
                        notifyRefreshComplete();
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    private void notifyRefreshComplete() {
        if (refreshCompleteListener != null) {
            refreshCompleteListener.onRefreshComplete();
        }
    }
}
