/*
 * Feeds an AdapterView with ad rows first and the content items after them. Each ProductRow is
 * shown as a two-product view (type 11) and each team item as a title view (type 12). Once
 * setAdData has created the ad adapter, it is asked first in getView, getItem and getItemViewType.
 * Positions it does not claim are shifted by its count into items. Title rows show the team
 * picture, scaled to screen width by its ratio, or else the text title.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.strictselect.item.view.section.StrickSelectProdcutItemViews;
import com.seldalor.strictselect.list.model.StrickSelectProductTeamItem;

import java.util.ArrayList;
import java.util.List;

public class StrickSelectAdapter extends BaseAdapter {
    /**
     * Created on the first setAdData call. While it is null, positions map straight into items.
     */
    private AdListAdapter adAdapter;// 广告的adapter
    private Context context;
    private final String tag = this.getClass().getSimpleName();
    /**
     * This adapter's own list; setItems copies elements into it.
     */
    private List<Object> items = new ArrayList<Object>();// 内容的集合

    public StrickSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * The ad adapter is kept once made, so later calls only replace its data before the refresh.
     */
    public void setAdData(List<AdDataItem> ads) {
        if (adAdapter == null) {
            adAdapter = new AdListAdapter(context);
        }
        adAdapter.replaceItems(ads);
        notifyDataSetChanged();
    }

    /**
     * With isClear the new data replaces the old; without it the data is appended. Passing a full
     * list without isClear therefore repeats its rows.
     */
    public void setItems(List datas, boolean isClear) {
        if (items != null) {
            if (isClear) {
                items.clear();
            }
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (adAdapter != null) {
            view = adAdapter.getView(position, convertView, parent);
            if (view != null) {
                return view;
            }
        }
        final int type = getItemViewType(position);
        getItem(position);
        if (convertView == null) {
            switch (type) {
                case 11:
                    convertView = new StrickSelectProdcutItemViews(context);
                    ((StrickSelectProdcutItemViews) convertView)
                            .setData((ProductRow) getItem(position));
                    break;

                case 12:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_strick_select_category_title_view, null);
                    final TextView title = (TextView) convertView.findViewById(R.id.titleTv);
                    final ImageView titleImg = (ImageView) convertView.findViewById(R.id.category_title_img);
                    final LinearLayout exclusiveShow = (LinearLayout) convertView.findViewById(R.id.title_tv_layout);
                    final StrickSelectProductTeamItem teamItem = (StrickSelectProductTeamItem) getItem(position);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (teamItem.MoreLink != null) {
                                PageLinkManager.getInstance().openPageLink(context, teamItem.TitleLink);
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(teamItem.TitlePicture)) {//如果顶部标题展示专属图片
                        convertView.setVisibility(View.VISIBLE);
                        titleImg.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        exclusiveShow.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleImg.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        // Height follows the picture ratio across the full screen width. For
                        // example, ratio 750:200 on a 1080 px screen gives 1080*200/750 = 288 px.
                        // If either parsed part is not positive, the height stays 0.
                        int wWeight = CommonUtil.parseIntSafe(teamItem.TitlePictureRatioWidth);
                        int hWeight = CommonUtil.parseIntSafe(teamItem.TitlePictureRatioHeight);

                        int imageHeight = 0;
                        if (wWeight > 0 && hWeight > 0) {
                            imageHeight = UIUtil.getScreenWidth(context) * hWeight / wWeight;
                        }

                        layoutParams.topMargin = UIUtil.dip2px(context,8);
                        layoutParams.height = imageHeight;
                        titleImg.setLayoutParams(layoutParams);

                        RequestManager.getImageRequest(context).startImageRequest(teamItem.TitlePicture, titleImg, ImageOptions.getDefaultOption(context));
                    } else if (!TextUtils.isEmpty(teamItem.Title)) {
                        convertView.setVisibility(View.VISIBLE);
                        titleImg.setVisibility(View.GONE);
                        exclusiveShow.setVisibility(View.VISIBLE);
                        title.setText(((StrickSelectProductTeamItem) getItem(position)).Title);
                    } else {
                        exclusiveShow.setVisibility(View.GONE);
                        titleImg.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        } else {
            switch (type) {

                case 11:
                    ((StrickSelectProdcutItemViews) convertView)
                            .setData((ProductRow) getItem(position));
                    break;
                case 12:
                    final TextView title = (TextView) convertView.findViewById(R.id.titleTv);
                    final ImageView titleImg = (ImageView) convertView.findViewById(R.id.category_title_img);
                    final LinearLayout exclusiveShow = (LinearLayout) convertView.findViewById(R.id.title_tv_layout);
                    final StrickSelectProductTeamItem teamItem = (StrickSelectProductTeamItem) getItem(position);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (teamItem.MoreLink != null) {
                                PageLinkManager.getInstance().openPageLink(context, teamItem.TitleLink);
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(teamItem.TitlePicture)) {//如果顶部标题展示专属图片
                        convertView.setVisibility(View.VISIBLE);
                        titleImg.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleImg.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        int wWeight = CommonUtil.parseIntSafe(teamItem.TitlePictureRatioWidth);
                        int hWeight = CommonUtil.parseIntSafe(teamItem.TitlePictureRatioHeight);

                        int imageHeight = 0;
                        if (wWeight > 0 && hWeight > 0) {
                            imageHeight = UIUtil.getScreenWidth(context) * hWeight / wWeight;
                        }

                        layoutParams.height = imageHeight;
                        layoutParams.topMargin = UIUtil.dip2px(context,8);
                        titleImg.setLayoutParams(layoutParams);

                        RequestManager.getImageRequest(context).startImageRequest(teamItem.TitlePicture, titleImg, ImageOptions.getDefaultOption(context));
                    } else if (!TextUtils.isEmpty(teamItem.Title)) {
                        convertView.setVisibility(View.VISIBLE);
                        titleImg.setVisibility(View.GONE);
                        // Restores the text title, which an earlier picture binding on this view
                        // may have hidden.
                        title.setVisibility(View.VISIBLE);
                        exclusiveShow.setVisibility(View.VISIBLE);
                        title.setText(((StrickSelectProductTeamItem) getItem(position)).Title);
                    } else {
                        exclusiveShow.setVisibility(View.GONE);
                        titleImg.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return adAdapter != null ? items.size() + adAdapter.getCount() : items
                .size();
    }

    @Override
    public Object getItem(int position) {
        if (adAdapter != null) {
            Object item = adAdapter.getDataItem(position);
            if (item != null) {
                return item;
            } else {
                position = position - adAdapter.getCount();
            }
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        if (adAdapter != null) {
            int type = adAdapter.getItemViewType(position);
            if (-100 != type) {
                return type;
            }
        }
        // 普通商品
        Object object = getItem(position);
        int type;
        if (object instanceof ProductRow) {
            type = 11;
        } else if (object instanceof StrickSelectProductTeamItem) {
            type = 12;
        } else {
            type = 11;
        }
        return type;
    }
}
