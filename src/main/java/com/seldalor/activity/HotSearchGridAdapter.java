/*
 * Shows hot search results as a grid of square cells, each either a mall or a user, with a
 * circular avatar and a name. getView inflates a fresh cell per call, sizes it with a cached
 * layout-params object and attaches a click that opens the mall's home page or the user's profile
 * depending on the entry's type.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.search.entity.HotSearchFlag;
import com.seldalor.search.entity.HotSearchMallItem;
import com.seldalor.search.entity.HotSearchUserItem;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.List;

public class HotSearchGridAdapter extends BaseAdapter {

    private Context context;
    private List<HotSearchFlag> hotSearchs;
    private AbsListView.LayoutParams itemLayoutParams;
    public HotSearchGridAdapter(Context context, List<HotSearchFlag> hotSearchs) {
        this.context = context;
        this.hotSearchs = hotSearchs;
    }

    @Override
    public int getCount() {
        return hotSearchs != null ? hotSearchs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing.
        return hotSearchs != null && position < hotSearchs.size() ? hotSearchs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is not used, so every call inflates and binds a new cell.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_search_grid_item, null);
        view.setLayoutParams(getItemLayoutParams());
        ImageView headView = (ImageView) view.findViewById(R.id.ivhead);
        TextView nameView = (TextView) view.findViewById(R.id.tvName);
        final HotSearchFlag data = (HotSearchFlag) getItem(position);
        if (data instanceof HotSearchMallItem) {
            final HotSearchMallItem mallItem = (HotSearchMallItem) data;
            RequestManager.getImageRequest(context).startImageRequest(mallItem.getMallPicture(), headView,
                    ImageOptions.getAvatarCircleOption(context));
            nameView.setText(mallItem.getMallName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The mall's member ID is passed to MallHomeActivity under the "buyer_id"
                    // extra.
                    intent.putExtra("buyer_id", mallItem.getMemberID());
                    intent.setClass(context, MallHomeActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (data instanceof HotSearchUserItem) {
            final HotSearchUserItem userItem = (HotSearchUserItem) data;
            RequestManager.getImageRequest(context).startImageRequest(userItem.getUserFace(), headView,
                    ImageOptions.getAvatarCircleOption(context));
            nameView.setText(userItem.getNickName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileOpener.openMemberHome(context, userItem.getUserID(), userItem.getMemberRole(), userItem.isAdmin());
                }
            });
        }
        return view;
    }

    /**
     * Computed once and shared by every cell: four square columns fit the screen width less 10dp
     * padding on each side and 24dp of spacing. Example: a 1080 px screen at 3x density gives
     * (1080 - 60 - 72) / 4 = 237 px cells.
     */
    private AbsListView.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            int screenWidth = UIUtil.getScreenWidth(context);
            int padding = UIUtil.dip2px(context, 10.0);
            int spacing = UIUtil.dip2px(context, 24.0);
            int width = (screenWidth - 2 * padding - spacing) / 4;
            itemLayoutParams = new AbsListView.LayoutParams(width,width);
        }
        return itemLayoutParams;
    }
}
