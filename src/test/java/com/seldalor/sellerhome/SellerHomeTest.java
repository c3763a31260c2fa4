/*
 * Robolectric tests of a seller's pages run against a stubbed server, where each test registers
 * canned JSON answers per API path. Each test then opens a page through UserProfileOpener or a
 * page link, and builds the activity that the app started. Loading is asynchronous, so checks
 * first poll ServerRule.idleUntil on shown texts or list modes. The tests then inspect the
 * requests the server recorded.
 */
package com.seldalor.sellerhome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A seller's pages: the shop home, its activities, the seller's own home and the shop's info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SellerHomeTest {

    /**
     * Holds the answers by path and records each request, so a test can check both what the page
     * shows and what it asked for.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Answers set here serve every test, and a test that answers the same path again replaces the
     * answer, as the failing-profile test does.
     */
    @Before
    public void seller() throws Exception {
        // The assertions derive their texts from these values: Fans 120 shows as "粉丝 120",
        // ReviewCount 56 as "56条评价", and Country plus Address would read "韩国首尔".
        server.answer("api/member/seller-profile-cdn", "{\"flag\":0,\"data\":{\"MemberID\":\"7\",\"NickName\":\"小美\",\"MallName\":\"小美的店\","
                + "\"Fans\":\"120\",\"Follows\":\"8\",\"Feeds\":\"15\",\"Country\":\"韩国\",\"Address\":\"首尔\",\"ReviewCount\":\"56\","
                + "\"ProductScore\":\"4.9\",\"ServiceScore\":\"4.8\",\"LogisticScore\":\"4.7\",\"MallCreateDate\":\"2015-03-01\"}}");
        // A total of 1 with a pageSize of 20 leaves a single page, so the activities list has
        // nothing more to load.
        server.answer("api/shop-activity/activities", "{\"flag\":0,\"data\":[{\"SaleID\":\"31\",\"Title\":\"春季特惠\",\"Subject\":\"满100减20\"}],"
                + "\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}");
    }

    /**
     * Takes the next started intent off the application's shadow, which consumes it, and checks
     * that it targets the expected class. It then builds the activity with that intent through the
     * whole setup lifecycle.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void shopHomeShowsTheShopAndItsGoods() throws Exception {
        server.answer("api/mall/category-products", "{\"flag\":0,\"data\":[{\"CategoryID\":\"5\",\"Name\":\"美妆\",\"Products\":"
                + "[{\"ProductID\":\"103\",\"Subject\":\"防晒霜\",\"FinalPrice\":\"79.00\"}]}],\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        // With the last argument false the seller opens as a shop home; the assistant tests pass
        // true and get SellerHomeActivity instead.
        UserProfileOpener.openMemberHome(app, "7", "Seller", false);
        MallHomeActivity home = started(MallHomeActivity.class);

        // The shop's profile and its goods come in answers of their own.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(home).contains("防晒霜") && ShownTexts.of(home).contains("小美的店"), 5));
        // The goods request must carry the member id given to the opener.
        assertTrue(server.request("api/mall/category-products").contains("MemberID=7"));
    }

    @Test
    public void shopGoodsPageToTheEndAndPageAgainAfterARefresh() throws Exception {
        // A total of 40 at 20 per page makes two pages, so only one pull at the end is expected to
        // load more.
        String page = "{\"flag\":0,\"data\":[{\"CategoryID\":\"5\",\"Name\":\"美妆\",\"Products\":[{\"ProductID\":\"103\",\"Subject\":\"防晒霜\","
                + "\"FinalPrice\":\"79.00\"}]}],\"extra\":{\"total\":\"40\",\"page\":\"1\",\"pageSize\":\"20\"}}";
        server.answer("api/mall/category-products", page);
        UserProfileOpener.openMemberHome(app, "7", "Seller", false);
        MallHomeActivity home = started(MallHomeActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(home).contains("防晒霜"), 5));

        // The second and last page: loading ends and pulling at the end stops.
        server.answer("api/mall/category-products", page.replace("\"page\":\"1\"", "\"page\":\"2\""));
        // setRefreshing triggers the goods list's pull handler, which loads page 2. Since 2 of 2
        // pages are then loaded, the list disables pulling altogether.
        PullToRefreshBase<?> goods = ((PullToRefreshWithNoDataView) home.findViewById(R.id.pullListContainer)).getPullRefreshView();
        goods.setRefreshing(false);
        assertTrue(ServerRule.idleUntil(() -> goods.getMode() == PullToRefreshBase.Mode.DISABLED, 5));
        assertFalse(goods.isRefreshing());

        // Pulling the shop down reloads page 1, after which the next page can be pulled again.
        server.answer("api/mall/category-products", page);
        ((PullToRefreshBase<?>) home.findViewById(R.id.pull_refresh_mall_home_view)).setRefreshing(false);
        // Refreshing the outer shop view reloads page 1, which restores pulling at the end of the
        // goods list.
        assertTrue(ServerRule.idleUntil(() -> goods.getMode() == PullToRefreshBase.Mode.PULL_FROM_END, 5));
    }

    @Test
    public void shopActivitiesListFromTheShopHome() throws Exception {
        UserProfileOpener.openMemberHome(app, "7", "Seller", false);
        MallHomeActivity home = started(MallHomeActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(home).contains("春季特惠"), 5));
        // The "全部 >" row on the shop home opens the full activities list.
        assertTrue(ShownTexts.click(home.getWindow().getDecorView(), "全部 >"));

        SellerHomeActivitiesActivity activities = started(SellerHomeActivitiesActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activities).contains("春季特惠"), 5));
        // Counts requests before the pull, so any request the pull sends would raise the count.
        int sent = server.requests().size();
        // One activity in all: pulling for more sends nothing.
        activities.onPullUpToRefresh(null);
        // The condition is never met, so this only lets pending work run for the given limit
        // before the count is compared.
        ServerRule.idleUntil(() -> false, 1);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void assistantHomeShowsTheSellersProfile() throws Exception {
        // An empty feed keeps the page to the profile alone.
        server.answer("api/feed/seller-feed-list", "{\"flag\":0,\"data\":[],\"extra\":{\"total\":\"0\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        UserProfileOpener.openMemberHome(app, "7", "Seller", true);
        SellerHomeActivity home = started(SellerHomeActivity.class);

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(home).contains("小美"), 5));
        assertTrue(ShownTexts.of(home).contains("粉丝 120"));
        // The app's own assistant shows no address.
        assertFalse(ShownTexts.of(home).contains("韩国首尔"));
    }

    @Test
    public void assistantFeedPagesToItsEndAndPagesAgainAfterARefresh() throws Exception {
        // Two pages again: 40 feeds at 20 each, with page 1 holding a single post.
        server.answer("api/feed/seller-feed-list", "{\"flag\":0,\"data\":[{\"FeedID\":\"501\",\"MemberID\":7,\"Content\":\"新品到货\"}],"
                + "\"extra\":{\"total\":\"40\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        UserProfileOpener.openMemberHome(app, "7", "Seller", true);
        SellerHomeActivity home = started(SellerHomeActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(home).contains("新品到货"), 5));

        // The second and last page comes without a list; the next pull at the end loads nothing.
        server.answer("api/feed/seller-feed-list", "{\"flag\":0}");
        // Asks for page 2, which is answered with a bare flag and no data or paging extra.
        home.onPullUpToRefresh(null);
        // Waits until the page-2 request is recorded, then gives the response time to be handled.
        ServerRule.idleUntil(() -> server.requests().stream().anyMatch(r -> r.contains("page=2")), 5);
        ServerRule.idleUntil(() -> false, 1);
        // With the last page reached, a further pull at the end leaves only pulling from the start
        // enabled.
        home.onPullUpToRefresh(null);
        PullToRefreshBase<?> list = home.homePullListView.getPullRefreshView();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // A refresh starts from page 1 again, so pulling at the end works again.
        home.onPullDownToRefresh(null);
        // A pull down restarts at page 1, so both directions are enabled again.
        assertTrue(ServerRule.idleUntil(() -> list.getMode() == PullToRefreshBase.Mode.BOTH, 5));
    }

    @Test
    public void replySentOnTheAssistantHomeWithNoPostChosenSendsNothing() throws Exception {
        UserProfileOpener.openMemberHome(app, "7", "Seller", true);
        SellerHomeActivity home = started(SellerHomeActivity.class);
        // Text is typed while no post has been picked to reply to.
        home.replyView.editText.setText("好看");
        home.findViewById(R.id.replyBt).performClick();

        // No comment request is recorded, and the typed text stays in the box.
        assertNull(server.request("api/sns/comment"));
        assertEquals("好看", home.replyView.editText.getText().toString());
    }

    @Test
    public void reviewsRowOfAShopWhoseProfileFailedDoesNothing() throws Exception {
        // A failing answer replaces the shared profile, so the info page has no shop data.
        server.answer("api/member/seller-profile-cdn", "{\"flag\":1,\"msg\":\"店铺不存在\"}");
        PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://mallInfo?memberID=7");
        SellerHomeInfoActivity info = started(SellerHomeInfoActivity.class);
        ServerRule.idleUntil(() -> false, 1);
        // With no profile loaded, the reviews row is expected to start nothing.
        info.findViewById(R.id.sellerComment).performClick();

        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void shopInfoLinkShowsTheShopsScores() throws Exception {
        PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://mallInfo?memberID=7");
        SellerHomeInfoActivity info = started(SellerHomeInfoActivity.class);

        // "56条评价" comes from ReviewCount 56, and the creation date is shown as given.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(info).contains("56条评价"), 5));
        assertTrue(ShownTexts.of(info).contains("2015-03-01"));
        assertTrue(server.request("api/member/seller-profile-cdn").contains("MemberID=7"));
    }
}
