/*
 * Shows a pull-to-refresh list of BBS topics under the title "热门话题". onCreate injects the views,
 * binds the adapter to topicList, builds a TopicListDataManager around messageHandler and loads
 * page 1 with a dialog. Results return as Messages whose what is a RequestResultType ordinal, and
 * the handler updates the adapter and the pull view's mode. Pull-down reloads page 1, pull-up
 * loads the next page, and a LoginSuccessEvent from EventBus also reloads. Tapping a row opens
 * TopicListActivity for that topic.
 */
package com.seldalor.bbs.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.BbsTopicAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.entity.BbsTopicItem;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.live.list.entity.RequestResultType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BbsAllTopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = BbsAllTopicActivity.class.getSimpleName();

    @ViewInject(R.id.allTopicPListView)
    private PullToRefreshWithNoDataView pullRefreshView;

    private ListView listView;

    private BbsTopicAdapter topicAdapter;
    private List<BbsTopicItem> topicList = new ArrayList<>();

    private TopicListDataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_bbs_topic_list, null);
        // Fills the @ViewInject fields from rootView, so it must run before pullRefreshView is
        // used below.
        ViewUtils.inject(this, rootView);
        addContentView(rootView);

        setupTitleBar();

        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setPopWindowAndNumVisible(true, false);

        listView = pullRefreshView.getListView();

        topicAdapter = new BbsTopicAdapter(this, topicList);
        listView.setAdapter(topicAdapter);

        // messageHandler is a field initializer, so it is already set when onCreate passes it
        // here; every result from the data manager comes back through it.
        dataManager = new TopicListDataManager(this, messageHandler);

        //添加ListView项目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps count only when the row view's tag is a BbsTopicItem. A Topic carrying its
                // ID and name is then passed to TopicListActivity under the "data" key.
                Object viewTag = view.getTag();
                if (viewTag != null && viewTag instanceof BbsTopicItem) {
                    BbsTopicItem topicItem = (BbsTopicItem) viewTag;
                    Intent intent = new Intent(BbsAllTopicActivity.this, TopicListActivity.class);

                    Topic topic = new Topic();
                    topic.setTopicID(topicItem.getTopicID());
                    topic.setTopicName(topicItem.getName());

                    intent.putExtra("data", topic);
                    // CLEAR_TOP finishes any activities above an existing TopicListActivity in the
                    // task instead of stacking another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // First load, with the request dialog shown.
        dataManager.refresh(true);

        EventBus.getDefault().register(this);
    }

    private void setupTitleBar() {
        topView.setBackgroundColor(getResources().getColor(R.color.white));
        topView.setTitle("热门话题");
        topView.showLeftIcon();

        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                BbsAllTopicActivity.this.finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {

    }

    /**
     * EventBus delivers this on the main thread after a login, and the list reloads from page 1
     * with the request dialog.
     */
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        if (dataManager != null) {
            dataManager.refresh(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void resetRefreshState() {
        // Ends the pull indicator. Every named message case except MSG_SET_EXTRA calls this.
        pullRefreshView.getPullRefreshView().onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 without the dialog; both pull directions log the same analytics
        // event.
        dataManager.refresh(false);
        AnalyticsHelper.onEventWithLog(this, "up_topic_all");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataManager.loadNextPage();
        AnalyticsHelper.onEventWithLog(this, "up_topic_all");
    }

    /**
     * Created on the main thread with the activity, so messages posted from TopicListDataManager's
     * callback are handled there and may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // what carries a RequestResultType ordinal; a null lookup drops the message.
            RequestResultType type = RequestResultType.valueOf(what);
            if (type != null) {
                ArrayList<BbsTopicItem> data = null;
                switch (type) {
                    case MSG_REFRESH_REQUEST_FAIL:
                        resetRefreshState();
                        break;
                    case MSG_REFRESH_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof ArrayList) {
                            data = (ArrayList<BbsTopicItem>) msg.obj;
                        }
                        resetRefreshState();
                        if (topicAdapter != null) {
                            // A null list leaves the current items. Otherwise the items are
                            // replaced, the no-more-data footer is hidden and both pull directions
                            // are re-enabled.
                            if (data != null) {
                                topicAdapter.clear();
                                topicAdapter.addItems(data);
                                pullRefreshView.getPullRefreshView().setNoMoreDataVisible(false);
                                pullRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof ArrayList) {
                            data = (ArrayList<BbsTopicItem>) msg.obj;
                        }
                        resetRefreshState();
                        // A null list shows the no-more-data footer; an empty non-null list just
                        // adds nothing.
                        if (topicAdapter != null && data != null) {
                            topicAdapter.addItems(data);
                        } else {
                            pullRefreshView.getPullRefreshView().setNoMoreDataVisible(true);
                        }
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                        resetRefreshState();
                        break;
                    case MSG_BEGIN_REFRESH:
                        resetRefreshState();
                        break;
                    case MSG_BEGIN_LOADMORE:
                        resetRefreshState();
                        break;
                    case MSG_SET_MODE:
                        // Sent when the last page is reached, and PULL_FROM_START turns off
                        // pull-up. It arrives after the success message, so it overrides the BOTH
                        // mode set there.
                        resetRefreshState();
                        pullRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        break;
                    case MSG_SET_EXTRA:
                        if (msg.obj != null && msg.obj instanceof BaseExtra) {

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
