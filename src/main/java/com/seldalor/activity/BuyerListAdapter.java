/*
 * Shows buyer rows (SellerInfo) in a RecyclerView, optionally preceded by one blank placeholder
 * row whose height comes from the inherited placeholderHeight. setBuyers rebuilds items from
 * scratch, putting the placeholder Integer first when its height is positive, and addBuyers
 * appends to what is there. getItemViewType tells the two kinds apart by each element's runtime
 * class, and onCreateViewHolder and onBindViewHolder switch on that type. Each BuyerViewHolder
 * keeps the SellerInfo last bound to it, so its click handlers can hand that buyer to
 * itemClickListener as the clicked view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.SellerInfo;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.userhome.entity.IdentifyTag;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for buyers. items holds an optional Integer placeholder at index 0 followed
 * by SellerInfo elements.
 */
public class BuyerListAdapter extends PlaceholderRecyclerAdapter {
	private Context context;
	/**
	 * Adapter positions map one to one onto this list; index 0 holds the placeholder Integer only
	 * when setBuyers added it.
	 */
	private List<Object> items = new ArrayList<Object>();

	/**
	 * Shared by all holders and read at click time, so a listener set after rows exist still
	 * receives their clicks.
	 */
	private ViewClickListener itemClickListener;

	public BuyerListAdapter(Context context, int placeHolderHeight) {
		this.context = context;
		// Kept boxed because setBuyers stores this same object in items, where an Integer is what
		// marks the placeholder row.
		placeholderHeight = new Integer(placeHolderHeight);
	}

	/**
	 * setItemClickListener
	 * 
	 * @param onRecyclerViewItemClickListener
	 *            setItemClickListener
	 */
	public void setItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
		this.itemClickListener = onRecyclerViewItemClickListener;
	}
	
	/**
	 * 增加买手数据
	 * @param datas 数据
	 */
	public void addBuyers(List<SellerInfo> datas) {
		// A null list appends nothing but still triggers a refresh.
		if (datas != null) {
			items.addAll(datas);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * setBuyers
	 * 
	 * @param datas
	 *            setBuyers
	 */
	public void setBuyers(List<SellerInfo> datas) {
		// A null or non-positive height leaves out the placeholder row, so the buyers start at
		// position 0.
		if (items != null) {
			items.clear();
			if (placeholderHeight != null && placeholderHeight.intValue() > 0) {
				items.add(placeholderHeight);
			}
			addBuyers(datas);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// An Integer marks the placeholder (type 1). Every other element is bound as SellerInfo
		// (type 0).
		Object object = items.get(position);
		if (object  instanceof Integer) {
			return 1;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder holder = null;
		switch (i) {
			case 0:
			default:
				// Type 0, and any type this switch does not list, inflates the buyer row layout.
				View view = View.inflate(viewGroup.getContext(),
						R.layout.item_seller_view, null);
				holder = new BuyerViewHolder(view);
			break;
			case 1:
				// 占位区域
	            LinearLayout placeHoderView = new LinearLayout(viewGroup.getContext());
	            // The height is unboxed when the holder is created; a type 1 row only exists when
	            // setBuyers found the height non-null and positive.
	            placeHoderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeholderHeight));
				holder = new BuyerPlaceholderViewHolder(placeHoderView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Only buyer rows are bound; the placeholder row carries no data.
		switch (getItemViewType(i)) {
			case 0:
				BuyerViewHolder buyerHolder = (BuyerViewHolder) viewHolder;
				SellerInfo data = (SellerInfo) items.get(i);
				// Updated on every bind, so after recycling the click handlers report the buyer
				// now shown rather than an earlier one.
				buyerHolder.setBuyerData(data);
				RequestManager.getImageRequest(context).startImageRequest(
						data.getAvatar(), buyerHolder.headImage,
						ImageOptions.getAvatarCircleOption(context));
				buyerHolder.mallName.setText(data.getMallName());

				// The badge is hidden when there is no IdentifyTag, so a recycled row never keeps
				// the previous buyer's badge.
				IdentifyTag tag = data.getIdentifyTag();
				if (tag != null) {
					buyerHolder.identifyView.setVisibility(View.VISIBLE);
					buyerHolder.identifyView.bindHonor(tag.getHonor());
				} else {
					buyerHolder.identifyView.setVisibility(View.GONE);
				}
				// Each label is built from a string resource, a full-width colon and the value;
				// the three counts go through UserProfileOpener.formatCountText.
				buyerHolder.sellerName.setText(context
						.getString(R.string.shop_keeper)
						+ "："
						+ data.getNickName());
				buyerHolder.fansView.setText(context
						.getString(R.string.all_fans)
						+ "："
						+ UserProfileOpener.formatCountText(data.getFans()));
				buyerHolder.followsView.setText(
						context.getString(R.string.all_attention)
								+ "："
								+ UserProfileOpener.formatCountText(data
										.getFollows()));
				buyerHolder.feedsView.setText(context
						.getString(R.string.all_feeds)
						+ "："
						+ UserProfileOpener.formatCountText(data.getFeeds()));

			break;
		}
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
    /**
     * Holder for the blank placeholder row; nothing is bound to it.
     */
    public static class BuyerPlaceholderViewHolder extends RecyclerView.ViewHolder {
        private View placeholderView;

        public BuyerPlaceholderViewHolder(View view) {
            super(view);
            placeholderView = view;
        }
    }

	public class BuyerViewHolder extends RecyclerView.ViewHolder {
		ImageView headImage;
		TextView mallName;
		BbsUserIdentifyView identifyView;
		TextView sellerName;
		TextView fansView;
		TextView followsView;
		TextView feedsView;
		ImageView scoreImage;

		SellerInfo buyerData;

		public BuyerViewHolder(View view) {
			super(view);
			headImage = (ImageView) view.findViewById(R.id.headImage);
			mallName = (TextView) view.findViewById(R.id.mallName);
			identifyView = (BbsUserIdentifyView) view.findViewById(R.id.identifyView);
			sellerName = (TextView) view.findViewById(R.id.sellerName);
			fansView = (TextView) view.findViewById(R.id.fans);
			followsView = (TextView) view.findViewById(R.id.follows);
			feedsView = (TextView) view.findViewById(R.id.feeds);
			scoreImage = (ImageView) view.findViewById(R.id.scoreImg);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is set only when a listener exists, just before the call, so the
					// listener can read the SellerInfo through v.getTag().
					if (itemClickListener != null) {
						v.setTag(buyerData);
						itemClickListener.onClick(v);
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Unlike onClick, the tag is set even with no listener. Returning false
					// reports the long press as not consumed.
					v.setTag(buyerData);
					if (itemClickListener != null) {
						itemClickListener.onLongClick(v);
					}
					return false;
				}
			});
		}

		public void setBuyerData(SellerInfo tag) {
			this.buyerData = tag;
		}

	}

}
