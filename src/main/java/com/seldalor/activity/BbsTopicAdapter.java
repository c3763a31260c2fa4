/*
 * List adapter that shows one row per topic: an avatar, the name wrapped in # signs, a host line,
 * a red count of new posts and a horizontal strip of square feed thumbnails. getView rebinds every
 * child of a recycled row, resetting visibility and clearing old thumbnails, so the previous
 * item's state never shows through. A row tap opens the topic list. A tap on the host line either
 * starts a host application or opens the topic, depending on whether the topic already has a host.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.entity.BbsTopicItem;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.topic.host.ApplyHostActivity;

import java.util.ArrayList;
import java.util.List;

public class BbsTopicAdapter extends BaseInflaterListAdapter<BbsTopicItem> {
    /**
     * Side length in pixels of each square thumbnail. It is computed on the first getView and then
     * reused; 0 means it has not been computed yet.
     */
    private int feedSize = 0;

    public BbsTopicAdapter(Context mContext, List<BbsTopicItem> list) {
        super(mContext, list);
    }

    @Override
    public View getItemView(int position, View view) {
        return null;
    }

    /**
     * Creates the list on first use, appends the page and refreshes. data must not be null, since
     * addAll throws on null.
     */
    public void addItems(List<BbsTopicItem> data) {
        if (items == null) {
            items = new ArrayList<BbsTopicItem>();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final BbsTopicItem data = items.get(position);

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bbs_all_topic, viewGroup, false);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.itemAllTopicIv);
        TextView nameTv = (TextView) view.findViewById(R.id.itemAllTopicNameTv);
        TextView descTv = (TextView) view.findViewById(R.id.itemAllTopicDesc);
        TextView topicNumTv = (TextView) view.findViewById(R.id.itemAllTopicNumTv);
        RequestManager.getImageRequest(viewGroup.getContext()).startImageRequest(data.getPicture(), iv, ImageOptions.getResourceRadiusOption(viewGroup.getContext(), R.drawable.ic_default_topic_avatar, UIUtil.dip2px(viewGroup.getContext(), 50)));
        nameTv.setText("#" + data.getName() + "#");
        descTv.setText(buildDescSpan(data));
        // Without a host, this opens ApplyHostActivity with the topic name and id, but only when
        // PageHelper.requireLogin returns true. With a host, it acts like a row tap.
        descTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!data.hasHost()) {
                    if (PageHelper.requireLogin(view.getContext())) {
                        Intent i = new Intent(view.getContext(), ApplyHostActivity.class);
                        i.putExtra("extra_topic_name", data.getName());
                        i.putExtra("extra_topic_id", data.getTopicID());
                        view.getContext().startActivity(i);
                    }
                } else {
                    openTopic(view.getContext(), data);
                }
            }
        });
        // Reset to visible first, because the row may be recycled from an item whose host line was
        // hidden.
        descTv.setVisibility(View.VISIBLE);
        if (!data.hostApplayAble()) {
            descTv.setVisibility(View.INVISIBLE);
        }
        topicNumTv.setText(Html.fromHtml("<font color='#ff5656'>" + data.getLatestFeedCount() + "</font>条新动态"));
        final ViewGroup productContainer = ((ViewGroup) view.findViewById(R.id.itemAllTopicHsv));
        // Fits two thumbnails per screen: the width minus 12dp on each side, minus one 8dp gap,
        // halved. At 3x density on a 1080px screen this gives (1080 - 72 - 24) / 2 = 492px.
        if (feedSize == 0) {
            feedSize = (UIUtil.getScreenWidth(viewGroup.getContext()) - (UIUtil.dip2px(viewGroup.getContext(), 12) * 2) - UIUtil.dip2px(viewGroup.getContext(), 8)) / 2;
        }
        DebugLog.i("TaoLiveAdapter", "hadAnyFeeds: " + data.hasAnyFeeds());
        // Both the strip and its holder are switched either way, since a recycled row may carry
        // either state.
        if (!data.hasAnyFeeds()) {
            productContainer.setVisibility(View.GONE);
            view.findViewById(R.id.holderItemAllTopicProduct).setVisibility(View.GONE);
        } else {
            DebugLog.i("TaoLiveAdapter", "feeds's size : " + data.getFeeds().size());
            productContainer.setVisibility(View.VISIBLE);
            view.findViewById(R.id.holderItemAllTopicProduct).setVisibility(View.VISIBLE);
        }
        // Drops thumbnails left by the previous item before this item's are added.
        productContainer.removeAllViews();
        for (int i = 0; i < data.getFeeds().size(); i++) {
            ImageView productIv = new ImageView(viewGroup.getContext());
            productIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(feedSize, feedSize);
            if (i != 0) {
                layoutParams.leftMargin = UIUtil.dip2px(viewGroup.getContext(), 8);
            }
            productIv.setLayoutParams(layoutParams);
            productContainer.addView(productIv);
            BitmapDecoder.loadImage(viewGroup.getContext(), productIv, data.getFeeds().get(i).getPicture());
        }
        view.setTag(items.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopic(view.getContext(), data);
            }
        });
        return view;
    }

    /**
     * Passes a Topic that carries only the id and name. FLAG_ACTIVITY_CLEAR_TOP closes any screens
     * above an existing TopicListActivity in the task.
     */
    private void openTopic(Context context, BbsTopicItem bbsTopicItem) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Topic topic = new Topic();
        topic.setTopicID(bbsTopicItem.getTopicID());
        topic.setTopicName(bbsTopicItem.getName());
        intent.putExtra("data", topic);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Colors the nickname #ff5657 from its first index to the end. For a host named Amy, the
     * six-character prefix puts the span at indexes 6 to 9. An empty raw nickname switches the
     * text to the fully colored apply-as-host prompt.
     */
    private Spannable buildDescSpan(BbsTopicItem bbsTopicItem) {
        String descString = "话题主持人：" + bbsTopicItem.getHost().getNotEmptyNickName();
        Spannable rst = new SpannableString(descString);
        rst.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5657")), descString.indexOf(bbsTopicItem.getHost().getNotEmptyNickName()), descString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (TextUtils.isEmpty(bbsTopicItem.getHost().getNickName())) {
            descString = "申请话题主持人";
            rst = new SpannableString(descString);
            rst.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5657")), 0, descString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return rst;
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the screen changes only on the
     * next refresh, such as one from addItems.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }
}
