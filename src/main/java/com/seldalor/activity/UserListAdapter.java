/*
 * Feeds a RecyclerView with user rows, optionally preceded by one blank row of fixed height. The
 * items list mixes a boxed Integer for that blank row with UserListItem entries, and
 * getItemViewType tells them apart by type; setData rebuilds the list and appendData adds to its
 * end. Each user row binds avatar, name, honor, identity icon and counts, and its holder keeps the
 * bound user so clicks can hand it to the listener.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.search.entity.UserListItem;
import com.seldalor.seller.view.BbsUserIdentifyView;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends PlaceholderRecyclerAdapter {
    private Context context;
    private ViewClickListener itemClickListener;

    /**
     * Holds at most one Integer, only at index 0, placed by setData; every other element is a
     * UserListItem.
     */
    private List<Object> items = new ArrayList<>();

    public UserListAdapter(Context context, int placeHolderHeight) {
        this.context = context;
        // Stored boxed in the inherited field; the same value is added to items as the placeholder
        // entry and later read as its height.
        this.placeholderHeight = new Integer(placeHolderHeight);
    }

    public void setOnItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
        this.itemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Adds after any existing items, placeholder included, and refreshes; null adds nothing but
     * still refreshes.
     */
    public void appendData(List<UserListItem> datas) {
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears everything, re-adds the placeholder only when its height is above 0, then appends the
     * users; a null or zero height yields users only.
     */
    public void setData(List<UserListItem> datas) {
        if (items != null) {
            items.clear();
            if (placeholderHeight != null && placeholderHeight > 0) {
                items.add(placeholderHeight);
            }
            appendData(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof Integer) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case 1:
                // Blank row: full width and placeholderHeight tall, with no content and no
                // binding.
                LinearLayout placeHoderView = new LinearLayout(viewGroup.getContext());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        placeholderHeight);
                placeHoderView.setLayoutParams(params);
                holder = new PlaceholderViewHolder(placeHoderView);
                break;
            default:
                View root = View.inflate(viewGroup.getContext(), R.layout.item_user_view, null);
                holder = new UserViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                UserViewHolder viewHolder = (UserViewHolder) holder;
                UserListItem data = (UserListItem) items.get(position);
                // The holder's user must be set here so its click listeners report the row now
                // shown, not the one shown before recycling.
                viewHolder.setUser(data);
                RequestManager.getImageRequest(context).startImageRequest(
                        data.getAvatar(), viewHolder.avatarView, ImageOptions.getAvatarCircleOption(context));
                viewHolder.nickNameView.setText(data.getNickName());
                viewHolder.identifyView.bindHonor(data.getHonor());
                // The identity tag's honor is bound after the user's own honor and replaces it;
                // without a tag the icon is hidden and the user's honor stays.
                if (data.getIdentifyTag() != null) {
                    String iconUrl = data.getIdentifyTag().getImage4();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.identifyIconView.setVisibility(View.VISIBLE);
                        RequestManager.getImageRequest(context).startImageRequest(iconUrl, viewHolder.identifyIconView,
                                ImageOptions.getDefaultOption(context));
                    } else {
                        viewHolder.identifyIconView.setVisibility(View.GONE);
                    }
                    viewHolder.identifyView.bindHonor(data.getIdentifyTag().getHonor());
                } else {
                    viewHolder.identifyIconView.setVisibility(View.GONE);
                }
                // Feed, fan and follow counts pass through the shared formatter before display.
                viewHolder.feedsView.setText(UserProfileOpener.formatCountText(data.getFeeds()));
                viewHolder.fansView.setText(UserProfileOpener.formatCountText(data.getFans()));
                viewHolder.followsView.setText(UserProfileOpener.formatCountText(data.getFollows()));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Inner class, so its listeners read the adapter's current itemClickListener at click time and
     * a listener set after binding still receives clicks.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickNameView;
        BbsUserIdentifyView identifyView;
        ImageView identifyIconView;
        TextView feedsView;
        TextView fansView;
        TextView followsView;
        UserListItem user;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(R.id.headImage);
            this.nickNameView = (TextView) itemView.findViewById(R.id.userName);
            this.identifyView = (BbsUserIdentifyView) itemView.findViewById(R.id.identifyView);
            this.feedsView = (TextView) itemView.findViewById(R.id.bbsNum);
            this.fansView = (TextView) itemView.findViewById(R.id.fansNum);
            this.followsView = (TextView) itemView.findViewById(R.id.Follows);
            this.identifyIconView = (ImageView) itemView.findViewById(R.id.scoreImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The view's tag carries the bound user to the listener.
                        v.setTag(user);
                        itemClickListener.onClick(v);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The tag is set even without a listener; returning false leaves the long
                    // press unconsumed.
                    v.setTag(user);
                    if (itemClickListener != null) {
                        itemClickListener.onLongClick(v);
                    }
                    return false;
                }
            });
        }

        public void setUser(UserListItem user) {
            this.user = user;
        }
    }
}
