/*
 * Compound view showing a user's honor badge: it inflates its own layout and then has its
 * ImageView field injected. bindHonor does two separate checks. A non-empty description makes a
 * tap open a single-button dialog titled with that description. A non-empty picture shows the
 * badge and loads the image asynchronously, sizing the image view from the bitmap. Without a
 * picture, only the inner image is hidden.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.userhome.entity.HonorEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BbsUserIdentifyView extends LinearLayout{

	public BbsUserIdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

	/**
	 * Delegates with null attributes so both constructors run initView.
	 */
	public BbsUserIdentifyView(Context context) {
		this(context,null);
	}
	
	private void initView(){
		// Inflation must come before ViewUtils.inject, because injection looks up flagImage among
		// the children just added.
		View.inflate(getContext(), R.layout.view_bbs_user_identity, this);
		ViewUtils.inject(this);
	}
	
	@ViewInject(R.id.flagImg)
	private ImageView flagImage;
	public void bindHonor(HonorEntity honor) {
		//荣誉或图片为空时,隐藏图片.
		if (honor != null && !TextUtils.isEmpty(honor.Description)) {
			// Added only when there is a description; otherwise any existing click listener on
			// this view stays in place.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog builder = DialogFactory
							.createSingleButtonDialog(getContext(), true);
					builder.setTitle(honor.Description);
					builder.setConfirmButton("知道啦", null);
					builder.show();
				}
			});
		}
		if (honor != null && !TextUtils.isEmpty(honor.Picture)) {
			setVisibility(View.VISIBLE);
			flagImage.setVisibility(View.VISIBLE);
			// Loading is asynchronous, so the view stays visible with its current image until
			// onLoadFinish runs.
			RequestManager.getImageRequest(getContext()).startImageRequest(
					honor.Picture, new ImageRequestOption(),
					new OnImageLoadListener() {

						@Override
						public void onPreHandle(IImageRequest request) {

						}

						@Override
						public void onLoadFinish(Bitmap bm) {
							if (bm != null) {
								int width = bm.getWidth();
								int height = bm.getHeight();
								// The image view's size comes from half the bitmap's pixel size,
								// passed through UIUtil.dip2px. A 60x40 bitmap passes 30 and 20. A
								// null bitmap leaves the view untouched.
								flagImage
										.setLayoutParams(new LinearLayout.LayoutParams(
												UIUtil.dip2px(getContext(),
														width / 2),
												UIUtil.dip2px(getContext(),
														height / 2)));
								flagImage.setImageBitmap(bm);
							}
						}

						@Override
						public void onloadFail() {

						}

					});
		} else {
			// Only the badge image is hidden; this view's own visibility stays whatever it was
			// before.
			flagImage.setVisibility(View.GONE);
		}
	}

}
