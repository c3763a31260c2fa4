/*
 * Feeds a RecyclerView with search results: optional ad rows from an AdListAdapter come first,
 * then the entries of items. Each entry's class picks its row: Integer for the placeholder,
 * FilterBarEntity for the filter bar, RecommendKeywords for keyword suggestions,
 * PurchaseRecommandItemEntity for a pair of results, String for the empty filler, and anything
 * else for a single result. setSearchResult rebuilds items in that order and setItems appends more
 * results; both go through addPurchaseRows, which first fills a free right cell in the last pair.
 * Type lookup, holder creation and binding each ask the ad adapter first and shift other positions
 * by the ad count into items.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.search.entity.PurchaseRecommandItemEntity;
import com.seldalor.search.entity.RecommendKeywords;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.entity.SearcheResultExtra;
import com.seldalor.search.filterbar.FilterBarView;
import com.seldalor.search.filterbar.entity.FilterBarEntity;
import com.seldalor.search.view.SearchRecommendView;
import com.seldalor.search.view.SearchResultItemView;
import com.seldalor.search.view.SearchResultItemViews;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends PlaceholderRecyclerAdapter {

 
    // 过滤器View
    private FilterBarView filterBarView;
    // 过滤器数据
    private FilterBarEntity filterBarEntity = new FilterBarEntity();
    // 是否需要加增加过滤器
    private boolean needAddFilterBar = false;
    // 空白区域标记
    private String emptyMarker = new String();
    
    // View点击监听器
    private ViewClickListener itemClickListener;
    // 过滤器监听
    private FilterBarView.FilterBarListener filterBarClickListener;
    //推荐关键字容器被点击
    private SearchRecommendView.OnWordClickListener recommendClickListener;
	private Context context;
	
	/**
	 * Null until setAdData is called; while set, its rows take positions below its count, ahead of
	 * items.
	 */
	private AdListAdapter adAdapter;
	/**
	 * @param context context
	 * @param isNeedAddFilterBar true if need add filterbar
	 */
	public SearchResultAdapter(Context context, boolean isNeedAddFilterBar) {
		this.context = context ;
		needAddFilterBar=isNeedAddFilterBar;
		// The filter bar entry is added even when isNeedAddFilterBar is false; setSearchResult
		// later rebuilds the list and adds it again only if it is needed.
		items.add(filterBarEntity);
	}

	public SearchResultAdapter(Context context, boolean isNeedAddFilterBar,int placeHolderHeight) {
		this.context = context ;
		needAddFilterBar=isNeedAddFilterBar;
		items.add(filterBarEntity);
		// The placeholder stays out of items until setPlaceholderHeight or setSearchResult adds
		// it.
		placeholderHeight = new Integer(placeHolderHeight);
	}


	/**
	 * Field initializers run before the constructor bodies whatever their place in the class, so
	 * items is already set when the constructors add to it.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();

	public int getPlaceholderHeight() {
		// Unboxes the height, so a height must have been set first; the two-argument constructor
		// leaves it null.
		return placeholderHeight;
	}
	
	public void setPlaceholderHeight(int height) {
		if (placeholderHeight == null || placeholderHeight.intValue() != height) {
			if (items != null) {
				// contains and remove compare by equals, so the old placeholder row is swapped for
				// a new Integer at index 0. With no such row, a row is added only for a positive
				// height; for a height of 0 or less nothing changes except the refresh.
				if (items.contains(placeholderHeight)) {
					Integer heightT = new Integer(height);
					items.remove(placeholderHeight);
					items.add(0, heightT);
					placeholderHeight = heightT;
				} else if (height > 0) {
					placeholderHeight = new Integer(height);
					items.add(0, placeholderHeight);
				}
			}
		
			notifyDataSetChanged();
		}
	}

	public boolean isClearMode() {
		return clearMode;
	}

	public void setClearMode(boolean isNeedHandleClear) {
		this.clearMode = isNeedHandleClear;
	}
	/**
	 * Set to true by each setSearchResult call; otherwise it is changed only through setClearMode
	 * and read only through isClearMode.
	 */
	private boolean clearMode = false;
	/**
	 * View types for rows that are not ads; getItemViewType returns them and onCreateViewHolder
	 * switches on them.
	 */
	public static final int VIEW_TYPE_SEARCH = 11;
	public static final int VIEW_TYPE_FILTERBAR = 12;
	public static final int VIEW_TYPE_RECOMMEND = 13;
	public static final int VIEW_TYPE_EMPTY=14;
	public static final int VIEW_TYPE_PLACEHOLDER=15;
	public static final int VIEW_TYPE_RECOMMEND_KEYWORDS = 16;
	/**
	 * setItemClickListener
	 * @param onRecyclerViewItemClickListener setItemClickListener
	 */
	public void setItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
		this.itemClickListener = onRecyclerViewItemClickListener;
	}

	/**
	 * FilterBar点击监听
	 * @param onFilterBarClickListener FilterBar点击监听
	 */
	public void setFilterBarClickListener(FilterBarView.FilterBarListener onFilterBarClickListener) {
		this.filterBarClickListener = onFilterBarClickListener;
	}

	/**
	 * 设置点击事件
	 * @param listener 监听
	 */
	public void setRecommendClickListener(SearchRecommendView.OnWordClickListener listener) {
		this.recommendClickListener = listener;
	}

	/**
	 * setAdData
	 * @param adDataItems 广告数据
	 */
	public void setAdData(ArrayList<AdDataItem> adDataItems) {
		if (adAdapter == null) {
			adAdapter = new AdListAdapter(context);
		}
		
		adAdapter.replaceItems(adDataItems);
		notifyDataSetChanged();
	}
	
	/**
	 * @return 广告数量
	 */
	public int getAdCount() {
		return adAdapter != null ? adAdapter.getCount() : 0;
	}
	
	/**
	 * @return 广告数量, 没有广告时为过滤器的位置
	 */
	public int getHeaderCount() {
		// Without ads this is the filter bar's index in items: 1 when a placeholder precedes it, 0
		// when it is first, -1 when it is absent.
		return adAdapter != null ? adAdapter.getCount() : items.indexOf(filterBarEntity);
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		if (adAdapter != null) {
			viewType = adAdapter.getItemViewType(position);
			if (-100 != viewType) {
				return viewType;
			}
		}

		// Shifts past the ad rows; with 3 ads, position 3 reads items[0].
		int headerCount = adAdapter != null ? adAdapter.getCount() : 0;
		
		Object object = items.get(position - headerCount);
		if (object instanceof Integer) {
			viewType = VIEW_TYPE_PLACEHOLDER;
		} else if (object instanceof RecommendKeywords) {
			viewType = VIEW_TYPE_RECOMMEND_KEYWORDS;
		} else if (object instanceof PurchaseRecommandItemEntity) {
			viewType = VIEW_TYPE_RECOMMEND;
		} else if (object instanceof FilterBarEntity) {
			viewType = VIEW_TYPE_FILTERBAR;
		} else if (object instanceof String) {
			// Relation strings are wrapped in pairs by addPurchaseRows, so only the filler marker
			// reaches items as a bare String.
			viewType = VIEW_TYPE_EMPTY;
		} else {
			viewType = VIEW_TYPE_SEARCH;
		}
		return viewType;
	}
	
	/**
	 * setData
	 * @param datas setData
	 */
	public void setItems(List<SearchListItem> datas) {
		if (datas != null) {
			// The filler row is removed first so it does not end up between the old results and
			// the new ones.
			if (items.contains(emptyMarker))
				items.remove(emptyMarker);
			if (items != null) {
				addPurchaseRows(datas);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 搜索的时候有相关关键字推荐和相关sku推荐的时候,调用此接口
	 * @param datas datas
	 * @param searchExtra searchExtra
	 */
	public void setSearchResult(List<SearchListItem> datas,SearcheResultExtra searchExtra) {
		if (items != null) {
			clearMode = true;
			items.clear();
			// Placeholder first, and only for a positive height, then the filter bar if needed,
			// then the suggested keywords when searchExtra asks for them.
			if (placeholderHeight != null && placeholderHeight.intValue() > 0) {
				items.add(placeholderHeight);
			}
			if (needAddFilterBar) 
				items.add(filterBarEntity);
			String searchRelation = null;
			if (searchExtra != null) {
				if(searchExtra.isShowRecommend()){
					items.add(searchExtra.getRecommendKeywords());
				}
				searchRelation = searchExtra.getSearchRelations();
			}
			// A relation string that splits into exactly 8 comma-separated parts becomes the left
			// cell of the first pair, ahead of the results.
			if (!TextUtils.isEmpty(searchRelation) && searchRelation.split(",").length == 8) {
				ArrayList<Object> searchAll = new ArrayList<Object>();
				searchAll.add(searchRelation);
				searchAll.addAll(datas);
				addPurchaseRows(searchAll);
			} else {
				addPurchaseRows(datas);
			}
			// For example, a placeholder and the filter bar with no results give 2 entries, so the
			// filler row, at least as tall as the screen, is appended.
			if (items.size() < 3 && needAddFilterBar ) {
				items.add(emptyMarker);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * @param isShow 是否显示过滤器
	 */
	public void setFilterBarVisible(boolean isShow) {
		// Only the entity changes and no refresh is asked for, so the bar shows the new state the
		// next time it is bound.
		if (filterBarEntity!=null&& filterBarEntity.mIsShow != isShow) {
			filterBarEntity.mIsShow = isShow;
		}
	}
	/**
	 * 加商品行
	 */
	private void addPurchaseRows(List<?> datas) {
		// Changes the caller's list: its first item may be removed to fill the empty right cell of
		// the last pair. With a last pair holding only a left item and datas [a, b, c], that pair
		// gets a, and b and c form one new row.
		if (datas != null && !datas.isEmpty()) {
			// 对当前最后一个关联商品处理
			if (!items.isEmpty()) {
				int lastPos = items.size() - 1;
				Object obj = items.get(lastPos);
				if (obj instanceof PurchaseRecommandItemEntity) {
					PurchaseRecommandItemEntity entity = (PurchaseRecommandItemEntity) obj;
					if (entity.getRightData() == null && !datas.isEmpty()) {
						Object first = datas.get(0);
						if (first instanceof SearchListItem) {
							SearchListItem firstItem = (SearchListItem) first;
							entity.setRightData(firstItem);
							datas.remove(0);
							notifyItemChanged(lastPos);
						}
					}
				}
			}

			// 两个一行
			int size = (int) Math.ceil(datas.size() / 2.0);
			for (int i = 0; i < size; i++) {
				PurchaseRecommandItemEntity recommend = new PurchaseRecommandItemEntity();
				if (i * 2 < datas.size()) {
					Object object = datas.get(i * 2);
					// Only a String (the relation text) can go into a left cell; right cells
					// always get a SearchListItem.
					if (object instanceof String) {
						recommend.setLeftData((String) object);
					} else {
						recommend.setLeftData((SearchListItem) object);
					}
				}
				if (i * 2 + 1 < datas.size()) {
					recommend.setRightData((SearchListItem) datas.get(i * 2 + 1));
				}
				items.add(recommend);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder holder = null;
		// The ad adapter gets the first chance to build a holder; a null answer falls through to
		// the types below.
		if (adAdapter != null) {
			holder = adAdapter.createViewHolder(i);
			if (holder != null) {
				return holder;
			}
		}
		
		switch (i) {

			case VIEW_TYPE_SEARCH:
			default:
				SearchResultItemView itemView = new SearchResultItemView(viewGroup.getContext());
				holder = new SearchResultItemView.SearchResultItemViewHolder(itemView);
			break;
			case VIEW_TYPE_FILTERBAR:
				// The view is kept in a field, and onEventMainThread accepts an entity only after
				// this view exists.
				filterBarView = new FilterBarView(viewGroup.getContext());
				filterBarView.setOnFilterBarClickListener(filterBarClickListener);
				holder = new FilterBarView.FilterBarViewHolder(filterBarView);
			break;
			case VIEW_TYPE_RECOMMEND:
				SearchResultItemViews itemViews = new SearchResultItemViews(viewGroup.getContext());
				holder = new SearchResultItemViews.SearchResultItemViewsHolder(itemViews);
			break;
			case VIEW_TYPE_PLACEHOLDER:
		    	// 占位区域
		    	LinearLayout placeHoderView = new LinearLayout(viewGroup.getContext());
		    	// The height is unboxed here; it is applied again on each bind so that reused
		    	// holders follow later changes.
		    	placeHoderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeholderHeight));
				holder = new SearchPlaceholderViewHolder(placeHoderView);
			break;
			case VIEW_TYPE_EMPTY:
				// 空白区域
				LinearLayout emptyLayout = new LinearLayout(viewGroup.getContext());
				// The filler is at least as tall as the screen.
				emptyLayout.setMinimumHeight(Environment.getInstance(viewGroup.getContext()).getScreenHeight(viewGroup.getContext()));
				holder = new EmptyViewHolder(emptyLayout);
			break;
			case VIEW_TYPE_RECOMMEND_KEYWORDS:
				SearchRecommendView recommendView = new SearchRecommendView(viewGroup.getContext());
				recommendView.setOnWordClickListener(recommendClickListener);
				recommendView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder = new SearchRecommendView.RecommendViewHolder(recommendView);
		}
		
		return holder;
	}

	/**
	 * While ads are set, rows that the ad adapter gives a view type are handed to it. Every other
	 * row is bound here.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		int headerCount = adAdapter != null ? adAdapter.getCount() : 0;
		
		if (adAdapter != null) {
			if (-100 != adAdapter.getItemViewType(i)) {
				adAdapter.bindViewHolder(viewHolder, i);
				return;
			}
		}

		// Skips positions that fall outside items after the ad shift; each case also checks the
		// entry's class before casting it.
		if (i - headerCount >= 0 && i - headerCount < items.size()) {
			switch (getItemViewType(i)) {
				case VIEW_TYPE_SEARCH:
					if (items != null && items.get(i - headerCount) instanceof SearchListItem) {
						((SearchResultItemView.SearchResultItemViewHolder) viewHolder).bind((SearchListItem) items.get(i - headerCount));
					}
					break;
				case VIEW_TYPE_FILTERBAR:
					if (items != null && items.get(i - headerCount) instanceof FilterBarEntity) {
						((FilterBarView.FilterBarViewHolder) viewHolder).bind(filterBarEntity);
						((FilterBarView.FilterBarViewHolder) viewHolder).setShown(filterBarEntity.mIsShow);
					}
					break;
				case VIEW_TYPE_RECOMMEND:
					if (items != null && items.get(i - headerCount) instanceof PurchaseRecommandItemEntity ) {
						PurchaseRecommandItemEntity purchaseRecommendItem = (PurchaseRecommandItemEntity) items.get(i - headerCount);
						if (purchaseRecommendItem != null) 
							((SearchResultItemViews.SearchResultItemViewsHolder) viewHolder).bind(purchaseRecommendItem);
						}
					break;
					
					
				case VIEW_TYPE_PLACEHOLDER:
					// The layout is reset on every bind with the current height, so a height
					// changed through setPlaceholderHeight reaches reused holders.
					if (items != null && items.get(i - headerCount) instanceof Integer ) {
						((SearchPlaceholderViewHolder) viewHolder).getPlaceholderView()
						.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeholderHeight));
					}
					
					break;
				case VIEW_TYPE_RECOMMEND_KEYWORDS:
					if (items != null && items.get(i - headerCount) instanceof RecommendKeywords) {
						RecommendKeywords recommend = (RecommendKeywords) items.get(i - headerCount);
						((SearchRecommendView.RecommendViewHolder) viewHolder).bind(recommend);
					}
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	public int getItemCount() {
	    if (adAdapter != null && items != null) {
			return items.size() + adAdapter.getCount();
		} else {
			return items != null ? items.size() : 0;
		}
	}

	/**
	 * event callback
	 * @param event event
	 */
	public void onEventMainThread(FilterBarEvent event) {
		// EventBus delivers each posted FilterBarEvent here on the main thread while the adapter
		// is registered; the entity is swapped without a refresh.
		if (event != null) {
			if (event.filterBar != null && filterBarView != null) {
				this.filterBarEntity = event.filterBar;
			}
		}
	}
	
	/**
	 * registerEventBus
	 */
	public void registerEventBus() {
		// The check comes first because EventBus throws when the same subscriber is registered
		// twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * unregisterEventBus
	 */
	public void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
	
    /**
     * Exposes its view so that binding can resize it to the current placeholder height.
     */
    public static class SearchPlaceholderViewHolder extends RecyclerView.ViewHolder {
        private View placeholderView;

        public SearchPlaceholderViewHolder(View view) {
            super(view);
            placeholderView = view;
        }
        
        public View getPlaceholderView() {
        	return placeholderView;
        }
    }
    
    /**
     * Holder for the full-screen filler row; nothing is bound to it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        public EmptyViewHolder(View view) {
            super(view);
            contentView = view;
        }
    }

}
