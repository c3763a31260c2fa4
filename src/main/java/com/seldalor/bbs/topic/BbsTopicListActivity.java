package com.seldalor.bbs.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.TopicGridAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithPopWindowGridView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.seller.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

/**
 * Shows topics in a three-column pull-to-refresh grid. A pull down asks TopicListDataManager for
 * fresh data and a pull up asks it for more. The manager replies through resultHandler with
 * message codes mapped to RequestResultType. The handler replaces or appends the adapter's items
 * and switches pull modes: pulls are disabled while a request runs and enabled in both directions
 * once it ends. Tapping a cell opens TopicListActivity for that topic. The first load starts 100
 * ms after creation.
 */
public class BbsTopicListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter> {

    private static final String TAG = BbsTopicListActivity.class.getSimpleName();
    private TopicGridAdapter gridAdapter;
    private PullToRefreshGridViewWithHeaderFooter pullRefreshView;
    private PullToRefreshWithPopWindowGridView popWindowGridView;
    /**
     * Gets resultHandler and sends every request outcome back through it as a message.
     */
    TopicListDataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_bbs_topic_list, null);
        addContentView(view);
        initTitle();
        initGridView();
        // resultHandler is a field initialised when the activity is constructed, so it already
        // exists here.
        dataManager = new TopicListDataManager(this, resultHandler);
        // Posted rather than called directly, so the first refresh starts after onCreate has
        // returned and the grid is set up.
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.startRefresh();
            }
        }, 100);
    }

    private void initGridView() {
        popWindowGridView = ((PullToRefreshWithPopWindowGridView) findViewById(R.id.searchResultGridView));
        // The same wrapper view is looked up again to reach the inner pull-to-refresh grid, which
        // does the refreshing and holds the adapter.
        pullRefreshView = ((PullToRefreshWithPopWindowGridView) findViewById(R.id.searchResultGridView)).getPullRefreshView();
        GridView mGridView = pullRefreshView.getRefreshableView();
        mGridView.setBackgroundResource(R.color.activity_bg);
        // Three equal columns, stretched to fill the width with zero spacing between cells.
        mGridView.setNumColumns(3);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(UIUtil.dip2px(this, 0));
        mGridView.setHorizontalSpacing(UIUtil.dip2px(this, 0));
        mGridView.setSelector(R.color.transparent);
        // Needs pullRefreshView, so it runs only after the lookup above.
        initListeners();
        gridAdapter = new TopicGridAdapter(this);
        mGridView.setAdapter(gridAdapter);
    }

    private void initTitle() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleBar.setTitle("热门话题");
        titleBar.enableTitleOverlay();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                // The left title icon closes this screen; the other two icons do nothing.
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void enableTitleOverlay() {

    }

    private void initListeners() {
        // The grid can still scroll while a refresh is running.
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);

        pullRefreshView.setOnRefreshListener(this);

        pullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Only a cell whose tag is a BbsTopicItem opens a topic; any other tag is ignored.
                // instanceof already rejects null.
                if (tag != null && tag instanceof BbsTopicItem) {
                    BbsTopicItem bbsTopicItem = (BbsTopicItem) tag;
                    Intent intent = new Intent(BbsTopicListActivity.this, TopicListActivity.class);
                    Topic t = new Topic();
                    t.setTopicID(bbsTopicItem.getTopicID());
                    t.setTopicName(bbsTopicItem.getName());
                    // The Topic passed on carries only the id and the name, under the key "data".
                    intent.putExtra("data", t);
                    // If TopicListActivity is already in the task, the activities above it are
                    // removed rather than a second copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // Closes any leftover refresh indicator and allows pulls in both directions before the
        // first load.
        resetRefreshState();
    }

    private void resetRefreshState() {
        if (pullRefreshView != null) {
            pullRefreshView.refreshComplete();
            pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        dataManager.requestRefresh(false);
        // Both pull directions record the same event name.
        StatisticsHelper.recordEvent(this, "up_topic_all");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        dataManager.requestMore();
        StatisticsHelper.recordEvent(this, "up_topic_all");
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Codes that don't map to a result type fail the null check below and are dropped.
            RequestResultType requestResultType = RequestResultType.valueOf(what);
            if (requestResultType != null) {
                ArrayList<BbsTopicItem> data = null;
                switch (requestResultType) {
                    // On failure the grid keeps its current items, and both pulls are re-enabled
                    // so the user can try again.
                    case MSG_REFRESH_REQUEST_FAIL:
                        setRefreshMode(PullToRefreshBase.Mode.BOTH);
                        break;
                    case MSG_REFRESH_REQUEST_SUCCESS:
                        // The payload is used only if it is an ArrayList; its element type is not
                        // checked before the cast.
                        if (msg.obj != null && msg.obj instanceof ArrayList) {
                            data = (ArrayList<BbsTopicItem>) msg.obj;
                        }
                        setRefreshMode(PullToRefreshBase.Mode.BOTH);
                        if (gridAdapter != null && data != null) {
                            // A refresh replaces all items, while load-more below only appends to
                            // them.
                            gridAdapter.clear();
                            gridAdapter.addItems(data);
                        }
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof ArrayList) {
                            data = (ArrayList<BbsTopicItem>) msg.obj;
                        }
                        setRefreshMode(PullToRefreshBase.Mode.BOTH);
                        if (gridAdapter != null && data != null) {
                            gridAdapter.addItems(data);
                        }
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                        setRefreshMode(PullToRefreshBase.Mode.BOTH);
                        break;
                    case MSG_BEGIN_REFRESH:
                        // Pulls are disabled while a request runs, so a second request can't start
                        // on top of it.
                        setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                        break;
                    case MSG_BEGIN_LOADMORE:
                        setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                        break;
                    case MSG_SET_MODE:
                        // Allows only pull-down refresh, so no further pages can be loaded.
                        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        break;
                    case MSG_SET_EXTRA:
                        // Only a BaseExtra payload is forwarded to the grid wrapper.
                        if (msg.obj != null && msg.obj instanceof BaseExtra) {
                            BaseExtra extra = (BaseExtra) msg.obj;
                            applyExtra(extra);
                        }
                        break;
                }
            }
        }
    };

    private void applyExtra(BaseExtra extra) {
        popWindowGridView.setExtra(extra, 1);
    }

    private void setRefreshMode(PullToRefreshBase.Mode mode) {
        // Every mode change first closes the refresh indicator, including when a request begins,
        // so it never stays open after a result message.
        pullRefreshView.refreshComplete();
        pullRefreshView.setMode(mode);
    }
}
