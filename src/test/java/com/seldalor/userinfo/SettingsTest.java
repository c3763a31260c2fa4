package com.seldalor.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import com.seldalor.ServerRule;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.order.Views;
import com.seldalor.userinfo.multiserver.ChoiceServerActivity;

import com.seltanor.common.http.RequestManager;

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

    private static FeedbackActivity feedbackFromSettings() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    @Test
    public void feedbackIsSentWithTheMembersContact() throws Exception {
        server.answer("api/feedback/post", "{\"flag\":0,\"msg\":\"感谢反馈\"}");
        UserManager.getInstance().setMemberId("m1");
        UserManager.getInstance().setNickName2("小海");
        UserManager.getInstance().setMobile("13812345678");
        FeedbackActivity feedback = feedbackFromSettings();
        assertEquals("小海", ((EditText) feedback.findViewById(R.id.fdNameEt)).getText().toString());
        ((EditText) feedback.findViewById(R.id.fdDecEt)).setText("希望增加夜间模式");
        Views.withText(feedback, "提交").performClick();

        assertTrue(ServerRule.idleUntil(feedback::isFinishing, 5));
        String sent = server.request("api/feedback/post");
        assertTrue(sent, sent.contains("Name=小海") && sent.contains("Mobile=13812345678") && sent.contains("Content=希望增加夜间模式"));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheIsConfirmedFirst() throws Exception {
        File cached = new File(RequestManager.getPicCacheDir(), "cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = settings();
        settings.findViewById(R.id.container_clear_cache).performClick();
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
        assertTrue(ServerRule.idleUntil(() -> server.request("other/api/system/ping") != null && list.getCount() == 2, 5));
        ServerRule.idleUntil(() -> false, 1);

        list.performItemClick(list.getChildAt(1), 1, 1);

        assertTrue(choice.isFinishing());
        assertEquals("服务器设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(root + "other/", ApiEndpoints.getBuildUrl());
    }
}
