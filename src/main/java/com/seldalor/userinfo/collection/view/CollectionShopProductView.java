/*
 * A square FrameLayout tile showing one product image with a caption. The constructor inflates the
 * layout into rootView, adds it, then calls bind, which gives rootView the given size in both
 * width and height, loads imgUrl through BitmapDecoder and sets the caption text. bind can be
 * called again to reuse the tile for other data.
 */
package com.seldalor.userinfo.collection.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.R;

public class CollectionShopProductView extends FrameLayout {
    public static final String TAG = CollectionShopProductView.class.getSimpleName();
    private View rootView;

    public CollectionShopProductView(final Context context, final int width, final String imgUrl, final String content) {
        super(context);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating against this parent without attaching gives rootView layout params, which bind
        // then changes in place; bind needs this step and addView to have run first.
        rootView = mLayoutInflater.inflate(R.layout.v_collection_shop_product, this, false);
        addView(rootView);
        bind(width, imgUrl, content);
    }

    public void bind(final int width, final String imgUrl, final String content) {

        DebugLog.i(TAG, "setAttr, width: " + width + ", imgUrl: " + imgUrl + ", content: " + content);

        // Both dimensions take the single width argument, so a width of 200 gives a 200 by 200
        // tile.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;

        ImageView imageView = (ImageView) findViewById(R.id.collectionShopProductIv);
        TextView textView = (TextView) findViewById(R.id.collectionShopProductTv);

        BitmapDecoder.loadImage(getContext(), imageView, imgUrl);
        textView.setText(content);
    }
}
