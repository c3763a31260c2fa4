/*
 * List adapter that renders product assessments. Each row shows the product, the buyer's avatar,
 * name, time and note, up to five buyer photos, and an optional seller note. Data comes in through
 * setAssessments, and the caller must then notify the adapter. Rows reuse views through a holder
 * kept in the view tag. Each photo view carries its row's assessment as a tag, so a tap can pass
 * all of that assessment's picture URLs to BbsImagesPopHolder, starting at the tapped slot.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.assessment.entity.ProductAssessmentListData;
import com.seldalor.bbs.BbsImagesPopHolder;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详细页面评论的 Adapter
 */
public class ProductCommentAdapter extends BaseAdapter {
    /**
     * Null until setAssessments is called; getCount then reports 0.
     */
    private List<ProductAssessmentListData> assessments;
    private Context context;
    private LayoutInflater inflater;
    private static final String TAG = ProductCommentAdapter.class.getSimpleName();
    /**
     * Holds the holder of the row most recently bound. It is only meaningful during a getView
     * call.
     */
    private CommentViewHolder holder = null;

    public ProductCommentAdapter(Context mContext) {
        this.context = mContext;
        // The constructor context must be an Activity; any other Context fails this cast.
        this.inflater = ((Activity)mContext).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return assessments != null ? assessments.size() : 0;
    }

    public ProductAssessmentListData getAssessment(int position) {
        // Only guards a null list. An out-of-range position still throws from List.get.
        return assessments != null ? assessments.get(position) : null;
    }

