/*
 * List adapter for broadcast chat messages. Each row shows the sender's nickname in a highlight
 * colour, then two spaces, then the message text. setBroadcasts replaces the backing list and
 * refreshes the view. Rows reuse their inflated view through a ViewHolder kept in the view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syreVel.entity.VideoBroadcast;

import java.util.ArrayList;
import java.util.List;

public class VideoBroadcastAdapter extends BaseAdapter {

	private Context context;
	private List<VideoBroadcast> broadcasts;

	@Override
	public Object getItem(int i) {

		return getBroadcastAt(i);
	}

	public VideoBroadcastAdapter(Context context) {
		this.context = context;
		broadcasts = new ArrayList<VideoBroadcast>();
	}

	/**
	 * A null or empty input keeps the current items, but the adapter still notifies observers.
	 */
	public void setBroadcasts(List<VideoBroadcast> datas) {
		if (datas != null && datas.size() > 0) {
			broadcasts.clear();
			broadcasts.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return broadcasts != null ? broadcasts.size() : 0;
	}

	/**
	 * Positions at or past the count give null instead of throwing.
	 */
	public VideoBroadcast getBroadcastAt(int position) {
		VideoBroadcast broadcast = null;
		if (broadcasts != null && position < getCount()) {
			broadcast = broadcasts.get(position);
		}
		return broadcast;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Setting the background to 0 for rows with a nickname clears the shape that a recycled view
	 * may still carry.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.v_video_msg_item, null);
			viewHolder.msgTextView = (TextView) view.findViewById(R.id.videoMsgTextTv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		VideoBroadcast item = getBroadcastAt(position);
		if (item != null) {
			String nickName = item.getNickname();
			SpannableStringBuilder msg = new SpannableStringBuilder();
			if (!TextUtils.isEmpty(nickName)) {
				msg.append(nickName);
				msg.append("  ");
				// The span covers only the nickname's characters, so "Ann" colours positions 0 to
				// 3; the spaces and the message keep the default colour.
				msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff4d6a)), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			msg.append(item.getMsg());
			viewHolder.msgTextView.setText(msg);
			// messages without a nickname get the highlighted background
			view.setBackgroundResource(TextUtils.isEmpty(nickName) ? R.drawable.video_msg_shape : 0);
		}
		return view;
	}

	class ViewHolder {
		TextView msgTextView;
	}

}
