/*
 * Exercises the settings screen under Robolectric: sending feedback, clearing the picture cache
 * behind a confirm dialog, choosing an API server after its speed test, and opening a link read by
 * the QR scanner. Every test answers API paths on the ServerRule stub and reads back what was
 * posted. settings() opens the screen with an explicit intent, and each flow follows the intent it
 * starts into a freshly built activity. The chosen server is held statically by ApiEndpoints, so
 * the @After step resets it for the tests that follow.
 */
package com.seldalor.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import com.seldalor.ServerRule;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.scan.CaptureActivity;
import com.seldalor.browser.qqwebcore.X5BrowserActivity;
import com.seldalor.order.Views;
import com.seldalor.userinfo.multiserver.ChoiceServerActivity;

import com.seltanor.common.http.RequestManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void defaultServer() {
        ApiEndpoints.setCacheReleaseServerUrl("");
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /**
     * Reaches feedback the way a user does: it taps the settings row and builds the activity from
     * the intent that tap started.
     */
    private static FeedbackActivity feedbackFromSettings() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    @Test
    public void feedbackIsSentWithTheMembersContact() throws Exception {
        server.answer("api/feedback/post", "{\"flag\":0,\"msg\":\"感谢反馈\"}");
        // The member's nickname and mobile are set on the UserManager singleton before the screen
        // opens, and the name field is then expected to already show 小海.
        UserManager.getInstance().setMemberId("m1");
        UserManager.getInstance().setNickName("小海");
        UserManager.getInstance().setMobile("13812345678");
        FeedbackActivity feedback = feedbackFromSettings();
        assertEquals("小海", ((EditText) feedback.findViewById(R.id.fdNameEt)).getText().toString());
        ((EditText) feedback.findViewById(R.id.fdDecEt)).setText("希望增加夜间模式");
        Views.withText(feedback, "提交").performClick();

        assertTrue(ServerRule.idleUntil(feedback::isFinishing, 5));
        String sent = server.request("api/feedback/post");
        // Passing sent as the message prints the whole posted body when a field is missing.
        assertTrue(sent, sent.contains("Name=小海") && sent.contains("Mobile=13812345678") && sent.contains("Content=希望增加夜间模式"));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheIsConfirmedFirst() throws Exception {
        // A 2048-byte file is written into the picture cache before the screen opens, so the clear
        // has something to remove and its absence afterwards proves the delete ran.
        File cached = new File(RequestManager.getPicCacheDir(), "cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_clear_cache).performClick();
        // The clear waits on a dialog; only tapping its confirm button, found by text in the
        // dialog's own view tree, deletes the files.
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.info_confirm)).performClick();

        assertEquals(settings.getString(R.string.info_delfille_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Views.withText(settings, "当前缓存 0M") != null);
        assertFalse(cached.exists());
    }

    @Test
    public void serverPickedAfterTheSpeedTestIsUsed() throws Exception {
        // A server of its own root, so that the choice shows in the address every request is built on.
        String root = ApiEndpoints.getBuildUrl();
        server.answer("api/system/api-ports", "{\"flag\":0,\"data\":{\"Domain\":[\"" + root.substring("http://".length()) + "other\"],\"Ip\":[]}}")
                .answer("other/api/system/ping", "{\"flag\":0}");
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_choice_server).performClick();
        ChoiceServerActivity choice = Robolectric.buildActivity(ChoiceServerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = choice.findViewById(R.id.list_view);
        // The speed test pings the listed server; waiting for that request and for both list rows
        // means the list is filled before a row is tapped.
        assertTrue(ServerRule.idleUntil(() -> server.request("other/api/system/ping") != null && list.getCount() == 2, 5));
        // A further idle pass lets work still pending after the ping finish before the tap.
        ServerRule.idleUntil(() -> false, 1);

        // Position 1 is the row for the answered domain, as the final assertion shows the build
        // URL becoming root plus other/.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertTrue(choice.isFinishing());
        assertEquals("服务器设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(root + "other/", ApiEndpoints.getBuildUrl());
    }

    /**
     * Depth-first search of the view tree, children in order; returns the first SurfaceView found,
     * or null when there is none.
     */
    private static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scannedLinkIsOpened() throws Exception {
        // Camera permission is granted up front so the scanner opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_goto_qrscan).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The phone makes the preview surface and the camera shows a QR code of a web link.
        SurfaceView surface = surfaceView(capture.getWindow().getDecorView());
        // Robolectric never creates the preview surface on its own, so every callback registered
        // on the fake holder is called with surfaceCreated here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera the activity opened is in a private field, so it is read by reflection to
        // learn its preview size and to feed it a frame.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        String link = ApiEndpoints.getBuildUrl() + "mobile/scanned";
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
        // A preview frame in the NV21 layout holds width*height luma bytes plus half as many
        // chroma bytes; for a 640x480 preview that is 460800 bytes. Filling with 255 makes the
        // image white, and each dark module of the 200x200 code is written as 0 into the luma
        // plane, shifted 20 pixels right and down.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        // Pending work runs before the frame is delivered, so anything the scanner posted while
        // starting has run when the frame arrives.
        ServerRule.idleUntil(() -> false, 1);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(ServerRule.idleUntil(capture::isFinishing, 5));

        // The scanner's result code and intent are passed back to settings by hand; settings then
        // starts the browser with the decoded link in its WAP extra.
        shadowOf(settings).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("WAP"));
    }
}
