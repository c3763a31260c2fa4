/*
 * Paged product list for either a seller, given by the "MemberID" extra, or a tag, given by the
 * "tag" extra or by the tagID and tagName query parameters of a launching URI. One response
 * handler serves both sources: a first load or a pull-down replaces the list and rebuilds the
 * adapter, and a pull-up appends the next page. The refresh listener and the handler share
 * pageIndex, pageNum and isPullToRefresh, which decide which page is asked for and whether the
 * result replaces or extends the list. Tapping a row opens the product detail screen with that
 * row's ProductID.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldalor.entity.ProductData;
import com.seldalor.entity.ProductEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.GoodsListAdapter;
import unnamed.GoodsModel;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 卖家全部产品展示界面
 * 
 * 
 */
public class SellerAllGoodsActivity extends BaseContentActivity implements
		OnClickListener {

	/**
	 * Seller whose products are listed; when it is non-empty, the refresh listener uses it before
	 * tag.
	 */
	private String memberID = "";
	// 标签id,根据标签id查相关产品
	private String tag = "";
	/**
	 * Total page count, derived from the server's total in each successful response.
	 */
	private int pageNum = 0;
	/**
	 * 1-based page last requested; pull-down resets it to 1 and pull-up advances it.
	 */
	private int pageIndex = 1;
	/**
	 * Item total parsed from the response extra; it drives both the title and pageNum.
	 */
	private int totalNum;

	private PullToRefreshListView prlSellerGoods;// 商品列表控件
	ImageView ivNoData;
	// 商品列表
	ArrayList<ProductData> sellerAllGoodsList = new ArrayList<ProductData>();
	private GoodsListAdapter listAdapter;
	/**
	 * When false, the next response replaces the list; when true, it appends.
	 */
	private boolean isPullToRefresh = false;// item列表上拉加载
	/**
	 * Time of the last successful load, shown in the pull label; -1 means nothing has loaded yet.
	 */
	private long lastRefreshTime = -1;
	/**
	 * When empty, the title becomes the formatted item count, and the analytics page name is
	 * "product_list" instead of "label".
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		findByView();
		memberID = getIntent().getStringExtra("MemberID");
		title = getIntent().getStringExtra("title");
		tag = getIntent().getStringExtra("tag");
		// The seller request goes out when MemberID is non-empty; the tag check below is separate,
		// so each source that is present sends its own request.
		if (memberID != null && !memberID.equals("")) {
			GoodsModel model = new GoodsModel(this);
			model.getSellerProducts(memberID, pageIndex,
					CommonUtils.PAGE_SIZE, new getSellerProductListHandler());
		}
		Uri uri = getIntent().getData();
		// Query parameters from a launching URI replace the tag and title taken from the extras.
		if (uri != null) {
			tag = uri.getQueryParameter("tagID");
			title = uri.getQueryParameter("tagName");
		}
		if (tag != null && !StringUtils.isEmpty(tag)) {
			GoodsModel model = new GoodsModel(this);
			model.getProductsByTag(title, tag, pageIndex, CommonUtils.PAGE_SIZE,
					new getSellerProductListHandler());
		}
	}

	private void initTitle() {
		// load layout and bind with view
		View view = getLayoutInflater().inflate(
				R.layout.activity_sellerallgoods, null);
		// init top view
		top_view.setVisibility(View.VISIBLE);
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources()
				.getColor(R.color.text_title));
		// change main content view bgcolor
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
		// add sub view to base activity
		RemoveContentView();
		AddContentView(view);
	}

	private void findByView() {
		// Looked up through the activity, which works only because initTitle has already attached
		// the layout.
		prlSellerGoods = (PullToRefreshListView) findViewById(R.id.prlSellerGoods);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		prlSellerGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SellerAllGoodsActivity.this,
						GoodsDetialActivity.class);
				// Positions count one extra leading row, so position 1 maps to list index 0.
				intent.putExtra(
						"ProductID",
						sellerAllGoodsList.get(arg2 - 1)
								.getProductID());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	private void isNoData(boolean flag) {
		if (flag) {
			ivNoData.setVisibility(View.VISIBLE);
		} else {
			ivNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * 商品列表回调接口
	 * 
	 */
	class getSellerProductListHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {

			ProductEntity productEntity = JsonUtil.fromJson(result.toString(),
					ProductEntity.class);
			// Integer.parseInt throws NumberFormatException if the total is not a plain integer.
			totalNum = Integer.parseInt(productEntity.getExtra().getTotal());
			if (StringUtils.isEmpty(title)) {
				// With an empty title, the title shows the total count through the
				// title_sellergoods format string.
				String titles = String.format(getString(R.string.title_sellergoods),
						totalNum);
				top_view.setTitleTextview(titles);
			} else {
				top_view.setTitleTextview(title);
			}
			if (productEntity == null || productEntity.getData() == null
					|| productEntity.getData().size() == 0) {
				isNoData(true);
			} else {
				isNoData(false);
			}
			// Ceiling division: a total of 45 with a page size of 20 gives 2 + 1 = 3 pages, and a
			// total of 40 gives exactly 2.
			if (totalNum % CommonUtils.PAGE_SIZE != 0) {
				pageNum = totalNum / CommonUtils.PAGE_SIZE + 1;
			} else {
				pageNum = totalNum / CommonUtils.PAGE_SIZE;
			}
			int lastpagesize = 0;
			// A replacing load starts a new list object, which is why the adapter is rebuilt below
			// instead of notified.
			if (!isPullToRefresh) {
				sellerAllGoodsList.clear();
				sellerAllGoodsList = null;
				sellerAllGoodsList = new ArrayList<ProductData>();
			}
			if (productEntity.getData() != null) {
				sellerAllGoodsList.addAll(productEntity.getData());
			}
			if (isPullToRefresh) {
				// Counts the rows just appended, for the scroll position set after the mode check.
				lastpagesize = productEntity.getData() == null ? 0
						: productEntity.getData().size();
				listAdapter.notifyDataSetChanged();
			} else {
				listAdapter = new GoodsListAdapter(SellerAllGoodsActivity.this,
						sellerAllGoodsList);
				// The refresh listeners are attached here, on a replacing load, so no refresh
				// listener is set before the first response arrives.
				prlSellerGoods.setAdapter(listAdapter);
				prlSellerGoods
						.setOnPullEventListener(onPullEventListener);
				prlSellerGoods.setOnRefreshListener(onRefreshListener);
			}
			lastRefreshTime = System.currentTimeMillis();
			// Ends the refresh indicator, whichever gesture started the request.
			prlSellerGoods.onRefreshComplete();
			// On the last page, only pull-down stays available. After an append, 20 old rows plus
			// 5 new give a selection of 25 - 5 - 1 = 19, the last old row.
			if (pageIndex >= pageNum) {
				prlSellerGoods.setMode(Mode.PULL_FROM_START);
				if (isPullToRefresh) {
					((ListView) prlSellerGoods.getRefreshableView())
							.setSelection(sellerAllGoodsList.size()
									- lastpagesize - 1);
				}
			} else {
				prlSellerGoods.setMode(Mode.BOTH);
			}
		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
			// Every failure path also ends the refresh indicator, so the list does not keep
			// showing a refresh in progress.
			prlSellerGoods.onRefreshComplete();
		}

		@Override
		public void onSessionExpired(JSONObject result) {
			super.onSessionExpired(result);
			prlSellerGoods.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			prlSellerGoods.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			prlSellerGoods.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			prlSellerGoods.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新接口监听
	 */
	private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				State state, Mode direction) {
			// The label is refreshed only on entering the pull state; before the first load it is
			// blank.
			if (state == State.PULL_TO_REFRESH) {
				if (lastRefreshTime != -1) {
					refreshView
							.getLoadingLayoutProxy()
							.setLastUpdatedLabel(
									getString(R.string.last_refresh_time)
											+ DateUtil.format(
													lastRefreshTime,
													SellerAllGoodsActivity.this));
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				}

			}
		}
	};

	/**
	 * 下拉刷新与上拉分页接口监听
	 */
	private OnRefreshListener2<ListView> onRefreshListener =

	new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down returns to page 1 in replace mode; the seller source takes precedence over
			// the tag.
			isPullToRefresh = false;
			pageIndex = 1;
			if (memberID != null && !memberID.equals("")) {
				GoodsModel model = new GoodsModel(SellerAllGoodsActivity.this);
				model.getSellerProducts(memberID, pageIndex,
						CommonUtils.PAGE_SIZE,
						new getSellerProductListHandler());
			} else if (tag != null && !StringUtils.isEmpty(tag)) {
				GoodsModel model = new GoodsModel(SellerAllGoodsActivity.this);
				model.getProductsByTag(title, tag, pageIndex,
						CommonUtils.PAGE_SIZE,
						new getSellerProductListHandler());
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The handler appends whether or not a request is sent; when no page is left, only a
			// toast appears.
			isPullToRefresh = true;
			if (pageIndex < pageNum) {
				pageIndex += 1;
				// Requesting the last page turns off pull-up at once; for example, with pageNum 3,
				// moving from page 2 to 3 switches to start-only before the request.
				if (pageIndex == pageNum) {
					// 最后一页，上拉无效
					prlSellerGoods.setMode(Mode.PULL_FROM_START);
				}
				if (memberID != null && !memberID.equals("")) {
					GoodsModel model = new GoodsModel(SellerAllGoodsActivity.this);
					model.getSellerProducts(memberID, pageIndex,
							CommonUtils.PAGE_SIZE,
							new getSellerProductListHandler());
				} else if (tag != null && !StringUtils.isEmpty(tag)) {
					GoodsModel model = new GoodsModel(SellerAllGoodsActivity.this);
					model.getProductsByTag(title, tag, pageIndex,
							CommonUtils.PAGE_SIZE,
							new getSellerProductListHandler());
				}
			} else {
				ToastUtil.show(SellerAllGoodsActivity.this,
						getString(R.string.no_more_data));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角返回
		case R.id.view_topbar_left_icon:
			RemoveContentView();
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.analyticsEnabled) {
			// title is set once in onCreate, so onPause chooses the same page name and each page
			// start is matched by its end.
			if (StringUtils.isEmpty(title)) {
				MobclickAgent.onPageStart("product_list");
			} else {
				MobclickAgent.onPageStart("label");
			}

			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.analyticsEnabled) {
			if (StringUtils.isEmpty(title)) {
				MobclickAgent.onPageEnd("product_list");
			} else {
				MobclickAgent.onPageEnd("label");
			}

			MobclickAgent.onPause(this);
		}
	}
}