    @Override
    public Object getItem(int i) {
        return getAssessment(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A new row inflates the layout once, caches every child view in the holder and attaches
        // the photo click listeners. Those listeners never need replacing, because they read the
        // assessment from the tapped view's tag rather than from a position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_comment_show, null);
            holder = new CommentViewHolder();
            holder.headImage = (ImageView)convertView.findViewById(R.id.ivHead);
            holder.infoText = (TextView)convertView.findViewById(R.id.tvInfo);
            holder.timeText = (TextView)convertView.findViewById(R.id.tvTime);
            holder.assessmentText = (TextView)convertView.findViewById(R.id.tvAssessment);
            holder.image1 = (ImageView)convertView.findViewById(R.id.ivImg1);
            holder.productImage = (ImageView)convertView.findViewById(R.id.ivpic);
            holder.titleText = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.priceText = (TextView)convertView.findViewById(R.id.tvPrice);
            holder.productLayout = (RelativeLayout)convertView.findViewById(R.id.rlProduct);
            holder.explainText = (TextView)convertView.findViewById(R.id.commentExplain);
            holder.image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPictureViewer(view, 0);
                }

            });
            holder.image2 = (ImageView)convertView.findViewById(R.id.ivImg2);
            holder.image2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPictureViewer(view, 1);
                }

            });
            holder.image3 = (ImageView)convertView.findViewById(R.id.ivImg3);
            holder.image3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPictureViewer(view, 2);
                }

            });
            holder.image4 = (ImageView)convertView.findViewById(R.id.ivImg4);
            holder.image4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPictureViewer(view, 3);
                }

            });
            holder.image5 = (ImageView)convertView.findViewById(R.id.ivImg5);
            holder.image5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPictureViewer(view, 4);
                }

            });
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }
        // Replaced on every bind so that it captures the current position i. The list is read when
        // the row is tapped, so it must still hold that index then.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentProduct = new Intent(context, ProductDetailActivity.class);
                intentProduct.putExtra("ProductID", assessments.get(i).getProductID());
                intentProduct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentProduct);
            }

        });

        // The product fields are bound before the empty check below. getView is only called for
        // positions under getCount, so the list is non-empty here.
        RequestManager.getImageRequest(context).startImageRequest(assessments.get(i).getProductPicture(),
            holder.productImage, ImageOptions.getDefaultOption(context));
        holder.titleText.setText(assessments.get(i).getSubject());
        holder.priceText.setText(context.getString(R.string.rmb_mark) + CommonUtil.formatPrice(assessments.get(i).getPrice()));
        // A very large line limit together with end ellipsis lets the buyer's note show in full.
        holder.assessmentText.setMaxLines(100000);
        holder.assessmentText.setEllipsize(TextUtils.TruncateAt.END);
        if (assessments == null || assessments.size() == 0) {
            return convertView;
        }
        RequestManager.getImageRequest(context).startImageRequest(assessments.get(i).getBuyer().getAvatar(),
            holder.headImage, ImageOptions.getAvatarCircleOption(context));
        holder.infoText.setText(assessments.get(i).getBuyer().getNickName());
        holder.timeText.setText(TimeFormatter.format(assessments.get(i).getCreateTime()));
        holder.assessmentText.setText(assessments.get(i).getBuyerNote());
        // Each photo view's tag is overwritten with this row's assessment, replacing any tag left
        // from a recycled row, so taps open the right pictures.
        holder.image1.setTag(getAssessment(i));
        holder.image2.setTag(getAssessment(i));
        holder.image3.setTag(getAssessment(i));
        holder.image4.setTag(getAssessment(i));
        holder.image5.setTag(getAssessment(i));
        // All five photo views are hidden first, so a recycled row never keeps an earlier
        // assessment's photos. Below, only non-empty URLs make a view visible again.
        holder.image1.setVisibility(View.GONE);
        holder.image2.setVisibility(View.GONE);
        holder.image3.setVisibility(View.GONE);
        holder.image4.setVisibility(View.GONE);
        holder.image5.setVisibility(View.GONE);
        String buyerPictures = assessments.get(i).getBuyerPictures();
        List<String> imgURL = splitPictures(buyerPictures);
        // A picture's slot follows its index in the list, so an empty entry leaves a gap instead
        // of shifting later pictures; for example "a,,b" shows image1 and image3. Every index from
        // 4 upward targets the fifth view.
        for (int j = 0; j < imgURL.size(); j++) {
            if (imgURL.get(j) == null || imgURL.get(j).isEmpty()) {
                continue;
            }
            switch (j) {
                case 0:
                    holder.image1.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j),
                        holder.image1, ImageOptions.getDefaultOption(context));
                    break;
                case 1:
                    holder.image2.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j),
                        holder.image2, ImageOptions.getDefaultOption(context));
                    break;
                case 2:
                    holder.image3.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j),
                        holder.image3, ImageOptions.getDefaultOption(context));
                    break;
                case 3:
                    holder.image4.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j),
                        holder.image4, ImageOptions.getDefaultOption(context));
                    break;
                default:
                    holder.image5.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(context).startImageRequest(imgURL.get(j),
                        holder.image5, ImageOptions.getDefaultOption(context));
                    break;
            }
        }
        // The seller note is put into a format string resource. Its newlines become br tags,
        // because Html.fromHtml would otherwise collapse them.
        if (TextUtils.isEmpty(assessments.get(i).getSellerNote())) {
            holder.explainText.setVisibility(View.GONE);
        } else {
            holder.explainText.setVisibility(View.VISIBLE);
            String explainTxt = context.getString(R.string.seller_comment_explain);
            explainTxt = String.format(explainTxt, assessments.get(i).getSellerNote());
            explainTxt = explainTxt.replaceAll("\n", "<br>");
            holder.explainText.setText(Html.fromHtml(explainTxt));
        }
        return convertView;
    }

    class CommentViewHolder {
        ImageView headImage, image1, image2, image3, image4, image5, productImage;
        RelativeLayout productLayout;
        TextView infoText, timeText, assessmentText, titleText, priceText, explainText;

        private CommentViewHolder() {}
    }

    /**
     * 按逗号分割图片地址
     */
    private List<String> splitPictures(String str) {
        // Returns an empty list for null or empty input. Otherwise String.split keeps leading and
        // inner empty entries but drops trailing ones: "a,b," gives [a, b], while ",a" gives ["",
        // a].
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
     * 设置评论列表数据源
     * 
     * @param list
     */
    public void setAssessments(List<ProductAssessmentListData> list) {
        // Stores the reference as given and does not call notifyDataSetChanged.
        assessments = list;
    }

    /**
     * 点击查看大图
     */
    private void openPictureViewer(View view, int pos) {
        // Reads the assessment that getView stored in the view tag. Any other tag value ends the
        // call without opening anything.
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof ProductAssessmentListData)) {
            return;
        }
        ProductAssessmentListData data = (ProductAssessmentListData)tag;
        String pics = data.getBuyerPictures();
        if (pics == null) {
            return;
        }
        // Every URL is passed, including empty entries. Because photo slots follow URL indices,
        // pos is also the tapped picture's index in this array.
        String[] urls = pics.split(",");
        BbsImagesPopHolder bbsImagesPopHolder = new BbsImagesPopHolder(context, urls, null, pos);
        bbsImagesPopHolder.show();
    }
}
