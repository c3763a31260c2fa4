/*
 * Shows a flag icon beside a country label, taking them either from an IdentifyTag or from a name
 * and an image URL. A default flag drawable is shown first. When the remote image loads, it
 * replaces the default, scaled down to a square one-eighth of the screen width if it is wider than
 * that.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.userhome.entity.IdentifyTag;

public class FlagBuyerCountryView extends LinearLayout {
	private ImageView flagImage;
	private TextView flagText;
	private Context context;

	public FlagBuyerCountryView(Context context) {
		this(context, null);
	}

	public FlagBuyerCountryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflates into this layout, so the child lookups by id that follow can find the views.
		inflate(context, R.layout.flag_buyer_country, this);
		flagImage = (ImageView) findViewById(R.id.flagImg);
		flagText = (TextView) findViewById(R.id.flagTv);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setIdentifyTag(IdentifyTag identifyTag) {
		// A null tag hides the whole view. An empty name in setCountryFlag hides only the two
		// children and leaves the view's own visibility as it was.
		if (identifyTag == null) {
			setVisibility(GONE);
		} else {
			setCountryFlag(identifyTag.getName(), identifyTag.getImage3X(),
					true);
		}
	}

	/**
	 * When isTag is true the name is shown as is; otherwise a suffix is appended. For example,
	 * "Japan" with isTag false shows "Japan买手".
	 */
	public void setCountryFlag(String countryName, String countryFlag,
							   boolean isTag) {
		if (TextUtils.isEmpty(countryName)) {
			flagText.setVisibility(View.GONE);
			flagImage.setVisibility(View.GONE);
		} else {
			// Makes the view visible again, in case an earlier setIdentifyTag(null) set it GONE.
			setVisibility(View.VISIBLE);
			flagImage.setVisibility(View.VISIBLE);
			flagText.setVisibility(View.VISIBLE);
			flagText.setText(isTag ? countryName : (countryName + "买手"));
			flagImage.setImageResource(R.drawable.flag_buyer);
			// With an empty URL or a failed load, the default flag drawable stays in place.
			if (!TextUtils.isEmpty(countryFlag)) {
				RequestManager.getImageRequest(getContext()).startImageRequest(
						countryFlag, new ImageRequestOption(),
						new OnImageLoadListener() {
							@Override
							public void onPreHandle(IImageRequest imageRequest) {

							}

							@Override
							public void onloadFail() {

							}

							@Override
							public void onLoadFinish(Bitmap bitmap) {
								if (bitmap != null) {
									// Example: on a 1080 px wide screen the limit is 135. A
									// 300x200 bitmap becomes 135x135, without keeping its aspect
									// ratio. A 100 px wide bitmap is shown unscaled.
									int width = UIUtil.getScreenWidth(context) / 8;
									Bitmap scaleImage = bitmap;
									if (bitmap.getWidth() > width) {
										scaleImage = Bitmap.createScaledBitmap(
												bitmap, width, width, false);
									}
									flagImage.setImageBitmap(scaleImage);
								}
							}
						});
			}
		}
	}
}
