package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.CropImageActivity;

/**
 * Builder for crop Intents
 */
public class CropImageBuilder {

    /**
     * One Intent is filled in by every setter and returned by createIntent, so calls made after
     * start still change it.
     */
    private Intent intent;

    /**
     * Crop the image at the specified Uri.
     *
     * @param source Uri to image to crop
     */
    public CropImageBuilder(Uri source) {
        intent = new Intent();
        intent.setData(source);
    }

    /**
     * Set the output path for the cropped image.
     *
     * @param destination Uri indicating where to save the cropped image
     * @return Builder
     */
    public CropImageBuilder setOutput(Uri destination) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return this;
    }

    /**
     * Set an aspect ratio for the crop window. For instance, you can force a
     * square crop:
     * <p/>
     * <pre>
     * new CropImageBuilder(uri).withAspectRatio(1, 1).start(this);
     * </pre>
     *
     * @param x aspect ratio for image x axis
     * @param y aspect ratio for image y axis
     * @return Builder
     */
    public CropImageBuilder withAspectRatio(int x, int y) {
        // These are plain string keys, so the receiving activity must read the same names.
        intent.putExtra("aspect_x", x);
        intent.putExtra("aspect_y", y);

        return this;
    }

    /**
     * Send the crop Intent from an Activity
     *
     * @param activity Activity to receive result
     */
    public void start(Activity activity) {
        // The result is delivered to the caller's onActivityResult with request code 6709, and the
        // caller must check that code.
        activity.startActivityForResult(createIntent(activity), 6709);
    }

    Intent createIntent(Context context) {
        // Sets an explicit target class, so only CropImageActivity receives this Intent.
        intent.setClass(context, CropImageActivity.class);
        return intent;
    }
}
