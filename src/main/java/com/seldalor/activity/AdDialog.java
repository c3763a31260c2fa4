/*
 * Shows an image dialog built from a MessageData. The constructor copies the link scheme, picture
 * URL and size code. onCreate then inflates the layout, wires both clicks and sizes the image view
 * from the size code before starting the picture load. The close button is made visible only when
 * the load finishes. Tapping the image records a click, opens the scheme when one is present and
 * dismisses the dialog; tapping the close button only dismisses it.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.MessageData;

public class AdDialog extends Dialog implements View.OnClickListener {
    private MessageData data;
    private Context context;
    private ImageView imageView;
    private Button cancelButton;
    private String scheme;
    private String picture;
    private int picSize;

    public AdDialog(Context context, MessageData data) {
        super(context, R.style.bbsGuideDialog);
        this.data = data;
        this.context = context;
        // With null data, scheme and picture stay null and picSize stays 0, so the default 300 by
        // 300 dp size applies.
        if (this.data != null) {
            scheme = data.getHaimiScheme();
            picture = data.getPicture();
            picSize = data.getPicSize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.d_image_ad);
        initViews();
        loadImage();
    }

    private void initViews() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        cancelButton = (Button)findViewById(R.id.guideCancelBtn);
        imageView = (ImageView)findViewById(R.id.guideImg);
        imageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Must run after initViews, because it reads imageView's layout params. The cast requires the
     * image view's parent in the layout to be a RelativeLayout.
     */
    private void loadImage() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageView
                .getLayoutParams();
        // Code 2 gives 300 dp wide by 410 dp tall. Code 1 and every other value, including 0, give
        // 300 by 300 dp.
        if (picSize == 1) {// 小
            lp.height = UIUtil.dip2px(context, 300.0);
            lp.width = UIUtil.dip2px(context, 300.0);
        } else if (picSize == 2) {// 大
            lp.height = UIUtil.dip2px(context, 410.0);
            lp.width = UIUtil.dip2px(context, 300.0);
        } else {
            lp.height = UIUtil.dip2px(context, 300.0);
            lp.width = UIUtil.dip2px(context, 300.0);
        }
        imageView.setLayoutParams(lp);
        // Only a finished load reveals the close button. Nothing in the failure path changes its
        // visibility.
        RequestManager.getImageRequest(context).startImageRequest(picture, imageView,
                ImageOptions.getNoDrawableOption(context), new OnImageLoadListener() {

                    @Override
                    public void onPreHandle(IImageRequest request) {
                    }

                    @Override
                    public void onLoadFinish(Bitmap bm) {
                        cancelButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onloadFail() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guideCancelBtn) {
            this.dismiss();
        } else if (v.getId() == R.id.guideImg) {

            // The click is tracked with the notice id and type only when data was supplied;
            // navigation below still runs without it.
            if (data != null) {
                AdStatistics.trackClick(ContentType.Advertisement, data.getNoticeID(), data.getType());
            }

            // A null or empty scheme skips navigation, but the dialog still closes.
            if (!TextUtils.isEmpty(scheme)) {
                PageLinkManager.getInstance().openPageLink(context, scheme);
            }
            this.dismiss();
        }
    }
}
