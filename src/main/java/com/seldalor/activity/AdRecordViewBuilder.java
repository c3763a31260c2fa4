/*
 * Builds one child view per record of a grid-style ad block, choosing a layout from the block's
 * type string. Images and text are sized from cell metrics computed once in the constructor.
 * computeMetrics splits the screen width into 1 to 4 columns and adjusts image size and margins
 * from the block's channel settings. bindImage, bindTitle and bindDescription then apply those
 * numbers to each inflated layout. Every created view records an exposure for its record, and a
 * tap sets the referer code, records a click and opens the record's page link.
 * getRecordView(index) is the entry point, with valid indexes running from 0 to getRecordCount() -
 * 1.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.ArrayList;

public class AdRecordViewBuilder {

    private Context context;
    private LayoutInflater inflater;
    private AdDataItem dataItem;
    private String type;
    private ArrayList<AdRecordItem> records;

    /**
     * The context must be an Activity because its layout inflater is taken by cast.
     */
    public AdRecordViewBuilder(Context context, AdDataItem data) {
        this.context = context;
        inflater = ((Activity) this.context).getLayoutInflater();
        type = data.getType();
        records = data.getRecords();
        dataItem = data;

        // Must run after type and dataItem are set, since computeMetrics reads both; every later
        // view of this block reuses the sizes found here.
        computeMetrics();
    }

    public int getRecordCount() {
        return records != null ? records.size() : 0;
    }

    /**
     * Gives null for a missing record list or an index out of range.
     */
    public AdRecordItem getRecord(int index) {
        return records != null && index >= 0 && index < records.size() ? records.get(index) : null;
    }

    public View getRecordView(int index) {
        // Each call inflates a fresh view and records another exposure, so asking twice for one
        // index counts twice.
        View v = createItemView(index);
        return v;
    }

    private View createItemView(int index) {
        View itemView = null;
        // Col3 and Col4 go through their own named builders, while Col2 and Col1 call the shared
        // builders directly. Both reach the same image layouts, so the column count shows only
        // through the metrics. A type string with no branch leaves itemView null.
        if ("Col3ImageWithTitleAndDesc".equals(type)) {
            itemView = createCol3ImageWithTitleAndDescView(index);
        } else if ("Col3ImageWithTitleNoDesc".equals(type)) {
            itemView = createCol3ImageWithTitleNoDescView(index);
        } else if ("Col3ImageOnly".equals(type)) {
            itemView = createCol3ImageOnlyView(index);
        } else if ("Col3OnlyTitleAndDesc".equals(type)) {
            itemView = createCol3OnlyTitleAndDescView(index);
        } else if ("Col3TitleOnly".equals(type)) {
            itemView = createCol3TitleOnlyView(index);
        } else if ("Col3ImageWithDescNoTitle".equals(type)) {
            itemView = createCol3ImageWithDescNoTitleView(index);
        } else if ("Col4ImageWithTitleAndDesc".equals(type)) {
            itemView = createCol4ImageWithTitleAndDescView(index);
        } else if ("Col4ImageWithTitleNoDesc".equals(type)) {
            itemView = createCol4ImageWithTitleNoDescView(index);
        } else if ("Col4ImageOnly".equals(type)) {
            itemView = createCol4ImageOnlyView(index);
        } else if ("Col4OnlyTitleAndDesc".equals(type)) {
            itemView = createCol4OnlyTitleAndDescView(index);
        } else if ("Col4TitleOnly".equals(type)) {
            itemView = createCol4TitleOnlyView(index);
        } else if ("Col4ImageWithDescNoTitle".equals(type)) {
            itemView = createCol4ImageWithDescNoTitleView(index);
        } else if ("Col2ImageOnly".equals(type)) {
            itemView = createImageOnlyView(index);
        } else if ("Col2ImageWithTitleAndDesc".equals(type)) {
            itemView = createImageTitleDescView(index);
        } else if ("Col2ImageWithTitleNoDesc".equals(type)) {
            itemView = createImageTitleView(index);
        } else if ("Col2ImageWithDescNoTitle".equals(type)) {
            itemView = createImageDescView(index);
        } else if ("Col1ImageOnly".equals(type)) {
            itemView = createImageOnlyView(index);
        } else if ("Col1ImageWithTitleAndDesc".equals(type)) {
            itemView = createImageTitleDescView(index);
        } else if ("Col1ImageWithTitleNoDesc".equals(type)) {
            itemView = createImageTitleView(index);
        } else if ("Col1ImageWithDescNoTitle".equals(type)) {
            itemView = createImageDescView(index);
        }
        // Exposure is tracked whenever the index has a record, even when no branch matched and
        // null is returned.
        AdRecordItem recordItem = getRecord(index);
        if (recordItem != null) {
            MemberTracker.trackExposure(ContentType.Advertisement, recordItem.getSlideID(), type);
        }
        return itemView;
    }

    /**
     * 创建图片和文字描述3列型
     *
     * @param index
     * @return
     */
    private View createCol3ImageWithTitleAndDescView(int index) {
        return createImageTitleDescView(index);
    }

    /**
     * 创建图片和标题3列型
     *
     * @param index
     * @return
     */
    private View createCol3ImageWithTitleNoDescView(int index) {
        return createImageTitleView(index);
    }

    /**
     * 创建图片3列型
     *
     * @param index
     * @return
     */
    private View createCol3ImageOnlyView(int index) {
        return createImageOnlyView(index);
    }

    /**
     * 创建标题和描述3列型
     *
     * @param index
     * @return
     */
    private View createCol3OnlyTitleAndDescView(int index) {
        // A text-only layout with no image, so bindImage and the image metrics play no part; the
        // Col4 variant below builds the identical view.
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.view_ad_only_title_and_desc, null);
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindDescription((TextView) view.findViewById(R.id.adDescription), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建标题3列型
     *
     * @param index
     * @return
     */
    private View createCol3TitleOnlyView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.view_ad_only_title, null);
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建图片和描述3列型
     *
     * @param index
     * @return
     */
    private View createCol3ImageWithDescNoTitleView(int index) {
        return createImageDescView(index);
    }

    /**
     * 创建图片和文字描述4列型
     *
     * @param index
     * @return
     */
    private View createCol4ImageWithTitleAndDescView(int index) {
        return createImageTitleDescView(index);
    }

    /**
     * 创建图片和标题4列型
     *
     * @param index
     * @return
     */
    private View createCol4ImageWithTitleNoDescView(int index) {
        return createImageTitleView(index);
    }

    /**
     * 创建图片4列型
     *
     * @param index
     * @return
     */
    private View createCol4ImageOnlyView(int index) {
        return createImageOnlyView(index);
    }

    /**
     * 创建标题和描述4列型
     *
     * @param index
     * @return
     */
    private View createCol4OnlyTitleAndDescView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.view_ad_only_title_and_desc, null);
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindDescription((TextView) view.findViewById(R.id.adDescription), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建标题4列型
     *
     * @param index
     * @return
     */
    private View createCol4TitleOnlyView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.view_ad_only_title, null);
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建图片和描述4列型
     *
     * @param index
     * @return
     */
    private View createCol4ImageWithDescNoTitleView(int index) {
        return createImageDescView(index);
    }

    /**
     * 创建图片、标题和描述型
     *
     * @param index
     * @return
     */
    private View createImageTitleDescView(int index) {
        // The index must hold a record, since its picture URL is read before anything else.
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.item_ad_image_title_desc_view, null);
        bindImage((ImageView) view.findViewById(R.id.adPic), recordItem.getPictureWebpFirst());
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindDescription((TextView) view.findViewById(R.id.adDescription), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建图片和标题型
     *
     * @param index
     * @return
     */
    private View createImageTitleView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.item_ad_image_title_view, null);
        bindImage((ImageView) view.findViewById(R.id.adPic), recordItem.getPictureWebpFirst());
        bindTitle((TextView) view.findViewById(R.id.adTitle), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建图片和描述型
     *
     * @param index
     * @return
     */
    private View createImageDescView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.item_ad_image_desc_view, null);
        bindImage((ImageView) view.findViewById(R.id.adPic), recordItem.getPictureWebpFirst());
        bindDescription((TextView) view.findViewById(R.id.adDescription), recordItem);
        bindClickListener(view, recordItem);

        return view;
    }

    /**
     * 创建仅图片型
     *
     * @param index
     * @return
     */
    private View createImageOnlyView(int index) {
        AdRecordItem recordItem = getRecord(index);
        View view = inflater.inflate(R.layout.item_ad_image_only_view, null);
        bindImage((ImageView) view.findViewById(R.id.adPic), recordItem.getPictureWebpFirst());
        bindClickListener(view, recordItem);

        return view;
    }

    private void bindImage(ImageView imageView, String url) {
        // The layout's image params must be margin params for this cast to hold.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        lp.width = metrics.imageWidth;
        lp.height = metrics.imageHeight;
        lp.leftMargin = metrics.imageLeftMargin;
        lp.topMargin = metrics.imageTopMargin;
        lp.rightMargin = metrics.imageRightMargin;
        // The bottom margin is applied only to image-only types, which have no text below the
        // image; other layouts keep the bottom margin from their layout file.
        if ("Col1ImageOnly".equals(type)
                || "Col2ImageOnly".equals(type)
                || "Col3ImageOnly".equals(type)
                || "Col4ImageOnly".equals(type)) {
            lp.bottomMargin = metrics.imageBottomMargin;
        }
        imageView.setLayoutParams(lp);
        // The image request starts only after the final size is set, using the URL from
        // getPictureWebpFirst.
        RequestManager.getImageRequest(context).startImageRequest(url, imageView, ImageOptions.getArgbOption(context));
    }

    private void bindTitle(TextView titleView, AdRecordItem recordItem) {
        titleView.setText(recordItem.getSlideName());
        applyTextColor(titleView, recordItem.getSlideNameColor());
        // Single-column types get wrapped, left-aligned text with 16dp side padding; all other
        // types use one centered line with no padding.
        if ("Col1ImageWithTitleAndDesc".equals(type)
                || "Col1ImageWithTitleNoDesc".equals(type)
                || "Col1ImageWithDescNoTitle".equals(type)) {
            titleView.setSingleLine(false);
            titleView.setGravity(Gravity.LEFT);
            titleView.setPadding(UIUtil.dip2px(context, 16.0), 0, UIUtil.dip2px(context, 16.0), 0); // 左右边距设置一下
            // Measuring with no size limit gives the view a measured size that reflects its new
            // text and padding right away.
            titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, 0);
        }

        // Text width is the full cell width, taken before any image margins are removed.
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        lp.width = metrics.textWidth;
        titleView.setLayoutParams(lp);
    }

    private void bindDescription(TextView descView, AdRecordItem recordItem) {
        // Same rules as bindTitle, applied to the description and its own color string.
        descView.setText(recordItem.getDescription());
        applyTextColor(descView, recordItem.getDescriptionColor());
        if ("Col1ImageWithTitleAndDesc".equals(type)
                || "Col1ImageWithTitleNoDesc".equals(type)
                || "Col1ImageWithDescNoTitle".equals(type)) {
            descView.setSingleLine(false);
            descView.setGravity(Gravity.LEFT);
            descView.setPadding(UIUtil.dip2px(context, 16.0), 0, UIUtil.dip2px(context, 16.0), 0); // 左右边距设置一下
            descView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            descView.setSingleLine(true);
            descView.setGravity(Gravity.CENTER);
            descView.setPadding(0, 0, 0, 0);
        }

        ViewGroup.LayoutParams lp = descView.getLayoutParams();
        lp.width = metrics.textWidth;
        descView.setLayoutParams(lp);
    }

    /**
     * A null record leaves the view without a click listener.
     */
    private void bindClickListener(View view, final AdRecordItem adRecordItem) {
        if (adRecordItem != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The referer code is stored before the click is tracked and the page link is
                    // opened.
                    RefererHelper.setPageRefererCode(context, adRecordItem.getRefererCode());
                    // The click is tracked under dataItem's type, the same value held in type.
                    MemberTracker.trackClick(ContentType.Advertisement, adRecordItem.getSlideID(), dataItem.getType());
                    PageLinkManager.getInstance().openPageLink(context, adRecordItem.getHaimiScheme());
                }
            });
        }
    }

    /**
     * Pixel sizes shared by every view of this block: textWidth is the whole cell, while the image
     * values are what remains after the channel margins.
     */
    class ViewMetrics {
        int textWidth;
        int imageWidth;
        int imageHeight;
        int imageLeftMargin;
        int imageRightMargin;
        int imageTopMargin;
        int imageBottomMargin;
    }

    private ViewMetrics metrics = null;

    /**
     * 设置文字颜色
     *
     * @param tv
     * @param colorStr 颜色的字符串，例如：“#ffffff”
     */
    private void applyTextColor(TextView tv, String colorStr) {
        // An empty color string keeps the layout's color; a string Color.parseColor rejects is
        // logged and likewise leaves the color unchanged.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                int color = Color.parseColor(colorStr);
                tv.setTextColor(color);
            } catch (Exception e) {
                DebugLog.e("", e.getMessage(), e);
            }
        }
    }

    private ViewMetrics computeMetrics() {
        // Computed once per builder; later calls return the cached object.
        if (metrics != null) {
            return metrics;
        }
        metrics = new ViewMetrics();

        int screenWidth = UIUtil.getScreenWidth(context);
        // Padding and margin are both 0dp, so the cell width below reduces to screenWidth / count.
        int padding = UIUtil.dip2px(context, 0.0);
        int margin = UIUtil.dip2px(context, 0.0);
        // Types not listed in any branch keep the default of 3 columns.
        int count = 3;
        if ("Col3ImageOnly".equals(type) || "Col3ImageWithTitleNoDesc".equals(type)
                || "Col3ImageWithDescNoTitle".equals(type)
                || "Col3ImageWithTitleAndDesc".equals(type)
                || "Col3TitleOnly".equals(type) || "Col3OnlyTitleAndDesc".equals(type)) {
            count = 3;
        } else if ("Col4ImageOnly".equals(type)
                || "Col4ImageWithTitleNoDesc".equals(type)
                || "Col4ImageWithDescNoTitle".equals(type)
                || "Col4ImageWithTitleAndDesc".equals(type)
                || "Col4TitleOnly".equals(type)
                || "Col4OnlyTitleAndDesc".equals(type)) {
            count = 4;
        } else if ("Col2ImageOnly".equals(type)
                || "Col2ImageWithDescNoTitle".equals(type)
                || "Col2ImageWithTitleNoDesc".equals(type)
                || "Col2ImageWithTitleAndDesc".equals(type)) {
            count = 2;
        } else if ("Col1ImageOnly".equals(type)
                || "Col1ImageWithDescNoTitle".equals(type)
                || "Col1ImageWithTitleNoDesc".equals(type)
                || "Col1ImageWithTitleAndDesc".equals(type)) {
            count = 1;
        }

        // Example: a 1080px screen with 3 columns gives 1080 / 3 = 360px, which becomes the text
        // width and, by default, a square 360x360 image.
        int cellWidth = (screenWidth - padding * 2 - margin * (count - 1)) / count;
        int cellHeight = cellWidth;
        metrics.textWidth = cellWidth;
        metrics.imageWidth = cellWidth;
        metrics.imageHeight = cellHeight;
        // Without a channel the image margins stay 0 and images stay square cells.
        if (dataItem != null && dataItem.getChannel() != null) {
            AdChannel channel = dataItem.getChannel();
            try {
                // Each channel margin is halved and then converted from dp to pixels.
                metrics.imageLeftMargin = UIUtil.dip2px(context, channel.getImageLeftMargin() / 2);
                metrics.imageRightMargin = UIUtil.dip2px(context, channel.getImageRightMargin() / 2);
                metrics.imageTopMargin = UIUtil.dip2px(context, channel.getImageTopMargin() / 2);
                metrics.imageBottomMargin = UIUtil.dip2px(context, channel.getImageBottomMargin() / 2);
                // Continuing the example at a density of 3, left and right channel margins of 20
                // give 10dp each, which is 30px, so the image width drops to 360 - 60 = 300px.
                cellWidth -= metrics.imageLeftMargin;
                cellWidth -= metrics.imageRightMargin;
                // A weight that is not a number throws here and is caught; the margins already set
                // are kept, but the image width and height stay at the square cell size set above.
                int widthWeight = Integer.valueOf(channel.getWidthWeight());
                int heightWeight = Integer.valueOf(channel.getHeightWeight());
                // Height follows the weights only when both are positive: weights of 3 and 2 give
                // 300 * 2 / 3 = 200px. Otherwise the height stays 360px while the width has
                // already shrunk to 300px.
                if (widthWeight > 0 && heightWeight > 0) {
                    cellHeight = cellWidth * heightWeight / widthWeight;
                }
                metrics.imageWidth = cellWidth;
                metrics.imageHeight = cellHeight;
            } catch (Exception e) {
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
        return metrics;
    }
}
