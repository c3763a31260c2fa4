/*
 * Lists the user's browsing footprints and lets the user open, select and delete them. The
 * activity serves as the View2 of a FootPrintPresenter. Title-bar, list, adapter and button events
 * go to the presenter (refresh, load more, toggle selection, delete selected, delete all, open
 * detail), and the presenter answers through showFootPrints, setLoading, setDeleteMode,
 * showMessage and showDetail. The pull-to-refresh mode comes from comparing the number of items
 * shown with the total in BaseExtra. An empty list shows a no-data view whose button leads back to
 * the main entry screen.
 */
package com.seldalor.userinfo.viewlog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.FootPrintAdapter;
import com.seldalor.activity.FootPrintContract;
import com.seldalor.activity.FootPrintDataSource;
import com.seldalor.activity.FootPrintPresenter;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.view.NoDataView;
import com.seldalor.entity.MyFootPrintData;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.product.ProductDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class MyFootPrintActivity extends BaseActivity implements FootPrintContract.View2, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshWithPopWindowListView listView;

    private View bottomBar;
    private NoDataView noDataView;
    private Button deleteButton;

	private FootPrintAdapter adapter;
	private FootPrintContract.Presenter presenter;


	/**
     * 框架初始化，初始化数据，初始化监听器
     *
     * @param savedInstanceState 状态保存
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Runs after initTitleBar, which adds the layout these ids come from.
        bindViews();
        bindListeners();

		adapter = new FootPrintAdapter();
		// These callbacks read the presenter field when an item is clicked, not now, so assigning
		// it a few lines below is enough.
		adapter.setListener(new FootPrintAdapter.ItemListener() {
			@Override
			public void onCheckClick(int position) {
				presenter.toggleSelect(position);
			}

			@Override
			public void onItemClick(int pos) {
				presenter.openDetail(pos);
			}
		});
		listView.setAdapter(adapter);

		presenter = new FootPrintPresenter(this, new FootPrintDataSource());
		presenter.start();

		AnalyticsHelper.onEvent(this, "up_my_foot");

    }

	@Override
	public void showFootPrints(List<MyFootPrintData> data, BaseExtra extra) {
		// Both views are hidden first, so when this method returns exactly one of the list and the
		// no-data view is visible.
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);

		if (data != null && !data.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			topView.showRightIconContainer();

			adapter.setItems(data);

			// With a null extra, the refresh mode is left as it was.
			if (extra != null) {
				listView.setTotalInfo(extra, 0);
				// Once every item is loaded, only pull-down refresh remains. For example, 20 items
				// with a total of 20 gives PULL_FROM_START, while 20 of 45 gives BOTH, so pull-up
				// can load more.
				if (data.size() >= extra.getTotalInt()) {
					listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		} else {
			showNoData();
		}
	}

	public void showNoData() {
		noDataView.setVisibility(View.VISIBLE);
		// Hides the delete icon while the list is empty; showFootPrints shows the right icon
		// container again when data arrives.
		topView.getRightImg().setVisibility(View.GONE);
	}

	@Override
	public void setLoading(boolean isShow) {
		// The refresh header or footer is completed only when loading ends; the loading dialog is
		// toggled in both cases.
		if (!isShow) {
			listView.getPullRefreshView().onRefreshComplete();
		}
		PageHelper.toggleLoadingDialog(this, isShow);
	}

	@Override
	public void showMessage(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void setDeleteMode(boolean isDelete) {
		adapter.setDeleteMode(isDelete);
		// The bottom bar is visible only while the adapter is in delete mode.
		bottomBar.setVisibility(isDelete ? View.VISIBLE : View.GONE);
	}

    private void initTitleBar() {
        View view = getLayoutInflater().inflate(R.layout.activity_footprint, null);
        // Binds the xUtils annotations against the inflated layout before it is added to the page.
        ViewUtils.inject(this, view);
        addContentView(view);

        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.my_footprint));
        topView.showLeftIcon();
		topView.getRightImg().setImageResource(R.drawable.common_delete_normal);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View arg0) {
				// The right icon only switches delete mode; items are actually removed through the
				// delete button or the clear-all dialog.
				presenter.toggleDeleteMode();
            }

            @Override
            public void onMessageIconClick(View arg0) {
            }

            @Override
            public void onLeftIconClick(View arg0) {
                finish();
            }
        });
        ViewUtils.inject(this);
    }

    /**
     * 初始化Views
     */
    protected void bindViews() {
        noDataView = (NoDataView) findViewById(R.id.llNoData);
        deleteButton = (Button) findViewById(R.id.btDelete);
		bottomBar = findViewById(R.id.rlBottom);
        listView = (PullToRefreshWithPopWindowListView) findViewById(R.id.viewlogtListView);
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        noDataView.setButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyFootPrintActivity.this, MainEntryActivity.class);
                startActivity(intent);
                // The tab-switch event asks the host to show the discover tab and is posted 100 ms
                // after startActivity rather than sent at once; this activity finishes right after
                // posting it.
                noDataView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HostHolder.getHost().onItemReceived(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_DISCOVER.ordinal(), false));
                    }
                }, 100);
                finish();
            }
        });
        listView.getPullRefreshView().setOnRefreshListener(this);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				presenter.deleteSelected();
            }
        });
    }

	@OnClick(R.id.afpDelete)
	private void deleteAll(View view) {
		// Asks for confirmation first; presenter.deleteAll runs only when the confirm button is
		// pressed.
		final CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
		builder.setTitle("是否清空我的足迹");
		builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				presenter.deleteAll();
			}
		});
		builder.show();
	}

	@Override
	public void showDetail(MyFootPrintData data) {
		// Records the item's utm source as the referer before leaving the page.
		setCurrentPageRefererCode(data.getUtm_Source());
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("ProductID", data.getProducts().getProductID());
		intent.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(data.getProducts()));

		// If a ProductDetailActivity is already in the task, CLEAR_TOP closes the activities above
		// it and delivers this intent to it there instead of pushing another one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "my_mypath";
	}

	@Override
    public void initTopView() {

    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads from the start. Pull-up asks for the next page and is possible only
		// while the mode is BOTH.
		presenter.refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		presenter.loadMore();
	}

}
