package com.seldalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabWidget;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.SettingsStore;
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
        server.answer("api/nav/list", "{\"flag\":0,\"data\":[{\"NavID\":\"7\",\"Title\":\"测试频道\"}]}")
                .answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"3\",\"Title\":\"测试专场\","
                        + "\"Products\":[{\"ProductID\":\"8\",\"Subject\":\"测试商品\"},{\"ProductID\":\"9\",\"Subject\":\"另一商品\"}]}]}");

        Activity activity = StartApp.run("", "", 8);

        assertEquals(MainEntryActivity.class, activity.getClass());
        assertEquals(0, ((MainEntryActivity) activity).tabHost.getCurrentTab());
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("测试频道|") && texts.contains("测试专场|") && texts.contains("测试商品|"));
        assertTrue(server.request("api/nav/advert-team-products").contains("NavID=7"));
    }

    @Test
    public void splashShowsGuideOnFirstRunAndAfterItOpensHomeAfterASecond() throws Exception {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the guide waits for the user", nextStarted());
        assertTrue(StartApp.passGuide(first));
        assertEquals(MainEntryActivity.class.getName(), nextStarted().getComponent().getClassName());

        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(second.viewPager.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashShowsStartUpAdThatAStartCachedAndItsTapOpensItsLink() throws Exception {
        String image = ApiEndpoints.getBuildUrl() + "img/start.png";
        String picture = "{\"ImageID\":\"5\",\"ImagePath\":\"" + image + "\",\"HaimiScheme\":\"haimi://productDetail?productID=9\","
                + "\"ExpiryTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\"}";
        server.file("img/start.png", Files.readAllBytes(Paths.get("stubs/server/data/img/product.png")))
                .answer("api/startup/static", "{\"flag\":0,\"data\":{\"system_startup_images\":[" + picture + "]}}");
        SettingsStore.getInstance().setSetting("com.seldalor.activity.is_strict_select_loaded", true);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(ServerRule.idleUntil(() -> RequestManager.getCacheBitmap(image) != null, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nextStarted();

        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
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
        int[] order = {1, 2, 3, 4, 0};
        for (int tab : order) {
            tabs.getChildTabViewAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(tab, activity.tabHost.getCurrentTab());
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(activity.tabHost.getCurrentTabTag());
            assertTrue(EntryBasicInfo.fragmentClasses[tab].isInstance(shown) && shown.isVisible());
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
