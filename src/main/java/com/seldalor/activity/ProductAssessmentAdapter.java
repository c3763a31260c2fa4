/*
 * Feeds a ListView with product reviews. Each row shows the buyer's avatar and nickname, the
 * formatted time, the review text cut to five lines, up to five thumbnails and an optional seller
 * reply. Reviews arrive through setGoodsData, which copies a goods item's top reviews, or through
 * setAssessments, which keeps the given list. Both setters rebuild imageUrls with one empty slot
 * per review, and getView relies on that because it fills slots by index. Tapping a thumbnail
 * opens a popup of the full-size pictures for that review, starting at the tapped slot.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.assessment.entity.ProductAssessmentListData;
import com.seldalor.bbs.BbsImagesPopHolder;
import com.seldalor.live.detail.entity.GoodsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Item ids are simply positions, and rows are recycled through a ViewHolder stored as the row
 * view's tag.
 */
public class ProductAssessmentAdapter extends BaseAdapter {
    private static final String TAG = ProductAssessmentAdapter.class.getSimpleName();
    private Context context;
    private List<ProductAssessmentListData> assessments;
    private LayoutInflater inflater;
    /**
     * Holds one parsed thumbnail list per review index. It must be as long as assessments before
     * getView runs, because getView calls set(i, ...), which throws on a missing slot.
     */
    private List<List<String>> imageUrls = new ArrayList<List<String>>();
    /**
     * Row of the most recently tapped thumbnail, written by the click listeners just before
     * openImagePreview reads it.
     */
    private int clickedPosition;
    private GoodsListItem goodsItem;
    /**
     * Optional layout params applied to the divider of each newly inflated row; null keeps the
     * layout file's own params.
     */
    private LinearLayout.LayoutParams dividerParams;

    public ProductAssessmentAdapter(Context context) {
        // Without divider params, every divider keeps the layout's default size.
        this(context, null);
    }

    public ProductAssessmentAdapter(Context context, LinearLayout.LayoutParams divideLineParams) {
        this.context = context;
        // The context must really be an Activity, or this cast throws ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.dividerParams = divideLineParams;
    }

