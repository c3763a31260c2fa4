/*
 * Checks the live-show screens against canned API replies from ServerRule: the show list, show
 * detail with its products, the favourites tab and its paging, and the player's chat reconnect.
 * setUp gives every test the same show list, show detail and product list; single tests add or
 * override answers before building their activity. Screen content is read as one string through
 * ShownTexts and waited for with ServerRule.idleUntil. The chat test also runs a local WebSocket
 * server and flips Wi-Fi through shadowed ConnectivityManager state to force a reconnect.
 */
package com.seldalor.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.live.list.entity.LiveListItem;
import com.syreVel.activity.PLMediaPlayerActivity;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live shows: the list by country, one show with its goods; the favourite goods list; the live chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LiveTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Registered before any activity is built, since their startup requests hit these paths at
     * once.
     */
    @Before
    public void setUp() throws Exception {
        // One show, id 12, with seller Mika. The extra block gives a single page of one item.
        server.answer("api/cast/buyer-list-cdn", "{\"flag\":0,\"data\":[{\"CastID\":\"12\",\"MemberID\":\"77\",\"Subject\":\"Ginza spring sale\","
                + "\"Address\":\"Ginza, Tokyo\",\"StartTimeStamp\":\"1490000000\",\"EndTimeStamp\":\"4102444800\","
                + "\"Seller\":{\"NickName\":\"Mika\",\"Country\":\"日本\"},\"Products\":[]}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        server.answer("api/cast/detail-cdn", "{\"flag\":0,\"data\":{\"CastID\":\"12\",\"MemberID\":\"77\",\"Subject\":\"Ginza spring sale\","
                + "\"Address\":\"Ginza, Tokyo\",\"EndTimeStamp\":\"4102444800\",\"Seller\":{\"NickName\":\"Mika\"}}}");
        // A single product; the detail test looks for its title.
        server.answer("api/product/list", "{\"flag\":0,\"data\":[{\"ProductID\":\"P1\",\"MemberID\":\"77\",\"Subject\":\"Matcha tin 100g\","
                + "\"FinalPrice\":\"68.00\",\"Stock\":\"5\",\"Favorites\":\"0\"}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
    }

    @Test
    public void listedShowOpensItsDetail() throws Exception {
        final TaoLiveActivity activity = Robolectric.buildActivity(TaoLiveActivity.class).setup().get();
        // The wait's result is ignored here; the next assert carries the shown text as its
        // message, so a miss prints what was on screen.
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Ginza spring sale"), 5);
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Ginza spring sale"));
        // Clicks the view showing the title; the returned boolean is asserted.
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "Ginza spring sale"));
        // Pops the intent the list started from the application shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("CastID"));
        // The tapped show's id also travels with the whole listed set as a serializable ArrayList,
        // whose first item is show 12.
        assertEquals("12", ((ArrayList<LiveListItem>) next.getSerializableExtra("CastIDList")).get(0).getCastID());
    }

    @Test
    public void showDetailListsItsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("CastID", "12");
        final LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Matcha tin 100g") && ShownTexts.of(activity).contains("Ginza spring sale"), 5);
        String texts = ShownTexts.of(activity);
        assertTrue(texts, texts.contains("Ginza spring sale") && texts.contains("Matcha tin 100g"));
        // The recorded request for the product list; it must carry the show id as a parameter.
        String sent = server.request("api/product/list");
        assertTrue(sent, sent.contains("CastID=12"));
    }

    @Test
    public void showWithoutSellerStillShowsItsDetail() throws Exception {
        // Answered again after setUp, so the detail comes back without Seller, MemberID or
        // Address. The title must still show.
        server.answer("api/cast/detail-cdn", "{\"flag\":0,\"data\":{\"CastID\":\"12\",\"Subject\":\"Ginza spring sale\",\"EndTimeStamp\":\"4102444800\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("CastID", "12");
        final LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        assertTrue(ShownTexts.of(activity), ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Ginza spring sale"), 5));
    }

    @Test
    public void favouritesListShowsTheFavouriteGoods() throws Exception {
        server.answer("api/me/favorites", "{\"flag\":0,\"data\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        // Opens LiveActivity on the tab at index 2, which this test expects to be the favourites
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("currentIndex", 2);
        final LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        assertTrue(ShownTexts.of(activity), ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Matcha tin 100g"), 5));
    }

    @Test
    public void returningAfterLoadingMoreShowsPageOneOnce() throws Exception {
        // pageSize 1 with total 2 leaves a second page. The same reply serves both loads, so page
        // two repeats the one item.
        server.answer("api/me/favorites", "{\"flag\":0,\"data\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"}],"
                + "\"extra\":{\"page\":1,\"pageSize\":1,\"total\":2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("currentIndex", 2);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        final LiveActivity activity = controller.get();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Matcha tin 100g"), 5));
        // Calls the load-more handler directly instead of simulating a pull.
        activity.onPullUpToRefresh(null);
        // Splitting with limit -1 gives one piece more than the number of matches, so length 3
        // means the title shows twice.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).split("Matcha tin 100g", -1).length == 3, 5));
        // A pause and resume makes the tab reload.
        controller.pause().resume();
        // Gives the reload up to 5 s to change the count; the result is checked on the next line.
        ServerRule.idleUntil(() -> ShownTexts.of(activity).split("Matcha tin 100g", -1).length != 3, 5);
        // Length 2 is exactly one copy. The reload replaced the list with page one instead of
        // appending to the two loaded pages.
        assertEquals(ShownTexts.of(activity), 2, ShownTexts.of(activity).split("Matcha tin 100g", -1).length);
    }

    @Test
    public void networkReturnReconnectsLiveChatOnce() throws Exception {
        // Copy-on-write lists, because the server callbacks add from the WebSocket threads while
        // the test thread reads sizes.
        final List<String> opened = new CopyOnWriteArrayList<>();
        final List<String> pings = new CopyOnWriteArrayList<>();
        // Released by onStart, so the port is not read before the server listens.
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; it is read back with getPort for the
        // broadcast-server answer.
        final WebSocketServer chat = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { opened.add("open"); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            // Only messages containing "command":5 are counted; the test treats these as
            // heartbeats.
            @Override public void onMessage(WebSocket conn, String message) { if (message.contains("\"command\":5")) pings.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        chat.start();
        try {
            assertTrue(started.await(5, TimeUnit.SECONDS));
            server.answer("api/live/info", "{\"flag\":0,\"data\":{\"LiveID\":\"12\",\"Status\":\"ON\",\"LikeCounts\":\"3\",\"VideoUrl\":\"http://127.0.0.1/12.m3u8\"}}");
            server.answer("api/live/get-broadcast-server", "{\"flag\":0,\"data\":{\"host\":\"127.0.0.1\",\"port\":\"" + chat.getPort() + "\"}}");
            // Starts the live flow for show 12. It fetches live info and the chat server address
            // from the answers above, then starts the player.
            BroadcastMessages.startLive(RuntimeEnvironment.getApplication(), "12");
            // Waits until an activity start has been queued, then builds the player from that very
            // intent.
            ServerRule.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5);
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<PLMediaPlayerActivity> controller = Robolectric.buildActivity(PLMediaPlayerActivity.class, play).setup();
            // The first Wi-Fi-up broadcast leads to the first chat connection.
            setWifi(controller.get(), true);
            assertTrue(ServerRule.idleUntil(() -> opened.size() == 1, 5));
            // The network drops and comes back: the player connects again.
            setWifi(controller.get(), false);
            setWifi(controller.get(), true);
            // A down-then-up sequence must open exactly one more connection.
            assertTrue(ServerRule.idleUntil(() -> opened.size() == 2, 5));
            // Only one connection stays open, so the earlier socket was closed rather than left
            // alongside the new one.
            assertTrue(ServerRule.idleUntil(() -> chat.connections().size() == 1, 5));
            // Without traffic one heartbeat loop pings at every third 5 s tick, so 12 s after
            // its first ping it has sent no other.
            assertTrue(ServerRule.idleUntil(() -> pings.size() == 1, 25));
            // A condition that never holds, used only to let 12 s pass with the looper running.
            ServerRule.idleUntil(() -> false, 12);
            // A second heartbeat loop left from the first connection would have sent more pings in
            // that time.
            assertEquals(1, pings.size());
            // Destroys the player so its socket and heartbeat stop before the server is stopped.
            controller.pause().stop().destroy();
        } finally {
            // In finally, so the server's threads and port are released even when an assertion
            // fails.
            chat.stop();
        }
    }

    /**
     * Sets the shadowed network state, then delivers a connectivity broadcast so the player's
     * receiver reacts as on a real change.
     */
    private static void setWifi(PLMediaPlayerActivity activity, boolean on) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is cleared so Wi-Fi alone decides whether a network is available.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is reported CONNECTED or DISCONNECTED, with its connected flag following on.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles the main looper so the receiver has run before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
