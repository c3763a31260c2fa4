/*
 * Drives the sticker editor end to end under Robolectric with native graphics, so bitmaps are
 * really drawn and decoded. Each test writes small JPEG photos to a temporary folder and passes
 * their paths in the "urls" extra. It builds the activity, clicks save, and catches the
 * PictureSelectEvent the editor posts on the default EventBus. The test object subscribes only
 * around the save click, and onEvent stores the event in result, which ServerRule.idleUntil polls.
 */
package com.seldalor.filter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.filter.view.customview.MyHighlightView;
import com.seldalor.filter.view.customview.MyImageViewDrawableOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker editor that the picture picker opens on the chosen photos, drawn as the app runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewFilterActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /**
     * Written by onEvent and polled from idleUntil lambdas; stays null until the editor posts its
     * result.
     */
    private PictureSelectEvent result;

    /**
     * EventBus subscriber method, found by its onEvent name when the test registers itself.
     */
    public void onEvent(PictureSelectEvent event) {
        result = event;
    }

    /** A small photo file, as the album hands its path. */
    private String photo(String name) throws Exception {
        File file = photos.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×30 bitmap. The width check below relies on it, and so does the centre
            // point (20, 15) in the sticker test.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void savingHandsThePhotosBack() throws Exception {
        // Answered before the activity is built, because setup already asks for the sticker list.
        server.answer("api/sticker/list", "{\"flag\":0,\"data\":[{\"StickerID\":\"12\",\"Name\":\"爱心\",\"LevelID\":\"1\"}]}");
        String second = photo("b.jpg");
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(photo("a.jpg"), second));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFilterActivity.class).putExtra("urls", urls);
        NewFilterActivity activity = Robolectric.buildActivity(NewFilterActivity.class, intent).setup().get();
        // Page counter for the first of the two photos passed in urls.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tvpage)).getText().toString());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.gpuView)).getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());
        // Waits until the sticker-list request has reached the server, so the editor's startup
        // fetch has gone out before saving.
        assertTrue(ServerRule.idleUntil(() -> server.request("api/sticker/list") != null, 5));

        // Registered only for the save, and unregistered in finally. The default bus is
        // process-wide, so a stale test object must not keep receiving events.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.button_save).performClick();
            assertTrue(ServerRule.idleUntil(() -> result != null, 5));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // No sticker was placed: the photos go back as they came, for a new post (flag 1).
        assertEquals(1, result.getFlag());
        // Index 1 still holds the second path unchanged: order is kept and no new file was
        // written.
        assertEquals(second, result.getSelectedPictures().get(1).imagePath);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStickerIsSavedWhereItWasPlacedOnAPaddedPhoto() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(photo("a.jpg")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFilterActivity.class).putExtra("urls", urls);
        NewFilterActivity activity = Robolectric.buildActivity(NewFilterActivity.class, intent).setup().get();
        ImageView view = (ImageView) activity.findViewById(R.id.gpuView);
        // Padding shifts where the image is drawn, while the image matrix works inside the padded
        // content box.
        view.setPadding(60, 60, 0, 0);
        // Runs the pending layout so the image matrix reflects the new padding before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A red sticker over the view point that shows the photo's centre.
        float[] centre = {20, 15};
        // Maps the photo centre (20, 15) into content-box coordinates. Adding the 60 px padding
        // below turns it into view coordinates for the sticker.
        view.getImageMatrix().mapPoints(centre);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ((MyImageViewDrawableOverlay) activity.findViewById(R.id.drawable_overlay))
                .addHighlightView(new MyHighlightView(null, red, centre[0] + 60, centre[1] + 60, 1f, 0f));

        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.button_save).performClick();
            assertTrue(ServerRule.idleUntil(() -> result != null, 5));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The saved copy of the only photo.
        Bitmap saved = BitmapFactory.decodeFile(result.getSelectedPictures().get(0).imagePath);
        // Red above 200, not exactly 255, allows for JPEG loss. The pixel at the photo centre is
        // red only if saving maps the sticker back through the padding and the matrix.
        assertTrue(Color.red(saved.getPixel(20, 15)) > 200);
    }
}