    @Override
    public int getCount() {
        // Before either setter is called there is no list, so the adapter reports zero rows.
        return assessments != null ? assessments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return assessments != null ? assessments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across getView calls and reassigned on each call, so it only describes the row
     * currently being bound.
     */
    private ViewHolder holder = null;

    /**
     * Caches the findViewById lookups for one row so recycled rows skip them.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView flagView;
        TextView timeView;
        TextView contentView;
        View dividerView;
        LinearLayout imageContainer;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        ImageView image4View;
        ImageView image5View;
        TextView explainView;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int i = position;
        if (convertView == null) {
            // Divider params are applied only here, at inflation, so a recycled row keeps those it
            // received when first created.
            convertView = inflater.inflate(R.layout.item_detail_product_assessment_show, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tvInfo);
            holder.flagView = (ImageView) convertView.findViewById(R.id.flagImg);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvAssessment);
            holder.dividerView = convertView.findViewById(R.id.divider_line);
            if (dividerParams != null) {
                holder.dividerView.setLayoutParams(dividerParams);
            }
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.llImg);
            holder.image1View = (ImageView) convertView.findViewById(R.id.ivImg1);
            holder.image2View = (ImageView) convertView.findViewById(R.id.ivImg2);
            holder.image3View = (ImageView) convertView.findViewById(R.id.ivImg3);
            holder.image4View = (ImageView) convertView.findViewById(R.id.ivImg4);
            holder.image5View = (ImageView) convertView.findViewById(R.id.ivImg5);
            holder.explainView = (TextView) convertView.findViewById(R.id.commentExplain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are re-attached on every bind because a recycled row would otherwise keep the
        // listeners, and so the captured position i, of the row it last showed.
        holder.image1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickedPosition = i;
                openImagePreview(clickedPosition, 0);
            }
        });

        holder.image2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickedPosition = i;
                openImagePreview(clickedPosition, 1);
            }
        });
        holder.image3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickedPosition = i;
                openImagePreview(clickedPosition, 2);
            }
        });
        holder.image4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickedPosition = i;
                openImagePreview(clickedPosition, 3);
            }
        });
        holder.image5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickedPosition = i;
                openImagePreview(clickedPosition, 4);
            }
        });

        // The five-line limit and end ellipsis are set on every bind, so even long reviews keep
        // the row height bounded.
        holder.contentView.setMaxLines(5);
        holder.contentView.setEllipsize(TextUtils.TruncateAt.END);

        // On an empty or unset list nothing is bound, and the row is returned with whatever
        // content it already had.
        if (this.assessments != null && this.assessments.size() != 0) {
            ProductAssessmentListData reviewsData = this.assessments.get(i);
            if (reviewsData.getBuyer() != null) {
                String avatar = reviewsData.getBuyer().getAvatar();
                if (TextUtils.isEmpty(avatar)) {
                    holder.avatarView.setImageResource(R.drawable.com_morentx_default);
                    notifyDataSetChanged();
                } else {
                    RequestManager.getImageRequest(this.context).startImageRequest(avatar, holder.avatarView,
                            ImageOptions.getResourceOption(this.context, R.drawable.com_morentx_default));
                }
                holder.nicknameView.setText(reviewsData.getBuyer().getNickName());
            } else {
                holder.avatarView.setImageResource(R.drawable.com_morentx_default);
            }
            holder.timeView.setText(TimeFormatter.formatTime(reviewsData.getCreateTime()));
            holder.contentView.setText(reviewsData.getBuyerNote());

            // All five thumbnails are hidden first so a recycled row shows none of its previous
            // review's images; the loop below re-shows only the slots that have a URL.
            holder.image1View.setVisibility(View.GONE);
            holder.image2View.setVisibility(View.GONE);
            holder.image3View.setVisibility(View.GONE);
            holder.image4View.setVisibility(View.GONE);
            holder.image5View.setVisibility(View.GONE);

            // The first row has no divider above it, and every later row shows one.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            String str = this.assessments.get(i).getBuyerPicturesThumb();
            ArrayList<String> imgURL = (ArrayList) splitImageUrls(str);
            // The thumbnails parsed here are stored in this review's slot of imageUrls.
            imageUrls.set(i, imgURL);

            // The loop index j picks the view slot, so an empty entry still uses up its slot. For
            // example "a,,b" shows image 1 and image 3 and leaves image 2 hidden.
            holder.imageContainer.setVisibility(imgURL.isEmpty() ? View.GONE : View.VISIBLE);
            for (int j = 0; j < imgURL.size(); j++) {
                Log.d(TAG, "size=" + imgURL.size());
                if (imgURL.get(j) != null && !"".equals(imgURL.get(j))) {
                    switch (j) {
                        case 0:
                            holder.image1View.setVisibility(View.VISIBLE);
                            RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j), holder.image1View, ImageOptions.getDefaultOption(context));
                            break;
                        case 1:
                            holder.image2View.setVisibility(View.VISIBLE);
                            Log.d(TAG, "url1=" + imgURL.get(j));
                            RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j), holder.image2View, ImageOptions.getDefaultOption(context));
                            break;
                        case 2:
                            holder.image3View.setVisibility(View.VISIBLE);
                            RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j), holder.image3View, ImageOptions.getDefaultOption(context));
                            break;
                        case 3:
                            holder.image4View.setVisibility(View.VISIBLE);
                            RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j), holder.image4View, ImageOptions.getDefaultOption(context));
                            break;
                        // Every index from 4 upward falls here, so with seven URLs the fifth,
                        // sixth and seventh are all requested into the fifth view in turn.
                        default:
                            holder.image5View.setVisibility(View.VISIBLE);
                            RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j), holder.image5View, ImageOptions.getDefaultOption(context));
                            break;
                    }
                }
            }

            // The reply line appears only when the seller has written a note; otherwise it is
            // hidden so recycled rows don't show a stale reply.
            if (TextUtils.isEmpty(reviewsData.getSellerNote())) {
                holder.explainView.setVisibility(View.GONE);
            } else {
                holder.explainView.setVisibility(View.VISIBLE);
                String explainTxt = context.getString(R.string.seller_comment_explain);
                // The string resource is a format pattern that receives the note. Newlines become
                // <br> because Html.fromHtml treats raw newlines as plain whitespace.
                explainTxt = String.format(explainTxt, reviewsData.getSellerNote()).replaceAll("\n", "<br>");
                holder.explainView.setText(Html.fromHtml(explainTxt));
            }
        }
        return convertView;
    }

    // Splits a comma-separated list of image URLs.
    private List<String> splitImageUrls(String str) {
        // A null or empty input gives an empty list. String.split drops trailing empty pieces but
        // keeps inner ones, so "a,,b," yields ["a", "", "b"].
        List<String> posList = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] urls = str.split(",");
            for (String url : urls) {
                posList.add(url);
            }
        }
        return posList;
    }

    /**
     * Keeps the goods item and copies its top reviews into the adapter's list, reusing that list
     * when one already exists.
     */
    public void setGoodsData(GoodsListItem data) {
        this.goodsItem = data;

        if (this.assessments != null) {
            this.assessments.clear();
        } else {
            this.assessments = new ArrayList<ProductAssessmentListData>();
        }
        this.assessments.addAll(data.getTopReviews());

        if (this.imageUrls != null) {
            this.imageUrls.clear();
        }
        // One empty slot per review so getView can later set slot i for any row.
        for (int i = 0; i < this.assessments.size(); i++) {
            ArrayList<String> list = new ArrayList<String>();
            this.imageUrls.add(list);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy. Neither setter calls
     * notifyDataSetChanged, so a visible list refreshes only when the caller notifies it.
     */
    public void setAssessments(List<ProductAssessmentListData> productAssessmentListData) {
        this.assessments = productAssessmentListData;
        if (this.imageUrls != null) {
            this.imageUrls.clear();
        }
        for (int i = 0; i < productAssessmentListData.size(); i++) {
            ArrayList<String> list = new ArrayList<String>();
            this.imageUrls.add(list);
        }
    }

    /**
     * Logs an analytics event, then reads the full-size picture field rather than the thumbnail
     * field. It passes those URLs as an array to the popup, with imgPos, the tapped view slot, as
     * the starting picture.
     */
    private void openImagePreview(int position, int imgPos) {
        AnalyticsHelper.onEventWithLog(context, "product_detail_evaluation_picture");
        String str = assessments.get(position).getBuyerPictures();
        ArrayList<String> imgURL = (ArrayList) splitImageUrls(str);
        // splitImageUrls never returns null, so size is just the number of URLs; an empty picture
        // field gives a zero-length array.
        int size = imgURL == null ? 0 : imgURL.size();
        String[] urls = new String[size];
        for (int i = 0; i < size; i++) {
            urls[i] = imgURL.get(i);
        }
        BbsImagesPopHolder bbsImagesPopHolder = new BbsImagesPopHolder(context, urls, null, imgPos);
        bbsImagesPopHolder.show();
    }

}
