/*
 * Exercises the update check against canned config answers. checkUpdate serves an update decision
 * and runs the check from a plain screen (AUTO) or the settings row (MAMUALLY). It returns the
 * intent the check starts. The tests then build that dialog and click through to the download and
 * install intent, or check the tip toast. UpdateManager, FileProvider's cache,
 * SimpleDownloadManager and PageLinkManager.useX5Browser are static, so setup and teardown reset
 * them and each test starts from the same state.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.config.update.CheckUpdateType;
import com.seldalor.config.update.UpdateDialogActivity;
import com.seldalor.userinfo.SettingActivity;
import com.seltanor.common.download.simple.SimpleDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check: the app's config request, the decision the server gives, the update dialog
 * and the download it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        // UpdateManager, the file provider and the download manager live as long as the process;
        // each test stands for a fresh one. On a phone the app's external files also lie under
        // the external storage root, which the file provider's external-path names; Robolectric
        // puts them apart.
        UpdateManager.getInstance().setUpdating(false);
        // A last check time of 0 lets the first AUTO check in each test run as if no offer had
        // been made recently.
        UpdateManager.getInstance().setLastCheckTime(0);
        File externalFiles = app.getExternalFilesDir(null);
        // The folder four levels above the app's external files folder becomes the external
        // storage root, so the downloaded file lies under it and the file provider can build a URI
        // for it.
        ShadowEnvironment.setExternalStorageDirectory(externalFiles.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field downloads = SimpleDownloadManager.class.getDeclaredField("mInstance");
        downloads.setAccessible(true);
        // Nulling the singleton makes the next getInstance build a fresh manager for this test.
        downloads.set(null, null);
    }

    @After
    public void endUpdate() {
        UpdateManager.getInstance().setUpdating(false);
        // Restored because the X5 test turns this static flag off.
        PageLinkManager.useX5Browser = true;
    }

    @Test
    public void forcedUpdateShowsDialogThatDownloadsAndInstalls() throws Exception {
        // Decision 2: the dialog must come with no cancel button.
        Intent dialog = checkUpdate(2, CheckUpdateType.AUTO);
        assertTrue(server.request("api/system/app-update-cdn").startsWith("GET"));
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());

        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());
        // The release note "fixes#faster" is shown with each '#' turned into a line break.
        assertEquals("fixes\nfaster", ((TextView) activity.findViewById(R.id.versionMessage)).getText().toString());

        server.answer("down/new", "apk bytes");
        activity.findViewById(R.id.confirm).performClick();
        Intent install = null;
        // The download completes asynchronously, so up to 50 idle rounds of 1 are given for the
        // install intent to be started on the application.
        for (int i = 0; i < 50 && install == null; i++) {
            ServerRule.idleUntil(() -> false, 1);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendedUpdateIsOfferedAgainOnlyAfterTwelveHoursUnlessAsked() throws Exception {
        // Decision 1 offers the update with a cancel button, and cancelling it is what keeps the
        // next AUTO check quiet.
        Intent dialog = checkUpdate(1, CheckUpdateType.AUTO);
        Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get()
                .findViewById(R.id.cancel).performClick();

        // An AUTO check right after the cancel opens nothing, while a MAMUALLY check still opens
        // the dialog.
        assertNull(checkUpdate(1, CheckUpdateType.AUTO));
        assertEquals(UpdateDialogActivity.class.getName(), checkUpdate(1, CheckUpdateType.MAMUALLY).getComponent().getClassName());
    }

    @Test
    public void upToDateAppSaysSoOnlyWhenAsked() throws Exception {
        // Decision 0: an AUTO check waits out its whole bound and opens nothing; only the MAMUALLY
        // check shows the tip toast.
        assertNull(checkUpdate(0, CheckUpdateType.AUTO));
        assertNull(ShadowToast.getLatestToast());
        assertNull(checkUpdate(0, CheckUpdateType.MAMUALLY));
        assertEquals(app.getString(R.string.noNeedUpdateTips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configTurningOffX5OpensWebLinksInPlainBrowser() throws Exception {
        server.answer("api/system/app-update-cdn", "{\"flag\":0,\"data\":{\"is_x5_core\":\"N\"}}");
        ConfigManager.getInstance().requestConfig(app, false, CheckUpdateType.AUTO);
        // The wait's result is not asserted; the openPageLink check below fails if the flag never
        // turned off.
        ServerRule.idleUntil(() -> !PageLinkManager.useX5Browser, 5);

        PageLinkManager.getInstance().openPageLink(app, ApiEndpoints.getBuildUrl() + "wap/page");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ComWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The link must reach ComWebViewActivity unchanged as the "WAP" extra.
        assertEquals(ApiEndpoints.getBuildUrl() + "wap/page", started.getStringExtra("WAP"));
    }

    /**
     * Runs the app's config request with the given update decision, as the main screen does at its
     * start (AUTO) or the settings screen's "check update" row does (MAMUALLY); returns the screen
     * it opens, or null.
     */
    private Intent checkUpdate(int decision, CheckUpdateType type) throws Exception {
        server.answer("api/system/app-update-cdn", "{\"flag\":0,\"msg\":\"\",\"data\":{\"update\":{\"decision\":" + decision
                + ",\"release_note\":\"fixes#faster\",\"url\":\"" + ApiEndpoints.getBuildUrl() + "down/new\",\"lastest_version\":\"2.0\"}}}");
        // Counting the requests first lets the wait below tell this check's request from the
        // earlier ones in the same test.
        int before = server.requests().size();
        Activity screen;
        if (type == CheckUpdateType.MAMUALLY) {
            screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            screen.findViewById(R.id.container_check_udpate).performClick();
        } else {
            screen = Robolectric.buildActivity(Activity.class).setup().get();
            ConfigManager.getInstance().requestConfig(screen, true, type);
        }
        ServerRule.idleUntil(() -> server.requests().size() > before, 5);
        // What the answer opens (the dialog) or says (a toast); an up-to-date AUTO check does neither.
        ServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
                || app.getString(R.string.noNeedUpdateTips).equals(ShadowToast.getTextOfLatestToast()), 5);
        // getNextStartedActivity removes the intent from the screen's queue, so each call sees
        // only what its own check started; it returns null when nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }
}
