/*
 * Feeds pushes to the app as broadcasts, the way the push SDKs hand them over, and checks what
 * follows. That covers the server reports on receipt and on tap, the single notification raised,
 * the screen a tap starts, and the client id report. Getui-style pushes go out with GETUI_ACTION
 * and a byte-array payload, while JPush ones use the JPushInterface actions and extras. A tap is
 * simulated either by sending the notification's content intent or by broadcasting PageHelper's
 * click intent directly.
 */
package com.seldalor.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.guide.WelcomeActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as the push SDKs deliver them (a broadcast to the app's receivers), the notification
 * they raise, the screen a tap on it opens, and the push id the app reports to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Action shared by the payload broadcast and the client-id broadcast; the two differ only in
     * their action extra.
     */
    private static final String GETUI_ACTION = "com.igexin.sdk.action.Mr7tiWl8Eg8ugCknWjxvk6";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void productPushOpensProductPageWhenTapped() throws Exception {
        // TurnValue is itself a JSON string naming the target type and id, so its quotes are
        // escaped twice.
        sendGetuiPayload("{\"TurnType\":\"OTHER\",\"Title\":\"Sale\",\"Content\":\"Look\",\"id\":\"p1\",\"type\":\"T\","
                + "\"TurnValue\":\"{\\\"type\\\":\\\"PRODUCT\\\",\\\"id\\\":\\\"42\\\"}\"}");
        // Receipt is reported with the push's id before any tap.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/stat/receive-msg") != null, 5));
        assertTrue(server.request("api/stat/receive-msg").contains("\"id\":\"p1\""));

        Notification notification = onlyNotification();
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent stands in for the user's tap.
        notification.contentIntent.send();
        ServerRule.idleUntil(() -> false, 1);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        // The id from TurnValue reaches the product page as ProductID.
        assertEquals("42", started.getStringExtra("ProductID"));
        // The tap is reported separately, again carrying the push's id.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/stat/index") != null, 5));
        assertTrue(server.request("api/stat/index").contains("\"id\":\"p1\""));
    }

    @Test
    public void tappedPushOpensTheScreenItsTypeNames() throws Exception {
        // A scheme inside TurnValue decides the screen, and its feedId query value becomes
        // FEED_ID.
        Intent started = tap("{\"TurnType\":\"OTHER\",\"TurnValue\":\"{\\\"HaimiScheme\\\":\\\"haimi://bbsDetail?feedId=9\\\"}\"}");
        assertEquals(BbsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("FEED_ID"));

        // For ORDER, the whole TurnValue is the escrow id.
        started = tap("{\"TurnType\":\"ORDER\",\"TurnValue\":\"E77\"}");
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E77", started.getStringExtra("EscrowID"));

        // The flag is set false before this tap; with it false, a NEWS push opens the welcome
        // screen.
        PageHelper.forceRefresh = false;
        started = tap("{\"TurnType\":\"NEWS\",\"TurnValue\":\"x\"}");
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messagePushWhileAppIsInFrontOnlyMarksMessages() throws Exception {
        // A running task whose top and base are both the main screen makes the app count as being
        // in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.seldalor.entry.MainEntryActivity");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        sendGetuiPayload("{\"TurnType\":\"msg\",\"Title\":\"New\",\"Content\":\"hi\"}");

        assertTrue(notifications().isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because the push itself was also sent as a broadcast
        // and comes earlier in the list.
        assertEquals("showMsgPoint", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void jpushMessageNotifiesAndOpensStartScreen() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // EXTRA_EXTRA holds the routing JSON, and EXTRA_MESSAGE holds the text that is shown.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"TurnType\":\"OTHER\",\"TurnTitle\":\"Hello\",\"TurnValue\":\"v\",\"Path\":\"p\"}");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "body");
        app.sendBroadcast(push);
        ServerRule.idleUntil(() -> false, 1);

        Notification notification = onlyNotification();
        // The message text, not the TurnTitle in the extras, becomes the ticker.
        assertEquals("body", notification.tickerText.toString());
        notification.contentIntent.send();
        ServerRule.idleUntil(() -> false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void jpushMessageWithoutExtrasStillNotifies() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "body");
        app.sendBroadcast(push);
        ServerRule.idleUntil(() -> false, 1);

        assertEquals("body", onlyNotification().tickerText.toString());
    }

    @Test
    public void pushIdIsReportedOncePerDay() throws Exception {
        // With no login in place, the alias reported is User.
        UserManager.getInstance().clear();
        server.answer("api/system/set-gt-push-client", "{\"flag\":0,\"msg\":\"\"}");
        Intent registered = new Intent(GETUI_ACTION);
        registered.putExtra("action", 10002);
        registered.putExtra("clientid", "cid-push-test");
        app.sendBroadcast(registered);
        assertTrue(ServerRule.idleUntil(() -> server.request("api/system/set-gt-push-client") != null, 5));
        String sent = server.request("api/system/set-gt-push-client");
        assertTrue(sent.contains("ClientID=cid-push-test") && sent.contains("Alias=User"));

        // A second registration with the same id is sent, and it must not produce a second report.
        app.sendBroadcast(registered);
        ServerRule.idleUntil(() -> false, 1);
        int reports = 0;
        // Every recorded request is scanned, so a repeated report would be counted.
        for (String request : server.requests()) {
            reports += request.contains("set-gt-push-client") ? 1 : 0;
        }
        assertEquals(1, reports);
    }

    private void sendGetuiPayload(String payload) throws Exception {
        Intent push = new Intent(GETUI_ACTION);
        push.putExtra("action", 10001);
        // The payload travels as UTF-8 bytes, not as a string.
        push.putExtra("payload", payload.getBytes("UTF-8"));
        app.sendBroadcast(push);
        ServerRule.idleUntil(() -> false, 1);
    }

    /** Delivers the notification tap's broadcast, as the notification's intent does, and returns the screen it starts. */
    private Intent tap(String payload) throws Exception {
        // Exactly one start is allowed; a second start would mean the tap opened two screens.
        app.sendBroadcast(PageHelper.createPushClickIntent(app, payload));
        ServerRule.idleUntil(() -> false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertNull(shadowOf(app).getNextStartedActivity());
        return started;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification onlyNotification() throws InterruptedException {
        // Waits up to five units for any notification, then requires that there be exactly one.
        ServerRule.idleUntil(() -> !notifications().isEmpty(), 5);
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
