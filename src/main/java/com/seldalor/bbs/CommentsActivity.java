/*
 * Lists one kind of notification for the current user: likes, comments, mentions, or any other
 * type passed through. It first fetches every unread notification in one request, then pages
 * through read history as the user pulls up. The Type extra picks the title, the empty-state text
 * and the icon, and the same type string is sent with every list and clear request. minId and
 * pageIndex are the shared paging cursor across requests. Rows can be deleted one at a time or
 * cleared together after a confirmation dialog. Tapping a row opens the feed detail or a member's
 * home, depending on the row's type.
 */
package com.seldalor.bbs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.adapter.CommentsAdapter;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.entity.CommentsListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentsActivity extends BaseActivity implements OnRefreshListener2<ListView> {

    private CommentsTypeInfo typeInfo;
    private PullToRefreshWithNoDataView refreshView;
    private PullToRefreshListView listView;
    private ImageView emptyIconView;
    private TextView emptyTextView;
    private View emptyView;
    private CommentsListEntity listEntity;
    /**
     * The same list object is handed to the adapter, so every add, clear or remove here must be
     * followed by notifyDataSetChanged.
     */
    protected ArrayList<CommentsData> commentList = new ArrayList<CommentsData>();
    /**
     * Next read-history page to request; it starts at 1 and is only ever incremented.
     */
    private int pageIndex = 1;
    /**
     * NotificationID of the last loaded row. It stays null until rows arrive and is sent as the
     * "minid" cursor for history requests.
     */
    private String minId = null;
    private CommentsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.activity_comments, null);
        addContentView(contentView);
        String type = getIntent().getStringExtra("Type");
        if ("Like".equals(type)) {
            typeInfo = new CommentsTypeInfo(type, getString(R.string.praise), false);
        } else if ("Comment".equals(type)) {
            typeInfo = new CommentsTypeInfo(type, getString(R.string.comment), true);
        } else if ("AtFromFeed,AtFromComment".equals(type)) {
            typeInfo = new CommentsTypeInfo(type, getString(R.string.at_me_txt), true);
            AnalyticsHelper.onEvent2(this, "im_receive_atme");
        } else {
            // Passing an empty title makes CommentsTypeInfo fall back to the generic messages
            // title.
            typeInfo = new CommentsTypeInfo(type, "", false);
        }
        initTitle();
        initViews();
        initList();
    }

    private void initTitle() {
        // The base top bar is hidden because this layout carries its own title view.
        topView.setVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(typeInfo.getTitle());
    }

    private void initViews() {
        refreshView = (PullToRefreshWithNoDataView) findViewById(R.id.lvComments);
        refreshView.setPopWindowAndNumVisible(false, false);
        listView = refreshView.getPullRefreshView();
        listView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
        // Pulling stays off until the unread load or a read-history page reports that more may follow.
        listView.setMode(Mode.DISABLED);
        listView.setOnRefreshListener(this);

        emptyView = findViewById(R.id.emptyView);
        emptyTextView = (TextView) findViewById(R.id.emptyTv);
        emptyIconView = (ImageView) findViewById(R.id.emptyIcon);

        if ("AtFromFeed,AtFromComment".equals(typeInfo.getType())) {
            emptyTextView.setText(R.string.tip_empty_at);
            emptyIconView.setImageResource(R.drawable.fans_list_icon_wode_default);
            findViewById(R.id.atExtraTip).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the clear button's space stays in the title row.
            findViewById(R.id.clearTv).setVisibility(View.INVISIBLE);
        } else {
            emptyTextView.setText(typeInfo.isComment() ? R.string.tip_empty_comments : R.string.tip_empty_praises);
            emptyIconView.setImageResource(typeInfo.isComment() ? R.drawable.empty_icon_comment : R.drawable.empty_icon_praise);
        }
    }

    private void initList() {
        adapter = createAdapter();
        listView.setAdapter(adapter);
        loadNewComments();
    }

    /**
     * Subclasses can supply another adapter, but it must wrap commentList, because all loading and
     * deleting code mutates that list.
     */
    protected CommentsAdapter createAdapter() {
        return new CommentsAdapter(this, commentList, true);
    }

    private Map<String, String> buildParams(boolean newCommentsOnly) {
        Map<String, String> params = new HashMap<String, String>();
        if (newCommentsOnly) {
            // Unread mode asks for a page size of 10000 with no page or minid, so that all unread
            // rows come back in one response.
            params.put("pageSize", "10000");
            params.put("IsRead", "N");
        } else {
            params.put("IsRead", "Y");
            // The cursor is sent only once some row has been loaded; the first history request
            // relies on the page number alone.
            if (minId != null) {
                params.put("minid", minId);
            }
            params.put("page", "" + pageIndex);
            params.put("pageSize", "" + PageHelper.defaultPageSize);
        }
        params.put("Type", typeInfo.getType());
        return params;
    }

    private void loadNewComments() {
        Map<String, String> params = buildParams(true);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getNotificationListUrl(), params,
            new EntityRequestCallback(this, CommentsListEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    listEntity = (CommentsListEntity) requestResult;
                    ArrayList<CommentsData> datas = listEntity.getData();
                    if (datas != null && !datas.isEmpty()) {
                        // Unread results replace the list rather than append to it, copied in
                        // server order.
                        commentList.clear();
                        int size = datas.size();
                        for (int i = 0; i < size; i++) {
                            commentList.add(i, datas.get(i));
                        }
                        // Marks the adapter as showing unread rows; a history load sets this flag
                        // back to false.
                        adapter.toggleUnreadHistory(true);
                        adapter.notifyDataSetChanged();
                        // The last unread row becomes the cursor, so the history that follows
                        // continues from it.
                        minId = commentList.get(size - 1).getNotificationID();
                        // Enables pull-up only; a pull-up then calls loadMoreComments for read
                        // history.
                        updateRefreshState(Mode.PULL_FROM_END);
                    } else {
                        // No unread notifications: fall back to the read history
                        loadMoreComments();
                    }
                    return true;
                }
            });
    }

    private void updateRefreshState(final Mode mode) {
        // Posting defers the update until after the current UI work, such as the adapter refresh
        // just requested, has run.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                // A null mode keeps the current pull mode; the error path uses this to stop the
                // spinner without changing paging.
                if (mode != null) {
                    listView.setMode(mode);
                }
                boolean isEmpty = commentList == null || commentList.size() == 0;
                emptyView.setVisibility((isEmpty ? View.VISIBLE : View.GONE));
                refreshView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);

                // The "no more data" footer shows only when rows exist and paging has been turned
                // off. An empty list shows the empty view instead.
                if (!isEmpty && mode == Mode.DISABLED) {
                    refreshView.getPullRefreshView().setNoMoreDataVisible(true);
                } else {
                    refreshView.getPullRefreshView().setNoMoreDataVisible(false);
                }
            }
        });
    }

    public void loadMoreComments() {
        Map<String, String> params = buildParams(false);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getNotificationListUrl(), params,
            new EntityRequestCallback(this, CommentsListEntity.class, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    listEntity = (CommentsListEntity) requestResult;
                    Mode mode = null;
                    if (null != commentList) {
                        if (listEntity != null) {
                            // The page size comes from the server's extra block; Integer.parseInt
                            // throws NumberFormatException if that value is not numeric.
                            int pagesize = Integer.parseInt(listEntity.getExtra().getPageSize());
                            ArrayList<CommentsData> moreCommentsDatas = listEntity.getData();
                            int size = commentList.size();
                            if (moreCommentsDatas != null) {
                                for (int i = 0; i < moreCommentsDatas.size(); i++) {
                                    // History rows are appended after the existing rows, unread
                                    // ones included.
                                    commentList.add(size + i, moreCommentsDatas.get(i));
                                }
                            }

                            size = commentList.size();
                            if (size > 0) {
                                minId = commentList.get(size - 1).getNotificationID();
                            }

                            // With a page size of 20, a reply of 7 rows (or no data) disables
                            // paging, while a full reply of 20 keeps pull-up enabled.
                            if (moreCommentsDatas == null || moreCommentsDatas.size() < pagesize) {
                                mode = Mode.DISABLED;
                            } else {
                                mode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                    // After any history load the adapter is switched to read mode, even when
                    // unread rows are still at the top of the list.
                    adapter.toggleUnreadHistory(false);
                    adapter.notifyDataSetChanged();
                    updateRefreshState(mode);
                    return true;
                }

                @Override
                public void onError(int errorCode, String des) {
                    super.onError(errorCode, des);
                    // The spinner stops, but the pull mode is left as it was, so the user can pull
                    // again.
                    updateRefreshState(null);
                }
            });
        // pageIndex advances as soon as the request is sent, not on success, so the next call asks
        // for the following page whatever this one returns.
        pageIndex++;
    }

    public void openCommentTarget(CommentsData data) {
        if (null != data) {
            // Both mention kinds open the feed detail. isForSeeComment is true only for mentions
            // made in a comment.
            if ("AtFromComment".equals(data.getType()) || "AtFromFeed".equals(data.getType())) {
                Intent intent = new Intent(this, BbsDetailActivity.class);
                intent.putExtra("isForSeeComment", "AtFromComment".equals(data.getType()));
                intent.putExtra("COMMENT_DATA", data);
                startActivity(intent);
            } else if ("Follow".equals(data.getType())) {
                UserProfileOpener.openMemberHome(this, data.getMemberID(), data.getMemberRole(), data.isAdmin());
            } else {
                Intent intent = new Intent(this, BbsDetailActivity.class);
                // A like passes only the target feed ID; every other type passes the whole
                // notification.
                if ("Like".equals(data.getType())) {
                    intent.putExtra("FEED_ID", data.getToFeedID());
                } else {
                    intent.putExtra("COMMENT_DATA", data);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreComments();
    }

    @Override
    public String getPageName() {
        return "miquan_receive_comments";
    }

    @Override
    public void initTopView() {
    }

    public void onBackClick(View view) {
        // Sets this result code before finishing, so the calling screen can react to it.
        setResult(6009);
        finish();
    }

    public void onClearClick(View v) {
        // The confirmation dialog appears only when there are rows to clear.
        if (commentList != null && commentList.size() > 0) {
            CommonDialog dialogBuilder = DialogFactory.createSingleButtonDialog(this, false);
            dialogBuilder.setTitle(getString(R.string.tip_comments_clear));
            dialogBuilder
                .setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllComments();
                    }
                });
            dialogBuilder.show();
        }
    }

    private void clearAllComments() {
        Map<String, String> params = new HashMap<String, String>();
        // Clears every notification of this screen's type on the server, not just the rows loaded
        // so far.
        params.put("Type", typeInfo.getType());
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getClearNotificationUrl(), params,
            new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                    ToastUtil.showToast(baseHaitaoEntity.msg);
                    // Only the local list is emptied; minId and pageIndex keep their values.
                    commentList.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
    }

    public void deleteComment(final CommentsData data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("NotificationID", data.getNotificationID());
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getDeleteNotificationUrl(), params,
            new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                    ToastUtil.showToast(baseHaitaoEntity.msg);
                    // Removal matches by equals on the captured row; if the row is already gone,
                    // the list is unchanged.
                    commentList.remove(data);
                    adapter.notifyDataSetChanged();
                    // The empty view appears only when this deletion removed the last row.
                    if (commentList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
    }

    /**
     * Non-static inner class, because its constructor needs the activity's resources for the
     * fallback title.
     */
    class CommentsTypeInfo {

        private String type = null;
        private String title = null;
        private boolean commentMode = true;

        public CommentsTypeInfo(String type, String title, boolean mode) {
            // The branch only chooses a log level; the type is stored whatever its value.
            if ("Like".equals(type) || "Comment".equals(type)) {
                Log.d("TypeHoder", " type : " + type);
            } else {
                Log.e("TypeHoder", "unkown type...");
            }
            this.type = type;
            // An empty title, as passed for unknown types, becomes the dynamic-messages string.
            this.title = TextUtils.isEmpty(title) ? getResources().getString(R.string.dynamic_messages) : title;
            this.commentMode = mode;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isComment() {
            return commentMode;
        }

    }
}
