/*
 * Lists members for one of four relation views (my or another member's fans and follows). Each row
 * is a FansAttentionsItem, bound to its data and the adapter's content type. Between
 * registerEventBus and unregisterEventBus, the adapter listens for FollowEvent on the main thread.
 * In MyAttentions, an unfollow removes the row and remembers it with its index, so a re-follow of
 * that same member puts it back. In MyFans, the event flips the row's one-way relation flag. The
 * other two types ignore events. The list belongs to the caller and is changed in place.
 */
package com.seldalor.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.activity.FollowEvent;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.view.FansAttentionsItem;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FansAttentionsAdapter extends BaseAdapter {
    public enum ContentType {
        MyFans, MyAttentions, TaFans, TaAttentions
    }

    private Context context;
    private List<FansAttentionsData> dataList;
    private ContentType contentType;

    public FansAttentionsAdapter(Context context, List<FansAttentionsData> fanFeedList, ContentType contentType) {
        this.context = context;
        dataList = fanFeedList;
        this.contentType = contentType;
    }

    @Override
    public int getCount() {
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list returns null instead of throwing.
        return position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansAttentionsData data = (FansAttentionsData) getItem(position);
        if (convertView == null) {
            // Rows are FansAttentionsItem views created in code, so a recycled convertView is
            // always one of them and the cast below holds.
            convertView = new FansAttentionsItem(context);
        }
        FansAttentionsItem holder = (FansAttentionsItem) convertView;
        holder.bindData(data, contentType);
        // The row's tag holds the data just bound, so code holding only the view can get at it.
        holder.setTag(data);
        return convertView;
    }

    // Last unfollowed item and its position, kept so a re-follow can restore it
    private int selectedPosition = -1;
    private FansAttentionsData removedItem = null;

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under greenrobot EventBus's naming rule, this runs on the main thread, which is needed
     * because it changes the list and calls notifyDataSetChanged.
     */
    public void onEventMainThread(FollowEvent event) {
        if (null != event) {
            if (null != dataList) {
                switch (this.contentType) {
                    case MyAttentions:
                        if (event.followed) {
                            // Restores only the single remembered row and only for the same
                            // member. For example, with [A,B,C], unfollowing B stores index 1 and
                            // B and leaves [A,C]. Following B again gives [A,B,C] and clears the
                            // stored state. A second unfollow before that overwrites the first
                            // one.
                            if (selectedPosition >= 0 && null != removedItem
                                            && event.memberId.equals(removedItem.getMemberID())) {
                                dataList.add(selectedPosition, removedItem);
                                selectedPosition = -1;
                                removedItem = null;
                                notifyDataSetChanged();
                            }
                        } else {
                            for (FansAttentionsData data : dataList) {
                                if (data.getMemberID().equals(event.memberId)) {
                                    selectedPosition = dataList.indexOf(data);
                                    removedItem = data;
                                    dataList.remove(selectedPosition);
                                    notifyDataSetChanged();
                                    // The break is needed because the list was just changed inside
                                    // the for-each loop, and the next iteration would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                        }
                        break;
                    case MyFans:
                        for (FansAttentionsData data : dataList) {
                            if (data.getMemberID().equals(event.memberId)) {
                                // Following back makes the relation two-way; unfollowing marks it
                                // one-way again.
                                if (event.followed) {
                                    data.setIsOneWayRelation(false);
                                } else {
                                    data.setIsOneWayRelation(true);
                                }
                                notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
