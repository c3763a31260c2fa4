/*
 * Builds and drives a panel that shows a topic's host, or the option to become one, from a layout
 * whose fields and click handlers are wired by xUtils injection. loadTopicHost fetches the host
 * data and hands it to bindTopicHostData, which picks the visible container and fills the avatar,
 * name, countdown and honour views. It then refreshes the member's own-info state and re-evaluates
 * the follow button. The apply, how-to, follow and exit actions read the stored host data and the
 * topic id, name and help text. That help text and those fields come from the setters, so the
 * setters and a successful load must come before the user can use those actions. Exit success is
 * reported through an ExitHostListener.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.TopicHostData;
import com.seldalor.bbs.entity.TopicHostEntity;
import com.seldalor.bbs.entity.TopicHostNew;
import com.seldalor.bbs.topic.host.ApplyHostActivity;
import com.seldalor.bbs.view.TopicHostCountDownTimeTextView;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicHostView {
    @ViewInject(R.id.containerTopicListHasHost)
    private View containerHasHost;

    @ViewInject(R.id.topicHostHasNotHost)
    private View hasNotHostView;

    @ViewInject(R.id.topicHostExitHost)
    private View exitHostView;
    @ViewInject(R.id.howToBeHostTv)
    private TextView howToBeHostTv;
    @ViewInject(R.id.howToBeHostTvNoHost)
    private TextView howToBeHostTvNoHost;
    @ViewInject(R.id.topicHostNameTv)
    private TextView hostNameTv;
    @ViewInject(R.id.topicHostTimeTv)
    private TopicHostCountDownTimeTextView hostTimeTv;
    @ViewInject(R.id.topicHostIv)
    private ImageView hostAvatarIv;
    @ViewInject(R.id.topicHostFlagView)
    private BbsUserIdentifyView hostFlagView;
    @ViewInject(R.id.topicHostFollow)
    private View followView;
    /**
     * Set by bindTopicHostData; the avatar, follow and exit actions read it.
     */
    private TopicHostNew topicHost;

    private String topicId;
    private String topicName;
    private String howToBeHostContent;
    /**
     * Null until the first successful load; the apply and follow handlers dereference it.
     */
    private TopicHostData topicHostData;
    private String applyStatus;

    public TopicHostView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.v_topic_host_new, null);
        ViewUtils.inject(this, rootView);
        howToBeHostTv.setText(Html.fromHtml("我要成为主持人？"));
        howToBeHostTvNoHost.setText(Html.fromHtml("我要成为主持人？"));
    }

    public View getView() {
        return rootView;
    }

    private View rootView;

    /**
     * Sends nothing when isApplyAllowed is false. The response is cast to TopicHostEntity both in
     * bindTopicHostData and again here.
     */
    public void loadTopicHost(final Context context, String TopicID) {
        if (!isApplyAllowed()) {
            return;
        }
        Map<String, String> parasm = new HashMap<String, String>();
        parasm.put("TopicID", TopicID);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getTopicHostUrl(), parasm,
                new EntityRequestCallback(context, TopicHostEntity.class, false, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        bindTopicHostData(context, requestResult);
                        List<OwnInfoItem> ownInfos = new ArrayList<OwnInfoItem>(1);
                        ownInfos.add(new TopicHostOwnInfoItem(((TopicHostEntity) requestResult).getData().getHost()));
                        // After the own-info refresh finishes, the follow button's visibility is
                        // re-evaluated so it reflects the refreshed follow state.
                        OwnInfoEngineManager.getInstance().refreshOwnInfo(context, ownInfos, new OwnInfoEngine.RefreshCompleteListener() {
                            @Override
                            public void onRefreshComplete() {
                                initFollowView(containerHasHost.findViewById(R.id.topicHostFollow));
                            }
                        });
                        return true;
                    }
                });
    }

    /**
     * Both containers are hidden first and then at most one is shown; the canApply check at the
     * end can hide both again whatever the host state.
     */
    private void bindTopicHostData(final Context context, IRequestResult requestResult) {
        TopicHostEntity topicHostEntity = (TopicHostEntity) requestResult;
        topicHostData = topicHostEntity.getData();
        topicHost = topicHostData.getHost();
        containerHasHost.setVisibility(View.GONE);
        hasNotHostView.setVisibility(View.GONE);
        if (topicHostData.hasHost()) {
            containerHasHost.setVisibility(View.VISIBLE);
            initFollowView(containerHasHost.findViewById(R.id.topicHostFollow));
            // When the viewer is the host, only the exit action is offered; the how-to link and
            // follow button are hidden.
            if (topicHostData.getHost().isSelf()) {
                exitHostView.setVisibility(View.VISIBLE);
                howToBeHostTv.setVisibility(View.GONE);
                followView.setVisibility(View.GONE);
            } else {
                exitHostView.setVisibility(View.GONE);
                howToBeHostTv.setVisibility(View.VISIBLE);
                followView.setVisibility(View.VISIBLE);
            }

            RequestManager.getImageRequest(context).startImageRequest(topicHostData.getHost().getAvatar(), hostAvatarIv, ImageOptions.getAvatarCircleOption(context));
            // The countdown runs to the end time supplied by the host data, in milliseconds.
            hostTimeTv.setEndTimeInMilli(topicHost.getLastTimeInMilliSecond());
            hostNameTv.setText(topicHost.getNickName());
            hostFlagView.bindHonor(topicHost.getHonor());

            containerHasHost.findViewById(R.id.topicHostExitHost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirm(v.getContext());
                }
            });
            hostAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileOpener.openMemberHome(v.getContext(), topicHost.getMemberID(), topicHost.getMemberRole(), topicHost.isAdmin());
                }
            });
            // Posts the host's top feed and whether the viewer is the host; this runs only when
            // the topic has a host.
            TopFeedEvent.postTopFeed(topicHost.isSelf(), topicHost.getTopFeed());
        } else {
            hasNotHostView.setVisibility(View.VISIBLE);
        }
        if (!topicHostData.canApply()) {
            containerHasHost.setVisibility(View.GONE);
            hasNotHostView.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.applyHostView)
    private void handleApplyHostClick(View view) {
        if (!PageHelper.requireLogin(view.getContext())) {
            return;
        }
        if (topicHostData.canMeApply()) {
            AnalyticsHelper.onEventCount(view.getContext(), "miquan_topic_host");
            Intent i = new Intent(view.getContext(), ApplyHostActivity.class);
            i.putExtra("extra_topic_name", topicName);
            i.putExtra("extra_topic_id", topicId);
            view.getContext().startActivity(i);
        } else {
            ToastUtils.showToast(topicHostData.getTopicHostApplyError());
        }
    }

    @OnClick(R.id.howToBeHostTv)
    private void handleHowToBeClick(View view) {
        showHowToDialog(view);
    }

    @OnClick(R.id.howToBeHostTvNoHost)
    private void handleHowToBeNoHostClick(View view) {
        showHowToDialog(view);
    }

    public interface ExitHostListener {
        void onExitSuccess();
    }

    private ExitHostListener exitListener;

    /**
     * Uses the topicId from setTopicId. On success it shows a toast and calls the listener if one
     * is set; failures are left to the base callback.
     */
    private void exitTopicHost(final Context context) {
        AnalyticsHelper.onEventCount(context, "miquan_topic_host_exit");
        Map<String, String> params = new HashMap<String, String>();
        params.put("TopicID", topicId);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getExitTopicHostUrl(), params,
                new EntityRequestCallback(context, BaseHaitaoEntity.class, true, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ToastUtils.showToast("退出成功");
                        if (exitListener != null) {
                            exitListener.onExitSuccess();
                        }
                        return true;
                    }
                });
    }

    /**
     * Hidden when the viewer already follows the host or is the host. A click listener is attached
     * either way.
     */
    private void initFollowView(View followTv) {
        followTv.setVisibility(topicHostData.getHost().hasFollowdHost() || topicHostData.getHost().isSelf() ? View.GONE : View.VISIBLE);
        followTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFollowClick(v);
            }
        });

    }

    public void setExitListener(ExitHostListener exitTopicHostSuccessListener) {
        exitListener = exitTopicHostSuccessListener;
    }

    /**
     * Follows the member stored in topicHost and hides the clicked button once the server
     * confirms.
     */
    private void handleFollowClick(final View view) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FollowUID", topicHost.getMemberID());
        RequestManager.getRequest(view.getContext()).startRequest(ApiEndpoints.getFollowMemberLinkUrl(), params,
                new EntityRequestCallback(view.getContext(), BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ToastUtils.showToast("关注成功");
                        view.setVisibility(View.GONE);
                        return true;
                    }
                });

    }

    /**
     * Shows the text from setHowToBeHostText, so it is empty until that setter runs. Tapping
     * outside or the close icon dismisses it.
     */
    private void showHowToDialog(View view) {
        AnalyticsHelper.onEventCount(view.getContext(), "miquan_topic_host_join");
        final Dialog dialog = new Dialog(view.getContext(), R.style.MyDialogStyle);
        dialog.setContentView(R.layout.d_how_to_be_topic_host);
        dialog.findViewById(R.id.howToBeHostCloseIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv = (TextView) dialog.findViewById(R.id.howtoBeHostContentTv);
        tv.setText(howToBeHostContent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only the confirm button triggers exitTopicHost; the cancel button has no listener.
     */
    private void showExitConfirm(final Context context) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(context, false);
        builder.setTitle("确定要退出主持人吗？");
        builder.setConfirmButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitTopicHost(context);
            }
        });
        builder.setCancelButton("再等等", null);
        builder.show();
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setHowToBeHostText(String howToBeHost) {
        this.howToBeHostContent = howToBeHost;
    }

    /**
     * True for any value other than "N", including null.
     */
    public boolean isApplyAllowed() {
        return !"N".equals(applyStatus);
    }

}
