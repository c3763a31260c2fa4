/*
 * Tests the post-publishing screen against canned server replies. setUp logs a member in and
 * writes a real PNG into the cache directory. open passes that picture list to the screen through
 * an intent extra. Each test clicks or types on the built screen, then checks one outcome: whether
 * the screen finishes, the form body the server received, the latest toast, or the draft rows
 * LitePal stored. Publishing goes on after the screen has finished, so the publish test waits for
 * the feed request before it reads the body.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post: saved as a local draft, its picture uploaded, then the post sent. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {

    /**
     * The address the canned upload reply hands back. The publish test expects exactly this in the
     * feed body, which shows that the uploaded address is sent rather than the local file path.
     */
    private static final String UPLOADED = ApiEndpoints.getBuildUrl() + "img/haul.png";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Filled by setUp with the single cache-file path. JUnit makes a new test instance per test,
     * so the list never carries paths over from an earlier test.
     */
    private ArrayList<String> pictures = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Publishing needs a logged-in member. This stores one, by id and nickname, before any
        // screen is built.
        UserManager.getInstance().saveLogin("9", "Ann");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "haul.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A decodable 40x40 PNG, so the screen's picture handling and the upload get real
            // image bytes instead of a missing file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pictures.add(picture.getPath());
    }

    /**
     * Passing null still adds the extra, but with a null value. postNeedsTextAndPicture shows that
     * the screen treats this as having no pictures.
     */
    private PublishDynamicActivity open(ArrayList<String> pics) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class)
                .putExtra("extra_public_pics", pics);
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be clicked when this returns.
        return Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
    }

    @Test
    public void publishesPostWithPicture() throws Exception {
        // Replies for the three calls a publish makes: the upload token, the picture upload, then
        // the feed post whose msg the success toast shows.
        server.answer("api/system/get-qiniu-token", "{\"flag\":0,\"data\":{\"token\":\"t1\",\"server\":\"LOCAL\"}}");
        server.answer("api/system/upload", "{\"flag\":1,\"data\":{\"FILES\":\"" + UPLOADED + "\"}}");
        server.answer("api/feed/add", "{\"flag\":0,\"msg\":\"发布成功\"}");
        PublishDynamicActivity activity = open(pictures);
        ((EditText) activity.findViewById(R.id.dynamicText)).setText("Spring haul from Tokyo");
        activity.findViewById(R.id.publishDynamicBtn).performClick();
        // The screen closes straight after the click, before the upload and the feed request are
        // done. That is why the request has to be awaited below.
        assertTrue(activity.isFinishing());
        ServerRule.idleUntil(() -> server.request("api/feed/add") != null, 10);
        String sent = server.request("api/feed/add");
        // The body is checked by substring for Content and Pictures pairs. sent is passed as the
        // message so a failure prints what actually went out.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("Content=Spring haul from Tokyo")
                && sent.contains("Pictures=" + UPLOADED));
        ServerRule.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 5);
        // The post stays as a local draft row even after success, with status 0. Exactly one row
        // means the publish did not save the draft twice.
        List<LocalDynamicItemEntity> drafts = DataSupport.where("content = ?", "Spring haul from Tokyo").find(LocalDynamicItemEntity.class);
        assertEquals(1, drafts.size());
        assertEquals(0, drafts.get(0).getStatus());
    }

    @Test
    public void mentionsAFriendPickedFromTheList() throws Exception {
        server.answer("api/follow/follows", "{\"flag\":0,\"data\":[{\"MemberID\":\"12\",\"NickName\":\"Bo\"}]}");
        PublishDynamicActivity activity = open(pictures);
        activity.findViewById(R.id.atIcon).performClick();
        // The mention icon starts AtSelectionActivity. Robolectric does not launch it, so the
        // queued intent is built into a real instance here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final AtSelectionActivity selection = Robolectric.buildActivity(AtSelectionActivity.class, intent).setup().get();
        // The selection screen loads the follow list asynchronously, so this waits until the
        // friend is shown before clicking.
        ServerRule.idleUntil(() -> ShownTexts.of(selection).contains("Bo|"), 5);
        assertTrue(ShownTexts.click(selection.getWindow().getDecorView(), "Bo"));
        assertTrue(selection.isFinishing());
        // The test delivers no activity result itself, so this checks that the picked name reaches
        // the publishing screen's text field on its own once clicked.
        String text = ((EditText) activity.findViewById(R.id.dynamicText)).getText().toString();
        assertTrue(text, text.contains("Bo"));
    }

    @Test
    public void postNeedsTextAndPicture() {
        PublishDynamicActivity activity = open(pictures);
        // With pictures present but no text, the text toast comes first.
        activity.findViewById(R.id.publishDynamicBtn).performClick();
        assertEquals(activity.getString(R.string.dynamic_text_invalidate), ShadowToast.getTextOfLatestToast());

        // The second case has text but a null picture list. The picture toast shows, the screen
        // stays open and no draft row is written, so validation runs before the draft is saved.
        activity = open(null);
        ((EditText) activity.findViewById(R.id.dynamicText)).setText("No picture");
        activity.findViewById(R.id.publishDynamicBtn).performClick();
        assertEquals(activity.getString(R.string.dynamic_pictures_invalidate), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertTrue(DataSupport.where("content = ?", "No picture").find(LocalDynamicItemEntity.class).isEmpty());
    }

    @Test
    public void backWithTextAsksBeforeLeaving() {
        PublishDynamicActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.dynamicText)).setText("Half written");
        // Both halves of the back key are dispatched, as a real press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        // Because the text field has unsaved input, back opens a confirmation dialog instead of
        // finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
