package com.syreVel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.VideoView;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.pagelink.PageLinkManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video shows opened from a page link: the live player, its goods, a comment; a show without video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // Given for every test, since the live player asks for its goods as it opens; the single
        // product is what the goods screen must show.
        server.answer("api/live/products", "{\"flag\":0,\"data\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"}]}");
    }

    private Intent openLink(String videoUrl) throws Exception {
        // The one-argument form means a show that is live, with status ON.
        return openLink("ON", videoUrl);
    }

    private Intent openLink(String status, String videoUrl) throws Exception {
        server.answer("api/live/info", "{\"flag\":0,\"data\":{\"LiveID\":\"L1\",\"MemberID\":\"77\",\"Title\":\"Ginza live\","
                + "\"Status\":\"" + status + "\",\"LikeCounts\":\"3\",\"MaxUserCounts\":\"10\",\"VideoUrl\":\"" + videoUrl + "\",\"Seller\":{\"NickName\":\"Mika\"}}}");
        // The link names the show by LiveID L1. Which screen starts depends on the info answer, so
        // that answer is set first.
        PageLinkManager.getInstance().openPageLink(RuntimeEnvironment.getApplication(), "haimi://video?LiveID=L1");
        // peekNextStartedActivity leaves the intent queued while polling, and
        // getNextStartedActivity then takes it. The wait's result is ignored: if nothing started,
        // null comes back and the caller fails on it.
        ServerRule.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private PLMediaPlayerActivity openLivePlayer() throws Exception {
        Intent intent = openLink("rtmp://127.0.0.1/live/L1");
        assertEquals(PLMediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/L1", intent.getStringExtra("videoPath"));
        PLMediaPlayerActivity player = Robolectric.buildActivity(PLMediaPlayerActivity.class, intent).setup().get();
        // Waits for the goods request, then idles one more second with a condition that never
        // holds, so the goods answer is handled before the test goes on.
        ServerRule.idleUntil(() -> server.request("api/live/products") != null, 5);
        ServerRule.idleUntil(() -> false, 1);
        return player;
    }

    @Test
    public void livePlayerShowsItsGoods() throws Exception {
        PLMediaPlayerActivity player = openLivePlayer();
        // The goods are asked for by the live id from the link, here L1.
        assertTrue(server.request("api/live/products").contains("liveId=L1"));
        // The goods button opens them once the goods have come; until then a tap does nothing.
        assertTrue(ServerRule.idleUntil(() -> {
            // Each poll taps again, so the tap that lands after the goods have come is the one
            // that starts the goods screen.
            player.findViewById(R.id.video_products).performClick();
            return shadowOf(player).peekNextStartedActivity() != null;
        }, 5));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoProductsActivity.class.getName(), next.getComponent().getClassName());
        VideoProductsActivity goods = Robolectric.buildActivity(VideoProductsActivity.class, next).setup().get();
        assertTrue(ShownTexts.of(goods), ShownTexts.of(goods).contains("Matcha tin 100g"));
    }

    @Test
    public void liveCommentIsSent() throws Exception {
        server.answer("api/live/chat", "{\"flag\":0}");
        PLMediaPlayerActivity player = openLivePlayer();
        player.findViewById(R.id.video_msg).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        VideoMsgSendActivity send = Robolectric.buildActivity(VideoMsgSendActivity.class, next).setup().get();
        // onSendClick is called directly with a null view, first with the field empty, which must
        // be refused before any request.
        send.onSendClick(null);
        assertEquals(send.getString(R.string.tip_video_send), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/live/chat"));

        ((EditText) send.findViewById(R.id.videoMsgEdt)).setText("How big is the tin?");
        send.onSendClick(null);
        // The screen closes at once on send, before the chat request is seen, so the request is
        // awaited only afterwards.
        assertTrue(send.isFinishing());
        ServerRule.idleUntil(() -> server.request("api/live/chat") != null, 5);
        String sent = server.request("api/live/chat");
        // The recorded request must carry the message as typed, spaces and question mark included.
        assertTrue(sent, sent.contains("liveId=L1") && sent.contains("message=How big is the tin?"));
    }

    @Test
    public void showWithoutVideoOpensTheNoticeScreen() throws Exception {
        // A live show with an empty video address goes to the notice screen instead of a player.
        // Building it checks only that it starts.
        Intent intent = openLink("");
        assertEquals(VideoWrongActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(VideoWrongActivity.class, intent).setup();
    }

    @Test
    public void replayPlaysTheRecordingAndClosesAfterItsEnd() throws Exception {
        // A show with status OFF plays its recording from the given http address in the texture
        // player.
        Intent intent = openLink("OFF", "http://127.0.0.1/replay/L1.mp4");
        assertEquals(PLVideoTextureActivity.class.getName(), intent.getComponent().getClassName());
        PLVideoTextureActivity player = Robolectric.buildActivity(PLVideoTextureActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1/replay/L1.mp4", shadowOf(video).getVideoPath());
        String shown = ShownTexts.of(player);
        // The replay label marks the recording, and MaxUserCounts 10 is shown as the view count.
        assertTrue(shown, shown.contains("重播") && shown.contains("观看数 10"));

        // The recording plays to its end: the player says so and closes on confirm.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(ShownTexts.of(done.getWindow().getDecorView()).contains(player.getString(R.string.tip_video_completed)));
        assertTrue(ShownTexts.click(done.getWindow().getDecorView(), player.getString(R.string.confirm)));
        assertTrue(player.isFinishing());
    }
}
