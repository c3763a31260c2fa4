/*
 * A single image page for a pop-up viewer. It inflates a layout holding a plain image view, a load
 * progress bar and a subsampling scale view. Clicks are forwarded to the scale view's own
 * listener. On detach it cancels the downloader when one is set.
 */
package com.seldalor.bbs;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.bbs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class BbsImagePopItem extends LinearLayout {

    private static String logTag = BbsImagePopItem.class.getSimpleName();
    private ImageView imageView;

    private HashCodeFileNameGenerator fileNameGenerator;
    private IDownload downloader;
    private SubsamplingScaleImageView scaleImageView;
    private ProgressBar progressBar;

    public BbsImagePopItem(Context context) {
        this(context, null);
    }

    public BbsImagePopItem(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_img_pop_item, this);
        imageView = (ImageView) findViewById(R.id.iv_common_handle);
        progressBar = (ProgressBar) findViewById(R.id.img_load_pb);
        scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_scale_handle);
        fileNameGenerator = new HashCodeFileNameGenerator();

        // The display metrics are filled from the hosting window, so the context passed to the
        // constructors must be an Activity or this cast throws.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    /**
     * Only the scale view receives this listener; the plain image view gets none.
     */
    public void setOnSelfClickListener(SubsamplingScaleImageView.OnClickSelfListener listener) {
        scaleImageView.setOnClickSelfListener(listener);
    }


    @Override
    protected void onDetachedFromWindow() {
        DebugLog.d(logTag, "onDetachedFromWindow");
        // Any exception from the superclass detach is caught so the download cancel below still
        // runs.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
        }
        if (downloader != null) {
            DebugLog.d(logTag, "mDownloadController != null");
            downloader.cancelDownload();
        }
    }
}
