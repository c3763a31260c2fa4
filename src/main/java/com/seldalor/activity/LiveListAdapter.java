/*
 * Serves three kinds of rows from one adapter, chosen by the type field: 0 shows live broadcast
 * items, 1 shows followed sellers, 2 shows favourited goods, and any other value gives an empty
 * list. Each kind has its own backing list, set in the constructor or by its setter, and only the
 * list that matches the current type is read. Live and goods rows reuse recycled custom item
 * views. Seller rows are inflated fresh each time and given a click handler that opens the
 * seller's home page with the follow id.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FollowsData;
import com.seldalor.live.detail.view.CollectionItemView;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.live.list.view.TaoLiveListItemView;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

    private int type = 0;
    private ArrayList<LiveListItem> liveData = null;
    private ArrayList<FollowsData> sellerData = null;
    private ArrayList<FavoritesData> goodsData = null;

    private LayoutInflater inflater = null;
    private Activity activity = null;
    private Handler handler;

    public LiveListAdapter(Context context,
                           ArrayList<LiveListItem> liveData,
                           ArrayList<FollowsData> sellerData,
                           ArrayList<FavoritesData> goodsData,
                           LayoutInflater inflater,
                           int type,
                           Handler handler) {
        // The context must be an Activity; it is used to build item views and to start the seller
        // page.
        this.activity = (Activity) context;
        this.liveData = liveData;
        this.sellerData = sellerData;
        this.goodsData = goodsData;
        this.inflater = inflater;
        this.type = type;
        this.handler = handler;
    }

    public void setSellerData(ArrayList<FollowsData> sellerData) {
        this.sellerData = sellerData;
    }

    public void setGoodsData(ArrayList<FavoritesData> goodsData) {
        this.goodsData = goodsData;
    }

    /**
     * Changing the type or a list here does not notify observers, so the caller must refresh the
     * list view before getCount is read again.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setLiveData(ArrayList<LiveListItem> liveData) {
        this.liveData = liveData;
    }


    @Override
    public int getCount() {
        // Only the list for the current type has to be non-null; for example, type 1 with a null
        // sellerData throws NullPointerException.
        return type == 0 ? liveData.size() : type == 1 ? sellerData.size() : type == 2 ? goodsData.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId carry no data, so callers look up rows in the lists themselves.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (type == 0) {
            LiveListItem listItem = liveData.get(position);
            TaoLiveListItemView holder;
            if (convertView == null) {
                holder = new TaoLiveListItemView(activity);
                convertView = holder;
            } else {
                holder = (TaoLiveListItemView) convertView;
            }
            holder.bindItem(listItem);
            // Tags the row with the whole live list, not with the single item.
            holder.setTag(liveData);
        } else if (type == 1) {
            // Seller rows ignore convertView and inflate a new layout every time, so nothing is
            // recycled for this type.
            convertView = inflater.inflate(R.layout.item_seller, null);
            // The follow id travels as the view tag, so the click handler reads it from the
            // clicked view instead of capturing the position.
            convertView.setTag(sellerData.get(position).getFollowUID());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    String followsId = (String) view.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("buyer_id", followsId);
                    intent.setClass(activity, MallHomeActivity.class);
                    activity.startActivity(intent);
                }
            });

            // 头像
            ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
            ImageView flag_iv = (ImageView) convertView.findViewById(R.id.flag_iv);
            // 店主的名称
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // 状态
            TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            // 粉丝数量
            TextView tv_fans_num = (TextView) convertView.findViewById(R.id.tv_fans_num);
            // 直播数量
            TextView tv_live_num = (TextView) convertView.findViewById(R.id.tv_live_num);
            // 商品数量
            TextView tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            // 标题
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            // 时间
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            RequestManager.getImageRequest(activity).startImageRequest(sellerData.get(position).getAvatar(),
                    img_head, ImageOptions.getAvatarCircleOption(activity));
            // The country flag image is filled in by the shared page helper from the seller's
            // country.
            PageHelper.setCountryFlag(sellerData.get(position).getCountry(), flag_iv);

            tv_name.setText(sellerData.get(position).getNickName());
            // A missing or empty cast status hides the title and time lines and leaves the status
            // text as inflated.
            if (sellerData.get(position).getCastStatus() == null || sellerData.get(position).getCastStatus().equals("")) {
                tvTitle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            } else {
                tvStatus.setText(PageHelper.getLiveStatusText(sellerData.get(position).getCastStatus()));
            }
            // An empty subject also hides them; a null subject does not, because only the empty
            // string matches here.
            if ("".equals(sellerData.get(position).getSubject())) {
                tvTitle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            }
            tv_fans_num.setText(sellerData.get(position).getFans());
            tv_live_num.setText(sellerData.get(position).getCasts());
            tv_goods_num.setText(sellerData.get(position).getProducts());
            tvTitle.setText(sellerData.get(position).getSubject());

            // The time line reads as start-end, with each timestamp formatted separately.
            tvTime.setText(TimeFormatter.formatTimestamp(sellerData.get(position).getStartTimeStamp()) + "-" + TimeFormatter.formatTimestamp(sellerData.get(position).getEndTimeStamp()));
        } else if (type == 2) {
            CollectionItemView holder;
            if (convertView == null) {
                holder = new CollectionItemView(activity);
                convertView = holder;
            } else {
                holder = (CollectionItemView) convertView;
            }
            // Goods rows bind the favourite at this position into the recycled or new collection
            // view.
            holder.bindData(goodsData.get(position));
        }
        return convertView;
    }
}
