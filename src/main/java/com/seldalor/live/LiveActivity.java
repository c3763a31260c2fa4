/*
 * Shows one of three paged server lists in a pull-to-refresh view, picked by the currentIndex
 * intent extra: 0 for live casts, 1 for follows and 2 for favorites. Each resume, and each
 * toMyCollectLive broadcast, reloads page 1 through reloadList. Pull-down also reloads page 1, and
 * pull-up asks for the page after the one the server last reported. Each request callback either
 * replaces or extends its list depending on loadingMore, switches between the list and an
 * empty-state view, and hands the list to the shared LiveListAdapter. It then reads the response's
 * paging extra to decide whether pull-up stays enabled and stores pageInfo for the next pull-up.
 */
package com.seldalor.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.LiveListAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.BbsActivity;
import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FavoritesEntity;
import com.seldalor.entity.FollowsData;
import com.seldalor.entity.FollowsListEntity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.live.list.entity.LiveListEntity;
import com.seldalor.live.list.entity.LiveListItem;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the listener for both pull directions; its onClick has no cases, so the
 * shopping button and title icons are handled by their own inner listeners.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.pull_listview)
	private PullToRefreshWithPopWindowListView pullRefreshListView;

	/**
	 * Paging state parsed from the most recent successful response; onPullUpToRefresh reads its
	 * current page to choose the next page, and it keeps its old value whenever parsing fails.
	 */
	private BasePageInfo pageInfo;

	private LiveListAdapter adapter;

	private ImageView noDataImage;

	private LinearLayout noDataLayout;

	/**
	 * The three lists are given to the adapter once, but a fresh load replaces them with the
	 * response's list, so each callback must pass the new reference back through setLiveData,
	 * setSellerData or setGoodsData.
	 */
	private ArrayList<LiveListItem> liveItems = new ArrayList<LiveListItem>();

	private ArrayList<FollowsData> followItems = new ArrayList<FollowsData>();

	private ArrayList<FavoritesData> favoriteItems = new ArrayList<FavoritesData>();

	private int currentPage = 1;
	// 页面0:直播列表 1:关注列表 2:我的收藏
	private int currentIndex = -1;

	private int pendingIndex = 0;

	/**
	 * Decides in every success callback whether the response is appended to the current list
	 * (true) or replaces it (false).
	 */
	private boolean loadingMore = false;

	/**
	 * Handed to the adapter at construction; the activity itself posts nothing to it.
	 */
	private Handler handler = new Handler();

	private Button shoppingButton;

	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before the layout is set up, because the pop-window flags, button text and
		// title all branch on it.
		currentIndex = this.getIntent().getIntExtra("currentIndex", 0);
		contentView = this.getLayoutInflater().inflate(
				R.layout.layout_mylive, null);
		pullRefreshListView = (PullToRefreshWithPopWindowListView) contentView
				.findViewById(R.id.pull_listview);
		if (currentIndex == 1) {
			pullRefreshListView.setPopWindowFlags(true, false);
		}
		noDataLayout = (LinearLayout) contentView.findViewById(R.id.llNoData);
		noDataImage = (ImageView) contentView.findViewById(R.id.ivNoData);
		shoppingButton = ((Button) contentView.findViewById(R.id.btGotoShopping));
		if (currentIndex == 2) {
			shoppingButton.setText("去逛逛");
		}
		this.addContentView(contentView);
		initTitleBar();
		initListeners();
		registerCollectReceiver();
	}

	@Override
	protected void onResume() {
		// The list is loaded on every resume, including the first one after onCreate, which is why
		// the adapter is built lazily in reloadList rather than in onCreate.
		reloadList();
		super.onResume();
	}

	private void initTitleBar() {
		String title = "";
		if (currentIndex == 1) {
			title = getString(R.string.my_buyer);
		} else {
			title = getString(R.string.my_goods);
		}
		// The title text depends on the list type: the follow list (1) uses my_buyer and every
		// other index uses my_goods.
		topView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		topView.setTitle(title);
		topView.applyDefaultStyle();
		topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

			@Override
			public void onRightIconClick(View v) {

			}

			@Override
			public void onMessageIconClick(View v) {
			}

			@Override
			public void onLeftIconClick(View v) {
				LiveActivity.this.finish();
			}

		});
	}

	private void initListeners() {
		pullRefreshListView.setOnRefreshListener(this);
		shoppingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches open the main entry screen first and finish this activity last, so
				// the tab switch or BBS screen is requested while this activity is still alive.
				Intent intent = new Intent(LiveActivity.this,
						MainEntryActivity.class);
				startActivity(intent);
				if (currentIndex == 2) {
					// For favorites, the tab switch to discover is posted with a 100 ms delay on
					// the button, so it runs after startActivity has returned and the host has
					// been asked to come forward.
					shoppingButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							HostHolder
									.getHost()
									.onItemReceived(
											new SwitchTabEvent(
													EntryBasicInfo.TitleEnum.TO_DISCOVER
															.ordinal(), false));
						}
					}, 100L);
				} else {
					BbsActivity.startWithIndex(contentView.getContext(),
							"square");
				}
				LiveActivity.this.finish();
			}
		});
	}

	/**
	 * Shares the switch with reloadList but takes an explicit page and dialog flag; an index
	 * outside 0 to 2 sends no request at all.
	 */
	private void loadPage(int pageIndex, boolean needRequestDialog) {
		switch (this.currentIndex) {
		case 0:
			this.requestLiveList(pageIndex, needRequestDialog);
			break;
		case 1:
			this.requestFollowList(pageIndex, needRequestDialog);
			break;
		case 2:
			this.requestFavoriteList(pageIndex, needRequestDialog);
			break;
		}
	}

	private void reloadList() {
		// The adapter is created only once, with the current list references and type; later
		// reloads reuse it.
		if (null == adapter) {
			adapter = new LiveListAdapter(this, liveItems, followItems,
					favoriteItems, getLayoutInflater(),
					this.currentIndex, handler);
			pullRefreshListView.setAdapter(adapter);
		}
		// Cleared so the page-1 response replaces the list instead of being appended to what an
		// earlier pull-up left behind.
		loadingMore = false;
		switch (this.currentIndex) {
		case 0:
			this.requestLiveList(1, true);
			break;
		case 1:
			this.requestFollowList(1, true);
			break;
		case 2:
			this.requestFavoriteList(1, true);
			break;
		}
	}

	/**
	 * Triggers a full page-1 reload with the loading dialog whenever another screen broadcasts
	 * toMyCollectLive while this activity is registered.
	 */
	private BroadcastReceiver collectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("toMyCollectLive")) {
				LiveActivity.this.reloadList();
			}
		}
	};
	private long lastUpdateTime = -1l;

	/**
	 * 注册 toMyCollectLive 广播，收到后刷新列表
	 */
	public void registerCollectReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("toMyCollectLive");
		// Paired with the unregisterReceiver call in onDestroy; registration happens once in
		// onCreate.
		registerReceiver(collectReceiver, myIntentFilter);
	}

	private void showEmptyView() {
		noDataImage.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
		pullRefreshListView.setVisibility(View.GONE);
		// The live list (0) keeps whatever image the layout already has; only follows and
		// favorites set their own empty picture.
		if (currentIndex == 0) {

		} else if (currentIndex == 1) {
			noDataImage.setBackgroundResource(R.drawable.pic_guanzhu_default);
		} else if (currentIndex == 2) {
			noDataImage.setBackgroundResource(R.drawable.empty_collection);
		}
	}

	private void hideEmptyView() {
		noDataImage.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		pullRefreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (collectReceiver != null) {
			unregisterReceiver(collectReceiver);
		}
	}

	@Override
	public String getPageName() {
		// Only the follow list reports my_follow; both the live list and favorites report
		// my_favourite.
		return currentIndex == 1 ? "my_follow" : "my_favourite";
	}

	/**
	 * 请求直播列表
	 * 
	 * @param pageIndex
	 * @param needRequestDialog
	 */
	private void requestLiveList(final int pageIndex,
			boolean needRequestDialog) {
		// This list alone asks RequestManager for a request tagged LiveActivity; when no request
		// object comes back, nothing is sent and the view is left as it is.
		IBusinessRequest businessRequest = RequestManager.getRequest(this,
				"LiveActivity");
		if (businessRequest != null) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("page", pageIndex + "");
			params.put("pageSize", PageHelper.defaultPageSize + "");
			// The live list is fetched from the follow-casts endpoint with the page number and the
			// default page size as string parameters.
			businessRequest.startRequest(ApiEndpoints.getFollowCastsUrl(),
					params, new EntityRequestCallback(this,
							LiveListEntity.class, needRequestDialog) {
						@Override
						public boolean onRequestSuccess(
								IRequestResult requestResult) {
							LiveListEntity liveListEntity = (LiveListEntity) requestResult;
							// A null result is reported as handled without touching the list, the
							// empty view or the refresh indicator.
							if (null == liveListEntity) {
								return true;
							}
							// Mode is reset to BOTH here so a list that earlier reached its last
							// page can pull up again; the paging block below may narrow it once
							// more.
							pullRefreshListView.getPullRefreshView().onRefreshComplete();
							pullRefreshListView.getPullRefreshView().setMode(
									PullToRefreshBase.Mode.BOTH);
							// On a pull-up the new page is added to the end; otherwise the
							// response list becomes the list itself, so an empty first page shows
							// the empty view.
							if (loadingMore && null != liveItems) {
								liveItems.addAll(liveListEntity.getData());
							} else {
								liveItems = liveListEntity.getData();
							}
							if (null == liveItems || liveItems.size() == 0) {
								showEmptyView();
							} else {
								hideEmptyView();
								adapter.setLiveData(liveItems);
								adapter.setType(currentIndex);
								adapter.notifyDataSetChanged();
							}
							// Page, total and page size come back as strings; any missing or
							// non-numeric value throws, is caught and logged, and leaves pageInfo
							// and the already-set mode unchanged.
							BaseExtra baseExtra = liveListEntity.getExtra();
							if (baseExtra != null) {
								try {
									String currentPageIndexStr = baseExtra
											.getPage();
									String totalNumStr = baseExtra.getTotal();
									String sizeOfEachPageStr = baseExtra
											.getPageSize();
									int totalNum = Integer.parseInt(totalNumStr);
									int pageNum = PageHelper
											.calculatePageNum(totalNumStr,
													sizeOfEachPageStr);
									// This local shadows the requested pageIndex, so the page the
									// server reports, not the one requested, decides the mode and
									// feeds pageInfo.
									int pageIndex = Integer
											.parseInt(currentPageIndexStr);
									// For example, if the server reports page 3 and
									// calculatePageNum returns 3, pull-up is switched off and only
									// pull-down remains; on page 2 of 3 both directions stay on.
									if (pageIndex >= pageNum) {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(
														PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(PullToRefreshBase.Mode.BOTH);
									}
									int sizeOfEachPage = Integer
											.parseInt(sizeOfEachPageStr);
									pageInfo = new BasePageInfo(totalNum,
											sizeOfEachPage);
									pageInfo.setCurrentPage(pageIndex);
								} catch (Exception e) {
									DebugLog.e("LiveActivity", "解析页面信息出错");
								}
							}
							return true;
						}

						@Override
						public boolean onRequestError(int errorCode,
								String des) {
							// Failures stop the refresh animation so the list can be pulled again,
							// then defer to the base callback, whose return value is passed on.
							DebugLog.w("LiveActivity", "onRequestError, errorCode = "
									+ errorCode + ", des = " + des);
							pullRefreshListView.getPullRefreshView().onRefreshComplete();
							return super.onRequestError(errorCode, des);
						}
					});
		}
	}

	/**
	 * 请求关注列表
	 * 
	 * @param pageIndex
	 * @param needRequestDialog
	 */
	private void requestFollowList(final int pageIndex,
			boolean needRequestDialog) {
		// Same flow as the live list, but uses the plain request, the follows endpoint and follow
		// entities; the refresh animation is stopped only when the result has items.
		IBusinessRequest businessRequest = RequestManager.getRequest(this);
		if (businessRequest != null) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("page", pageIndex + "");
			params.put("pageSize", PageHelper.defaultPageSize + "");
			businessRequest.startRequest(ApiEndpoints.getFollowsUrl(), params,
					new EntityRequestCallback(this, FollowsListEntity.class,
							needRequestDialog) {
						@Override
						public boolean onRequestSuccess(
								IRequestResult requestResult) {
							FollowsListEntity followsListEntity = (FollowsListEntity) requestResult;
							// Appends on pull-up and replaces otherwise, exactly as the live list
							// does, but with no null check on the response itself.
							if (loadingMore && null != followItems) {
								followItems.addAll(followsListEntity.getData());
							} else {
								followItems = followsListEntity.getData();
							}
							if (null == followItems || followItems.size() == 0) {
								showEmptyView();
							} else {
								hideEmptyView();
								pullRefreshListView.getPullRefreshView().onRefreshComplete();
								adapter.setSellerData(followItems);
								adapter.setType(currentIndex);
								adapter.notifyDataSetChanged();
							}
							BaseExtra baseExtra = followsListEntity.getExtra();
							if (baseExtra != null) {
								try {
									String currentPageIndexStr = baseExtra
											.getPage();
									String totalNumStr = baseExtra.getTotal();
									String sizeOfEachPageStr = baseExtra
											.getPageSize();
									int totalNum = Integer.parseInt(totalNumStr);
									int pageNum = PageHelper
											.calculatePageNum(totalNumStr,
													sizeOfEachPageStr);
									int pageIndex = Integer
											.parseInt(currentPageIndexStr);
									// Pull-up stays enabled only while the reported page is below
									// the computed page count.
									if (pageIndex >= pageNum) {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(PullToRefreshBase.Mode.BOTH);
									}
									int sizeOfEachPage = Integer
											.parseInt(sizeOfEachPageStr);
									pageInfo = new BasePageInfo(totalNum,
											sizeOfEachPage);
									pageInfo.setCurrentPage(pageIndex);

								} catch (Exception e) {
									DebugLog.e("LiveActivity", "解析页面信息出错");
								}
							}
							return true;
						}

						@Override
						public boolean onRequestError(int errorCode,
								String des) {
							DebugLog.w("LiveActivity", "onRequestError, errorCode = "
									+ errorCode + ", des = " + des);
							// Stops the refresh animation on failure before handing off to the
							// base error handling.
							pullRefreshListView.getPullRefreshView().onRefreshComplete();
							return super.onRequestError(errorCode, des);
						}
					});
		}
	}

	/**
	 * 请求收藏列表
	 * 
	 * @param pageIndex
	 * @param needRequestDialog
	 */
	private void requestFavoriteList(final int pageIndex,
			boolean needRequestDialog) {
		// Mirrors the follow list for favorites: favorites endpoint, FavoritesEntity parsing and
		// setGoodsData on the adapter.
		IBusinessRequest businessRequest = RequestManager.getRequest(this);
		if (businessRequest != null) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("page", pageIndex + "");
			params.put("pageSize", PageHelper.defaultPageSize + "");
			businessRequest.startRequest(ApiEndpoints.getFavoritesUrl(),
					params, new EntityRequestCallback(this,
							FavoritesEntity.class, needRequestDialog) {
						@Override
						public boolean onRequestSuccess(
								IRequestResult requestResult) {
							FavoritesEntity favoritesEntity = (FavoritesEntity) requestResult;
							// The list view receives the response's paging extra with 0 before any
							// list handling, so it gets it even when the page turns out empty.
							pullRefreshListView.setTotalInfo(
									favoritesEntity.getExtra(), 0);
							if (loadingMore && null != favoriteItems) {
								favoriteItems.addAll(favoritesEntity.getData());
							} else {
								favoriteItems = favoritesEntity.getData();
							}
							if (null == favoriteItems
									|| favoriteItems.size() == 0) {
								showEmptyView();
							} else {
								hideEmptyView();
								pullRefreshListView.getPullRefreshView().onRefreshComplete();
								adapter.setGoodsData(favoriteItems);
								adapter.setType(currentIndex);
								adapter.notifyDataSetChanged();
							}
							BaseExtra baseExtra = favoritesEntity.getExtra();
							if (baseExtra != null) {
								try {
									String currentPageIndexStr = baseExtra
											.getPage();
									String totalNumStr = baseExtra.getTotal();
									String sizeOfEachPageStr = baseExtra
											.getPageSize();
									int totalNum = Integer.parseInt(totalNumStr);
									int pageNum = PageHelper
											.calculatePageNum(totalNumStr,
													sizeOfEachPageStr);
									int pageIndex = Integer
											.parseInt(currentPageIndexStr);
									// At or past the last reported page the view allows only
									// pull-down, so a further pull-up cannot ask for a page beyond
									// the count.
									if (pageIndex >= pageNum) {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										pullRefreshListView
												.getPullRefreshView()
												.setMode(PullToRefreshBase.Mode.BOTH);
									}
									int sizeOfEachPage = Integer
											.parseInt(sizeOfEachPageStr);
									pageInfo = new BasePageInfo(totalNum,
											sizeOfEachPage);
									pageInfo.setCurrentPage(pageIndex);

								} catch (Exception e) {
									DebugLog.e("LiveActivity", "解析页面信息出错");
								}
							}
							return true;
						}

						@Override
						public boolean onRequestError(int errorCode,
								String des) {
							DebugLog.w("LiveActivity", "onRequestError, errorCode = "
									+ errorCode + ", des = " + des);
							// Failures reset the refresh indicator and then fall through to the
							// base callback's handling.
							pullRefreshListView.getPullRefreshView().onRefreshComplete();
							return super.onRequestError(errorCode, des);
						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from page 1 without the blocking dialog, relying on
		// loadingMore being false to replace the list.
		currentPage = 1;
		loadingMore = false;
		loadPage(1, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// loadingMore stays set until the next pull-down or reloadList clears it.
		loadingMore = true;
		// With no paging info parsed yet, page 1 is requested again, still with loadingMore set.
		if (null == pageInfo) {
			loadPage(1, false);
		} else {
			loadPage(pageInfo.getCurrentPage() + 1, false);
		}
	}

	@Override
	public void initTopView() {
		// Rebuilds the title bar with the same text, color and back-button handling used in
		// onCreate.
		initTitleBar();
	}
}
