/*
 * Registers Pictures as the provider for the "media" authority, so the album finds exactly one
 * picture. The first test goes from the post screen's add tile into the album, past the permission
 * screen, then picks and confirms. It checks that the picture's path reaches NewFilterActivity.
 * The second asks for a crop and delivers the crop result to a rebuilt album.
 */
package com.seldalor.album.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.permission.PermissionManagerActivity;
import com.seldalor.bbs.PublishDynamicActivity;
import com.seldalor.filter.activity.NewFilterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a picture to a new post: the album opens, a picture is picked, the sticker editor gets it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PictureSelectActivityTest {

    /** The device's picture store, which Robolectric leaves empty: one picture in the camera folder. */
    public static class Pictures extends ContentProvider {
        /**
         * Path of the single picture, set per test in setUp; static because Robolectric builds the
         * provider, not the test, and the file itself is never created.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row fills the caller's own column list in order, so the album's query must ask
            // for exactly four columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Every query gets this same single row, whatever its uri, selection or order.
            cursor.addRow(new Object[]{"1", picture, "Camera", "1490000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        Pictures.picture = new File(storage.getRoot(), "DCIM/haul.jpg").getPath();
        UserManager.getInstance().saveLogin("9", "Ann");
        // Registered under "media", the authority of MediaStore URIs, so the album's query reaches
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
        // Granting the storage permissions up front lets the permission screen pass without a
        // prompt once it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedPictureGoesToTheStickerEditor() {
        PublishDynamicActivity post = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        GridView grid = (GridView) post.findViewById(R.id.ninePictureGridView);
        // The first cell of an empty post's grid is the add tile.
        View add = grid.getChildAt(0);
        grid.performItemClick(add, 0, 0);
        Intent albumIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), albumIntent.getComponent().getClassName());

        PictureSelectActivity album = Robolectric.buildActivity(PictureSelectActivity.class, albumIntent).setup().get();
        Intent permission = shadowOf(album).getNextStartedActivity();
        assertEquals(PermissionManagerActivity.class.getName(), permission.getComponent().getClassName());
        // Running the permission screen through setup is what lets the album go on to load its
        // pictures.
        Robolectric.buildActivity(PermissionManagerActivity.class, permission).setup();

        ViewGroup pictures = (ViewGroup) album.findViewById(R.id.grid_view);
        // The last tile holds the provider's one picture.
        View tile = pictures.getChildAt(pictures.getChildCount() - 1);
        tile.findViewById(R.id.selectTag).performClick();
        album.findViewById(R.id.confirmBt).performClick();
        assertTrue(album.isFinishing());

        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFilterActivity.class.getName(), editor.getComponent().getClassName());
        // The picked path must reach the editor unchanged as the first entry of the "urls" list.
        assertEquals(Pictures.picture, ((ArrayList<String>) editor.getSerializableExtra("urls")).get(0));
    }

    @Test
    public void cropFinishedAfterTheScreenWasRebuiltDeliversThePicture() {
        // Crop extras of 1 by 1 make confirm start a crop screen instead of the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class)
                .putExtra("extra_need_crop", true).putExtra("extra_crop_width", 1).putExtra("extra_crop_height", 1);
        ActivityController<PictureSelectActivity> controller = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup();
        Intent permission = shadowOf(controller.get()).getNextStartedActivity();
        Robolectric.buildActivity(PermissionManagerActivity.class, permission).setup();
        ViewGroup pictures = (ViewGroup) controller.get().findViewById(R.id.grid_view);
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.selectTag).performClick();
        controller.get().findViewById(R.id.confirmBt).performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The screen is rebuilt (a turn of the phone) while the crop screen is open.
        controller.recreate();
        // The result goes to the rebuilt instance, which must still handle the crop result and
        // finish.
        shadowOf(controller.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(controller.get().isFinishing());
    }
}
