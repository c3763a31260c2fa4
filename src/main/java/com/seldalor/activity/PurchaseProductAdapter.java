/*
 * Feeds a ListView with optional ad rows followed by product rows that show search results two per
 * row, optionally led by a title tip row. When ads are set, AdListAdapter is asked first in
 * getView, getItem and getItemViewType. Positions it does not claim are shifted down by its count
 * and looked up in items. Item view type 11 is a product pair and type 12 is the title row, which
 * is marked by a Boolean at index 0 of items.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.search.entity.PurchaseRecommandItemEntity;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.view.PurchaseProductViews;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductAdapter extends BaseAdapter {
	private final String simpleName = getClass().getSimpleName();
	private Context context;
	/**
	 * Holds PurchaseRecommandItemEntity pairs, plus at index 0 the Boolean that stands for the
	 * title row when there is one.
	 */
	private List<Object> items = new ArrayList<Object>();
	private AdListAdapter adAdapter;
	// 是否展示标题
	boolean showTitle = true;

	public PurchaseProductAdapter(Context context) {
		super();
		this.context = context;
	}

	public void disableTitle() {
		showTitle = false;
	}

	public void setAdData(List<AdDataItem> adDataItems) {
		// Created lazily on the first call; from then on getCount and every position lookup
		// account for the ad rows.
		if (adAdapter == null) {
			adAdapter = new AdListAdapter(context);
		}
		
		adAdapter.replaceItems(adDataItems);
		notifyDataSetChanged();
	}

	public void updateAdData(List<AdDataItem> dynamicData) {
		// Has no effect on the ads until setAdData has created the ad adapter, but the list is
		// still refreshed.
		if (adAdapter != null) {
			adAdapter.insertItems(dynamicData);
		}
		
		notifyDataSetChanged();
		
	}

	/**
	 * 添加商品
	 * 
	 * @param products
	 * @param isAddTitle
	 */
	public void addProducts(ArrayList<SearchListItem> products,
			boolean isAddTitle) {

		if (products != null && !products.isEmpty()) {
			// Rounds up, so an odd count leaves the last row with only a left item; for example, 5
			// products give 3 rows, the third holding products[4] alone.
			int size = (int) Math.ceil(products.size() / 2.0);
			for (int i = 0; i < size; i++) {
				PurchaseRecommandItemEntity recommend = new PurchaseRecommandItemEntity();
				if (i * 2 < products.size()) {
					recommend.setLeftData((SearchListItem) products.get(i * 2));
				}
				if (i * 2 + 1 < products.size()) {
					recommend.setRightData((SearchListItem) products
							.get(i * 2 + 1));
				}
				items.add(recommend);
			}

		}
		// 加入标题
		if (!items.isEmpty() && isAddTitle) {
			// The title is inserted only once: a Boolean already at index 0 is left in place, and
			// an empty list gets none even when a title is asked for.
			Object firstObj = items.get(0);
			if (!(firstObj instanceof Boolean)) {
				items.add(0, new Boolean(true));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 清除商品
	 */
	public void clearProducts() {
		// Notifies so the list refreshes at once.
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View placeHoldeView, ViewGroup parent) {
		View view = null;
		if (adAdapter != null) {
			view = adAdapter.getView(position, placeHoldeView, parent);
			if (view != null) {
				return view;
			}
		}
		
        int type = getItemViewType(position);
        getItem(position);
		// New views are built for their type; type 11 is bound here as well, because the else
		// branch only binds views being reused.
		if (placeHoldeView == null) {
			switch (type) {
				case 11:
					placeHoldeView = new PurchaseProductViews(context);			
					((PurchaseProductViews)placeHoldeView).bindData((PurchaseRecommandItemEntity) getItem(position));
					if (!showTitle) {
						((PurchaseProductViews)placeHoldeView).setShowNum(true);
					}
				break;
				case 12:

					placeHoldeView = LayoutInflater.from(context).inflate(
							R.layout.purchase_has_product_tip, null);

					View tip = placeHoldeView.findViewById(R.id.tipView);
					// 增加广告位偏移
					int adPading = 0;
					// The tip gets a top padding of 12dp only while ad rows are shown above it.
					if (adAdapter != null && adAdapter.getCount() > 0) {
						adPading = UIUtil.dip2px(context, 12);
					}
					tip.setPadding(0, adPading, 0, 0);
				break;
			}

		} else {
			
		
			switch (type) {
				case 11:
					((PurchaseProductViews)placeHoldeView).bindData((PurchaseRecommandItemEntity) getItem(position));
				break;
				// The title row is inflated again even when a view is offered for reuse.
				case 12:

					placeHoldeView = LayoutInflater.from(context).inflate(
							R.layout.purchase_has_product_tip, null);

					View tip = placeHoldeView.findViewById(R.id.tipView);
					// 增加广告位偏移
					int adPading = 0;
					if (adAdapter != null && adAdapter.getCount() > 0) {
						adPading = UIUtil.dip2px(context, 12);
					}
					tip.setPadding(0, adPading, 0, 0);
				break;
			}
		}
		
		view = placeHoldeView;
		return view;
	}

	@Override
	public int getCount() {
		// Ad rows come before the rows of items, so the total is the sum of the two counts.
		return adAdapter != null ? items.size() + adAdapter.getCount() : items.size();
	}

	@Override
	public Object getItem(int position) {
		Object o;
		if (adAdapter != null) {
			o = adAdapter.getDataItem(position);
			if (o != null) {
				return o;
			} else {
				// When the ad adapter has no item for a position, the position is shifted past the
				// ads; with 2 ads, position 2 reads items[0].
				position -= adAdapter.getCount();
			}
		}
		
		o = items.get(position);
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		if (adAdapter != null) {
			viewType = adAdapter.getItemViewType(position);
			// A value other than -100 means the ad adapter claims this position.
			if (-100 != viewType) {
				return viewType;
			}
		}
		  
		Object object = getItem(position);
		if (object  instanceof PurchaseRecommandItemEntity) {
			viewType = 11;
		} else if(object instanceof Boolean){
			viewType = 12;
		} else {
			// Any other element falls back to the product row type.
			viewType = 11;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// ListView expects every view type in 0 to getViewTypeCount() - 1, so 13 covers types 11
		// and 12 and any ad type below 13.
		return 13;
	}

}
