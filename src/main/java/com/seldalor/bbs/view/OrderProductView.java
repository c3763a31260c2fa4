/*
 * Builds one selectable row in code rather than from a layout file: a square picture, a column of
 * three texts that takes the width left over, and a check image at the end. bindProduct fills the
 * row from an OrderProductData and keeps it so getData can hand it back, and setChecked only swaps
 * the check image's background. The row holds no selection state of its own, so whoever shows
 * several rows decides which one is checked.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.OrderProductData;

/**
 * A row of the bought products that a post can be linked to: picture, name, specification and
 * price, with a check mark on the selected one.
 */
public class OrderProductView extends LinearLayout {

    private ImageView pictureView;
    private TextView subjectView;
    private TextView specificView;
    private TextView priceView;
    private ImageView checkView;
    private OrderProductData data;

    public OrderProductView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 12dp value serves both as the row's padding and as the gap on each side of the text
        // column.
        int padding = UIUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        int pictureSize = UIUtil.dip2px(context, 70);
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is fixed at 70dp square and center-cropped, so pictures of any shape fill
        // the same box.
        addView(pictureView, new LayoutParams(pictureSize, pictureSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        subjectView = addText(texts, 14, 0xff333333);
        subjectView.setMaxLines(2);
        subjectView.setEllipsize(TextUtils.TruncateAt.END);
        specificView = addText(texts, 12, 0xff999999);
        priceView = addText(texts, 14, 0xffff4d6a);
        // Width 0 with weight 1 lets the text column take all the width the picture and check
        // image leave.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = padding;
        textsParams.rightMargin = padding;
        addView(texts, textsParams);
        checkView = new ImageView(context);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows the unchecked image from the start, so a row has a check mark drawn even before
        // anything is bound or selected.
        setChecked(false);
    }

    /**
     * Adds a full-width text line to the column. TextView.setTextSize with a plain number reads it
     * as sp, and the color is an ARGB int, so 0xff999999 is opaque grey.
     */
    private TextView addText(LinearLayout parent, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        parent.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Must run before getData returns anything but null; each call replaces the kept data and
     * starts a new picture load into the same image view.
     */
    public void bindProduct(OrderProductData data) {
        this.data = data;
        RequestManager.getImageRequest(getContext()).startImageRequest(data.getPicture(), pictureView,
                ImageOptions.getDefaultOption(getContext()));
        subjectView.setText(data.getSubject());
        specificView.setText(data.getSpecific());
        priceView.setText("¥" + data.getPrice());
    }

    public OrderProductData getData() {
        return data;
    }

    public void setChecked(boolean checked) {
        // Changes only the look; nothing here records which row is selected.
        checkView.setBackgroundResource(checked ? R.drawable.guanlianshangpinyixuanze : R.drawable.guanlianshangpinxuanze);
    }
}
