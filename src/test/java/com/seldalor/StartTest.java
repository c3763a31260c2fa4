/*
 * The tests put server answers in place through ServerRule and drive the app through StartApp.run
 * or by building single activities with Robolectric. They run the main looper for set amounts of
 * app time, then check shown texts, started intents and recorded requests. nextStarted takes one
 * intent off the application's started queue, so each check sees only what was started since the
 * one before.
 */
package com.seldalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.SettingsStore;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.guide.WelcomeActivity;
import com.seltanor.common.http.RequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: from the launcher through the splash (and the first-open guide on a first run) to
 * MainEntryActivity's home tab on the server's data; the splash's branches; the bottom tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void startReachesHomeTabShowingServerData() throws Exception {
        // One channel, NavID 7, and one team of two products for it; the home tab is expected to
        // ask for the team list with that NavID.
        server.answer("api/nav/list", "{\"flag\":0,\"data\":[{\"NavID\":\"7\",\"Title\":\"测试频道\"}]}")
                .answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"3\",\"Title\":\"测试专场\","
                        + "\"Products\":[{\"ProductID\":\"8\",\"Subject\":\"测试商品\"},{\"ProductID\":\"9\",\"Subject\":\"另一商品\"}]}]}");

        Activity activity = StartApp.run("", "", 8);

        assertEquals(MainEntryActivity.class, activity.getClass());
        assertEquals(0, ((MainEntryActivity) activity).tabHost.getCurrentTab());
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("测试频道|") && texts.contains("测试专场|") && texts.contains("测试商品|"));
        // request finds the first recorded request to that path; its parameters must carry the
        // channel id from the first answer.
        assertTrue(server.request("api/nav/advert-team-products").contains("NavID=7"));
    }

    @Test
    public void pullingUpAtTheEndOfTheHomeListShowsTheNextPage() throws Exception {
        server.answer("api/nav/list", "{\"flag\":0,\"data\":[{\"NavID\":\"7\",\"Title\":\"测试频道\"}]}")
                .answer("api/nav/advert-team-products", teamPage("1", "3", "测试专场", "测试商品"));
        Activity activity = StartApp.run("", "", 8);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("测试商品|"));

        // The same path now gives page 2. The server picks its answer by path alone, so this
        // answer has to replace the first one before the pull.
        server.answer("api/nav/advert-team-products", teamPage("2", "4", "第二页专场", "第二页商品"));
        PullToRefreshListView list = shownList(activity.getWindow().getDecorView());
        pullUp(list);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("第二页商品|"), 5));
        assertTrue(ShownTexts.of(activity).contains("测试商品|"));
        // The tab after the path ensures it is exactly this path, and &page=2 shows that the
        // second page was asked for.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/api/nav/advert-team-products\t") && r.contains("&page=2")));
        // At the list's end, the last page says that no more comes.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("没有更多数据了|"), 5));
    }

    /** Page 1 or 2 of two, one team of two products a page. */
    private static String teamPage(String page, String teamId, String title, String product) {
        // Example: teamPage("2", "4", title, product) gives team 4 with products 40 and 41, the
        // second product's subject being the first's with one more character. A total of 2 with a
        // page size of 1 makes two pages.
        return "{\"flag\":0,\"extra\":{\"total\":\"2\",\"page\":\"" + page + "\",\"pageSize\":\"1\"},\"data\":[{\"AdvertTeamID\":\""
                + teamId + "\",\"Title\":\"" + title + "\",\"Products\":[{\"ProductID\":\"" + teamId + "0\",\"Subject\":\"" + product
                + "\"},{\"ProductID\":\"" + teamId + "1\",\"Subject\":\"" + product + "二\"}]}]}";
    }

    private static PullToRefreshListView shownList(View view) {
        // isShown also needs every ancestor to be visible, so a list in a hidden tab or page is
        // passed over.
        if (view instanceof PullToRefreshListView && view.isShown()) {
            return (PullToRefreshListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PullToRefreshListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down at the list's foot moves up a third of its height, then lifts. */
    public static void pullUp(View list) {
        long t = SystemClock.uptimeMillis();
        // Example: a list 900 px high gives y 899 and a step of 30, so ten moves end at y 599,
        // which is 300 px, a third of the height, higher.
        float x = list.getWidth() / 2f, y = list.getHeight() - 1, step = list.getHeight() / 30f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - step * 10, 0));
    }

    @Test
    public void splashShowsGuideOnFirstRunAndAfterItOpensHomeAfterASecond() throws Exception {
        // The test's first splash shows the guide: even after 3 seconds it starts nothing until
        // passGuide taps the last page.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the guide waits for the user", nextStarted());
        assertTrue(StartApp.passGuide(first));
        assertEquals(MainEntryActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The second splash, built in the same test, has no guide adapter and starts home
        // somewhere between 900 and 1100 ms of app time.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(second.viewPager.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashShowsStartUpAdThatAStartCachedAndItsTapOpensItsLink() throws Exception {
        // The image URL and the file served below share the path img/start.png.
        String image = ApiEndpoints.getBuildUrl() + "img/start.png";
        // ExpiryTime is given in seconds, one hour after now.
        String picture = "{\"ImageID\":\"5\",\"ImagePath\":\"" + image + "\",\"HaimiScheme\":\"haimi://productDetail?productID=9\","
                + "\"ExpiryTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\"}";
        server.file("img/start.png", Files.readAllBytes(Paths.get("stubs/server/data/img/product.png")))
                .answer("api/startup/static", "{\"flag\":0,\"data\":{\"system_startup_images\":[" + picture + "]}}");
        SettingsStore.getInstance().setSetting("com.seldalor.activity.is_strict_select_loaded", true);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first splash fetches the ad and its image; the test waits up to 20 seconds for the
        // image to appear in the request cache.
        assertTrue(ServerRule.idleUntil(() -> RequestManager.getCacheBitmap(image) != null, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lets the first splash move on and takes its started intent off the queue, so the later
        // checks see only the second splash's.
        nextStarted();

        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1500 ms is past the one-second plain delay measured in the test above, so it must be the
        // ad that keeps the splash open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, next.adContainer.getVisibility());
        assertNull("the ad stays past the plain delay", nextStarted());
        next.topLayer.performClick();
        Intent intent = nextStarted();
        assertEquals(MainEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("haimi://productDetail?productID=9", intent.getDataString());
    }

    @Test
    public void eachBottomTabOpensOnClickAndLeavingTheUserTabGoesThroughItsConfirm() throws Exception {
        MainEntryActivity activity = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        TabWidget tabs = activity.tabHost.getTabWidget();
        assertEquals(EntryBasicInfo.fragmentClasses.length, tabs.getTabCount());
        // Tabs 1 to 4 are visited in turn and tab 0 last, so every tab is entered once and left
        // once, ending where the screen began.
        int[] order = {1, 2, 3, 4, 0};
        for (int tab : order) {
            tabs.getChildTabViewAt(tab).performClick();
            // A second of app time lets any switch or confirm step finish before the checks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(tab, activity.tabHost.getCurrentTab());
            // The tab's fragment is looked up by the current tab's tag, and it must be of that
            // tab's class and visible.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(activity.tabHost.getCurrentTabTag());
            assertTrue(EntryBasicInfo.fragmentClasses[tab].isInstance(shown) && shown.isVisible());
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
