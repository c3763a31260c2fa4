/*
 * Shows a paged list of live videos loaded from the server, with pull-to-refresh from the top and
 * load-more at the bottom. onResume and pull-from-start request page 1 and replace the list, while
 * load-more requests the page after the one stored in pageInfo and appends it. The shared flag
 * loadingMore is set before each request and read in the callback to choose append or replace. The
 * callback fills the adapter, switches between list and empty view, and uses the response's paging
 * extra to disable load-more on the last page.
 */
package com.syreVel.videoList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.activity.VideoListAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.entry.MainEntryActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syreVel.activity.PlMainActivity;
import com.syreVel.videoList.entity.VideoListEntity;
import com.syreVel.videoList.entity.VideoListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * onCreate assigns this field from the inflated layout, and that is the instance the rest of
	 * the class uses.
	 */
	@ViewInject(R.id.pull_listview)
	private PullToRefreshWithPopWindowListView pullListView;
	private VideoListAdapter adapter;

	private LinearLayout noDataLayout;
	private ImageView noDataImage;
	private final String logTag = "DmVideoListActivity";
	private Handler handler = new Handler();
	private int currentPage = 1, requestCount = 0;
	/**
	 * Set by each load path before its request; when true the next successful response is appended
	 * to videoItems instead of replacing it.
	 */
	private boolean loadingMore = false;
	private Button shoppingButton;
	/**
	 * Paging state from the last response whose extra parsed fully; while null, load-more asks for
	 * page 1.
	 */
	private BasePageInfo pageInfo;
	/**
	 * The replace path assigns the response's own list here, so it can become null when a response
	 * has no data.
	 */
	private ArrayList<VideoListItem> videoItems = new ArrayList<VideoListItem>();//存放视频列表

	@Override
	public String getPageName() {
		return logTag;
	}

	@Override
	public void initTopView() {
		topView.setTitle("视频直播列表");
		topView.setDefaultStyle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.layout_mylive, null);
		pullListView = (PullToRefreshWithPopWindowListView) view
				.findViewById(R.id.pull_listview);
		noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
		noDataImage = (ImageView) view.findViewById(R.id.ivNoData);
		shoppingButton = (Button) view.findViewById(R.id.btGotoShopping);
		shoppingButton.setText("试播");
		addContentView(view);
		// Runs after the view lookups above because it needs pullListView and shoppingButton to be
		// set.
		bindListeners();
	}


	@Override
	protected void onResume() {
		// Every return to the foreground reloads page 1 with the request dialog, dropping any
		// pages appended before.
		initList();
		super.onResume();
	}

	private void bindListeners() {
		pullListView.setOnRefreshListener(this);
		shoppingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Open the main page first, then the player page after a short delay
				Intent intent = new Intent(VideoListActivity.this, MainEntryActivity.class);
				VideoListActivity.this.startActivity(intent);
				
				// Posted 100 ms later so the player page opens after the main entry page; finish()
				// below runs at once, before this fires.
				shoppingButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(VideoListActivity.this, PlMainActivity.class);
						VideoListActivity.this.startActivity(intent);
					}
				}, 100);
				finish();
			}
		});
	}

	private void initList() {
		// The adapter and click listener are created only on the first resume; later resumes only
		// reload.
		if (adapter == null) {
			adapter = new VideoListAdapter(this);
			pullListView.setAdapter(adapter);
			ListView temp = pullListView.getListView();
			temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					DebugLog.d(logTag, "onItemClick : position " + position
							+ " , id :" + id);
					
					// Takes the smaller of position and id, e.g. position 3 with id 2 reads item
					// 2.
					VideoListItem item = adapter.getListItem(Math.min(position, (int) id));
					
					BroadcastMessages.startLive(VideoListActivity.this, item.getLiveID());
				}
			});
		}
		loadingMore = false;
		loadVideoList(1, true);
	}


	@Override
	public void onRefreshFromStart(
			PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// Cleared so the response replaces the list; the request runs without the default dialog.
		loadingMore = false;
		loadVideoList(1, false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		loadingMore = true;
		// With no page info yet, page 1 is requested but still appended, since loadingMore is
		// true.
		if (pageInfo == null) {
			loadVideoList(1, false);
		} else {
			loadVideoList(pageInfo.getCurrentPage() + 1, false);
		}
	}

	private void loadVideoList(final int pageNum, final boolean isNeedDefaultRequestDialog) {
		// When no request object is returned nothing is sent and the pull indicator is not
		// completed.
		IBusinessRequest request = RequestManager.getRequest(this, logTag);
		if (request != null) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("page", pageNum + "");
			params.put("pageSize", PageHelper.defaultPageSize + "");//获取的数目
			EntityRequestCallback itemQuestioncallback = new EntityRequestCallback(this, VideoListEntity.class, isNeedDefaultRequestDialog) {
				@Override
				public boolean onRequestSuccess(IRequestResult requestResult) {
					VideoListEntity liveListEntity = (VideoListEntity) requestResult;
					if (liveListEntity != null) {
						// Mode is reset to BOTH here and narrowed below when the extra marks the
						// last page.
						pullListView.getPullRefreshView().onRefreshComplete();
						pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
						// Append path: a response with null data adds nothing and leaves the
						// current list.
						if (loadingMore && videoItems != null) {
							if (liveListEntity.getData() != null) {
								videoItems.addAll(liveListEntity.getData());
							}
						} else {
							videoItems = liveListEntity.getData();
						}
						// The adapter is not updated when the list is null, so it keeps its old
						// items behind the empty view.
						showEmptyView(videoItems == null || videoItems.size() == 0);
						if (videoItems != null) {
							adapter.setItems(videoItems);
							adapter.notifyDataSetChanged();
						}
						BaseExtra baseExtra = liveListEntity.getExtra();
						if (baseExtra != null) {
							try {
								String currentPageIndexStr = baseExtra.getPage();
								String totalNumStr = baseExtra.getTotal();
								String sizeOfEachPageStr = baseExtra.getPageSize();
								int totalNum = Integer.parseInt(totalNumStr);
								// Example: total pages 3 and page index 3 gives PULL_FROM_START,
								// which turns off load-more.
								int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);
								int pageIndex = Integer.parseInt(currentPageIndexStr);
								if (pageIndex >= pageNum) {
									pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
								}
								int sizeOfEachPage = Integer.parseInt(sizeOfEachPageStr);
								pageInfo = new BasePageInfo(totalNum, sizeOfEachPage);
								pageInfo.setCurrentPage(pageIndex);
							} catch (Exception e) {
								DebugLog.e(logTag, "解析页面信息出错");
							}
						}
					}
					return true;
				}

				@Override
				public boolean onRequestError(int errorCode, String des) {
					DebugLog.w(logTag, "onRequestError, errorCode = " + errorCode
							+ ", des = " + des);
					// Stops the pull indicator before the base class handles the error.
					pullListView.getPullRefreshView().onRefreshComplete();
					return super.onRequestError(errorCode, des);
				}
			};

			request.startRequest(ApiEndpoints.getLiveListUrl(), params,
					itemQuestioncallback);
		}
	}

	/**
	 * Shows the no-data image and layout and hides the list when empty, and the reverse otherwise.
	 */
	private void showEmptyView(boolean isEmpty) {
		if (isEmpty) {
			noDataImage.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
		} else {
			noDataImage.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
		}
	}
}
