/*
 * Shows one category as a top banner pager, a grid of search tags and a list of goods, filled by
 * three parallel network requests that loadData starts. Each request's handler parses its JSON
 * into entity lists, pushes them into an adapter and shows or hides its section. requestCount is
 * shared among the handlers so the pull-to-refresh ends when the third success arrives. A Timer
 * sends a message every five seconds to handlerTopBinner, which advances the banner. onDestroy
 * stops that timer and clears pending messages.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.adapter.MainTopPicAdapter;
import com.seldalor.common.CustomPullToRefreshScrollView;
import com.seldalor.common.MyGridView;
import com.seldalor.common.NoScrollListView;
import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FavoritesEntity;
import com.seldalor.entity.NewBinnerData;
import com.seldalor.entity.SearchTagData;
import com.seldalor.entity.SearchTagEntity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponseHandler;
import unnamed.GoodsListAdapter;
import unnamed.GoodsModel;
import unnamed.JsonUtils;
import unnamed.SearchTagGridAdapter;

public class CategorySearchNewFragment extends Fragment {
	private CustomPullToRefreshScrollView view;
	private TextView noDataTv;
	private LinearLayout llgvclass;
	private RelativeLayout rl_main_top;
	private ChildViewPager sd_Top;
	private CirclePageIndicator cpi;
	private MyGridView gvclass;
	private NoScrollListView pull_listview;
	private String CategoryID;
	private String CategoryName;
	/**
	 * pageIndex is sent as the requested page; totalNum, pageSize and pageNum are overwritten from
	 * each goods response.
	 */
	private int pageIndex = 1;
	private int totalNum = 0;
	private int pageSize = 20;
	private int pageNum = 0;
	/**
	 * Set to the current time each time a goods response is applied.
	 */
	private long lastRefreshTime = System.currentTimeMillis();
	private boolean isPullToRefresh = false;
	/**
	 * Created once by the first banner response and cancelled in onDestroy.
	 */
	private Timer binnerTimer = null;
	// 模型
	private GoodsModel goodsModel;
	/**
	 * These three lists are the ones the adapters are built with in loadData, so an adapter keeps
	 * referring to them until a handler passes it a new list.
	 */
	private ArrayList<FavoritesData> datas = new ArrayList<FavoritesData>();
	private ArrayList<SearchTagData> dataLists = new ArrayList<SearchTagData>();
	private ArrayList<NewBinnerData> binnerList = new ArrayList<NewBinnerData>();
	private GoodsListAdapter myGoodsNewAdapter;
	private SearchTagGridAdapter gridAdapter;
	private MainTopPicAdapter topviewAdapter;
	// 已完成的请求数，三个请求都完成后结束刷新
	private int requestCount;

	/**
	 * The id and name go into the arguments Bundle under the keys "id" and "name", which onCreate
	 * reads back; the Bundle is kept when the fragment is recreated.
	 */
	public static CategorySearchNewFragment newInstance(String CategoryID,
			String CategoryName) {
		CategorySearchNewFragment f = new CategorySearchNewFragment();
		Bundle args = new Bundle();
		args.putString("id", CategoryID);
		args.putString("name", CategoryName);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		this.CategoryID = bundle.getString("id");
		this.CategoryName = bundle.getString("name");
		goodsModel = new GoodsModel(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		long t1 = System.currentTimeMillis();
		Log.i("shell", "onCreateView" + CategoryID);
		view = (CustomPullToRefreshScrollView) inflater.inflate(
				R.layout.view_search_detail, container, false);

		noDataTv = (TextView) view.findViewById(R.id.noDataTv);
		llgvclass = (LinearLayout) view.findViewById(R.id.llgvclass);
		rl_main_top = (RelativeLayout) view.findViewById(R.id.rl_main_top);
		sd_Top = (ChildViewPager) view.findViewById(R.id.vpTop);
		cpi = (CirclePageIndicator) view
				.findViewById(R.id.search_topindicator);
		gvclass = (MyGridView) view.findViewById(R.id.gvclass);
		pull_listview = (NoScrollListView) view
				.findViewById(R.id.pull_listview);
		// A fresh load runs when either the tag list or the goods list is empty; otherwise the
		// adapters from the previous view already hold data and are attached to the new views.
		if (dataLists == null || dataLists.size() == 0 || datas == null
				|| datas.size() == 0) {
			loadData();
		} else {
			// The adapters were built in loadData for an earlier view and still hold their lists,
			// so only the new widgets need binding and a redraw.
			sd_Top.setAdapter(topviewAdapter);
			gvclass.setAdapter(gridAdapter);
			pull_listview.setAdapter(myGoodsNewAdapter);
			topviewAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
			myGoodsNewAdapter.notifyDataSetChanged();
		}
		long t2 = System.currentTimeMillis();
		Log.i("shell", "getview---------->" + (t2 - t1));
		return view;
	}

	/**
	 * Replaces the category and reloads all three sections into the existing adapters.
	 */
	public void diaplayData(String CategoryID, String CategoryName) {
		this.CategoryID = CategoryID;
		this.CategoryName = CategoryName;
		loadData();
	}

	private int binnerIndex = 0;
	/**
	 * Runs on the looper of the thread that built the fragment, so the Timer's background thread
	 * can move the pager through it.
	 */
	Handler handlerTopBinner = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			binnerIndex++;
			// Wraps to the first page, e.g. with 3 banners an index of 2 steps to 3, which is not
			// below 3, so it becomes 0.
			if (binnerList == null || binnerIndex >= binnerList.size()) {
				binnerIndex = 0;
			}
			sd_Top.setCurrentItem(binnerIndex);
		}
	};

	/**
	 * Resets both the pager and the indicator to page 0, so the auto-advance starts from the first
	 * banner again.
	 */
	private void setTopBinnerData() {
		if (binnerList != null && binnerList.size() > 0) {
			binnerIndex = 0;
			sd_Top.setCurrentItem(binnerIndex);
			cpi.setCurrentItem(binnerIndex);
			rl_main_top.setVisibility(View.VISIBLE);
			topviewAdapter.setBinnerList(binnerList);
			topviewAdapter.notifyDataSetChanged();
		} else {
			rl_main_top.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after onCreateView has found the widgets, since the first call binds the new
	 * adapters to them.
	 */
	private void loadData() {
		Log.i("shell", "loadData" + CategoryID);
		// Each adapter is created only once and reused by every later load.
		if (topviewAdapter == null) {
			topviewAdapter = new MainTopPicAdapter(getActivity(), binnerList,
					getActivity().getLayoutInflater());
			sd_Top.setAdapter(topviewAdapter);
			sd_Top.setClickable(true);
		}
		if (gridAdapter == null) {
			gridAdapter = new SearchTagGridAdapter(getActivity(), dataLists);
			gvclass.setAdapter(gridAdapter);
		}
		if (myGoodsNewAdapter == null) {
			myGoodsNewAdapter = new GoodsListAdapter(getActivity(), datas);
			pull_listview.setAdapter(myGoodsNewAdapter);
		}
		goodsModel = new GoodsModel(getActivity());
		// Reset before the three requests start, so a reload needs three new successes to end the
		// refresh.
		requestCount = 0;
		goodsModel.loadSearchTagList(CategoryID, new SearchTagListCallBack());
		goodsModel.loadCategoryGoods(CategoryID, pageIndex, AppConfig.PAGE_SIZE,
				new getCategoryGoodsHandle());
		goodsModel.loadSearchTag(this.CategoryName, new searchTagHandler());
	}

	@Override
	public void onDestroy() {
		if (binnerTimer != null) {
			binnerTimer.cancel();
			binnerTimer = null;
		}
		// The timer is cancelled first so no new messages arrive, then the queued ones are dropped
		// so the pager is not moved after destroy.
		handlerTopBinner.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Handles the banner request; each failure path ends the refresh at once instead of waiting
	 * for the count.
	 */
	class searchTagHandler extends BaseResponseHandler {

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
			view.onRefreshComplete();
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			long t1 = System.currentTimeMillis();
			// Counted before parsing, so the refresh can end even if the response then turns out
			// to be empty.
			requestCount++;
			if (requestCount == 3) {
				view.onRefreshComplete();
			}
			BinnerEntity binnerliveListEntity = (BinnerEntity) JsonUtils.fromJson(
					result.toString(), BinnerEntity.class);
			// The field is replaced by the parsed list, and handlerTopBinner reads its size when
			// it wraps.
			binnerList = binnerliveListEntity.getData();
			if (binnerList != null && binnerList.size() > 0) {
				setTopBinnerData();
			} else {
				rl_main_top.setVisibility(View.GONE);
			}
			// The null check keeps a reload from starting a second timer; the first tick comes
			// 5000 ms after scheduling, then every 5000 ms.
			if (binnerTimer == null) {
				binnerTimer = new Timer();
				binnerTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handlerTopBinner.sendMessage(new android.os.Message());
					}
				}, 5000L, 5000L);
			}
			long t2 = System.currentTimeMillis();
			Log.i("shell", "binner" + CategoryID + ":" + (t2 - t1));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			view.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			view.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			view.onRefreshComplete();
		}

		@Override
		public void onSessionExpired(JSONObject result) {
			super.onSessionExpired(result);
			view.onRefreshComplete();
		}

	}

	/**
	 * Handles the tag request; it hides the grid section when the parsed list is null or empty.
	 */
	public class SearchTagListCallBack extends BaseResponseHandler {
		protected SearchTagListCallBack() {

		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			long t1 = System.currentTimeMillis();
			requestCount++;
			if (requestCount == 3) {
				view.onRefreshComplete();
			}
			SearchTagEntity ste = (SearchTagEntity) JsonUtils.fromJson(result.toString(),
					SearchTagEntity.class);
			// The field now points at the parsed list, which gridAdapter receives only when it has
			// items.
			dataLists = ste.getData();
			if (dataLists != null && dataLists.size() > 0) {
				gridAdapter.setDataList(dataLists);
				llgvclass.setVisibility(View.VISIBLE);
			} else {
				llgvclass.setVisibility(View.GONE);
			}
			long t2 = System.currentTimeMillis();
			Log.i("shell", "SearchTag" + CategoryID + ":" + (t2 - t1));
		}

	}

	/**
	 * Handles the goods request: it computes the page count and either appends the items or
	 * replaces the list.
	 */
	public class getCategoryGoodsHandle extends BaseResponseHandler {
		protected getCategoryGoodsHandle() {
		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			long t1 = System.currentTimeMillis();
			requestCount++;
			if (requestCount == 3) {
				view.onRefreshComplete();
			}
			FavoritesEntity goodsListEntity = (FavoritesEntity) JsonUtils.fromJson(
					result.toString(), FavoritesEntity.class);
			// Both totals arrive as strings in the response's extra block and are parsed to ints.
			totalNum = Integer.parseInt(goodsListEntity.getExtra().getTotal());
			pageSize = Integer.parseInt(goodsListEntity.getExtra()
					.getPageSize());
			// With isPullToRefresh true the new page is appended to the current list; otherwise
			// the list is replaced.
			if (isPullToRefresh) {
				datas.addAll(goodsListEntity.getData());
			} else {
				if (datas != null) {
					datas.clear();
				}
				// The old list is emptied first, since it may be the one the adapter was built
				// with, and then the field takes the response's list or a new empty one.
				datas = goodsListEntity.getData();
				if (datas == null) {
					datas = new ArrayList<FavoritesData>();
				}
			}
			// The "no data" text depends only on this response, so it can show even when earlier
			// pages were appended.
			if (goodsListEntity == null || goodsListEntity.getData() == null
					|| goodsListEntity.getData().size() == 0) {
				noDataTv.setVisibility(View.VISIBLE);
			} else {
				noDataTv.setVisibility(View.GONE);
			}
			// Rounds up, e.g. totalNum 45 and pageSize 20 give 45 % 20 = 5, so 45 / 20 + 1 = 3
			// pages, while totalNum 40 gives exactly 2.
			if (totalNum % pageSize != 0) {
				pageNum = totalNum / pageSize + 1;
			} else {
				pageNum = totalNum / pageSize;
			}
			// Passes the adapter whatever list datas now holds, which after a replace is a
			// different object from the one it was built with.
			myGoodsNewAdapter.setDataList(datas);
			lastRefreshTime = System.currentTimeMillis();
			long t2 = System.currentTimeMillis();
			Log.i("shell", "Goods" + CategoryID + ":" + (t2 - t1));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			view.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			view.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			view.onRefreshComplete();
		}

		@Override
		public void onSessionExpired(JSONObject result) {
			super.onSessionExpired(result);
			view.onRefreshComplete();
		}
	}
}
