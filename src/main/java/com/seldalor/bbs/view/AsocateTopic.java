/*
 * Row for linking a topic, listing topics from a request sent with Type set to Buyer; it stays
 * hidden until that request returns a non-empty list. Each topic becomes a sub-item, followed by a
 * cancel item; clicking either sets selectedTopic and the header text, then collapses the row.
 * setDefaultTopicId stores an id and selects the matching topic now, or when the list arrives if
 * nothing was chosen yet. Toggling while the list is empty repeats the request instead of
 * expanding.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.TopicData;
import com.seldalor.bbs.entity.TopicListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AsocateTopic extends AbstractAsocateView {
    private static final String TAG          = AsocateTopic.class.getSimpleName();
    private ArrayList<TopicData> topicList;
    private TopicData            selectedTopic;
    /**
     * Prevents overlapping requests; cleared in both the success and error callbacks.
     */
    private boolean              requestPending;
    private String               defaultTopicId;

    public AsocateTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public AsocateTopic(Context context) {
        super(context);
        initView();
    }

    /**
     * Public, and separate from the base class's private initView; it is also called again from
     * toggleSubItems to retry.
     */
    public void initView() {
        if (requestPending) {
            DebugLog.i(TAG, "mRequestFlag is true");
        } else {
            this.setVisibility(View.GONE);
            requestPending = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("Type", "Buyer");
            RequestManager.getRequest(context, TAG).startRequest(ApiEndpoints.getSnsTopicListUrl(), params,
                    new EntityRequestCallback(context, TopicListEntity.class) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            requestPending = false;
                            if (requestResult != null) {
                                if (requestResult instanceof TopicListEntity) {
                                    TopicListEntity topicListEntity = (TopicListEntity) requestResult;
                                    // Only a TopicListEntity replaces the list; any other result
                                    // keeps the earlier one.
                                    topicList = topicListEntity.getData();
                                }
                            }
                            if (topicList == null || topicList.isEmpty()) {
                                AsocateTopic.this.setVisibility(View.GONE);
                            } else {
                                AsocateTopic.this.setVisibility(View.VISIBLE);
                                // 尚未选择圈子时按默认圈子id选中
                                if (selectedTopic == null) {
                                    // Applies the stored default only when the user has not chosen
                                    // yet; a null or empty default is ignored there.
                                    AsocateTopic.this.setDefaultTopicId(defaultTopicId);
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            requestPending = false;
                            AsocateTopic.this.setVisibility(View.GONE);
                            return super.onRequestError(errorCode, des);
                        }

                    });
        }
    }

    @Override
    protected void toggleSubItems() {
        // Retry path: with no topics the row fetches again instead of expanding.
        if (topicList == null || topicList.isEmpty()) {
            initView();
        } else {
            super.toggleSubItems();
        }
    }

    @Override
    public void addSubItems() {
        // The container is built only through super.toggleSubItems once topics exist, and only
        // once, so later reloads do not rebuild these items.
        if (topicList == null) {
            return;
        }
        for (final TopicData topic : topicList) {
            PopListView subImem = createTopicItem(topic);
            subContainer.addView(subImem);
        }
        // Final item clears the selection and the header text.
        PopListView noneItem = new PopListView(context);
        noneItem.getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noneItem.getLeftTextView().setPadding(UIUtil.dip2px(context, 12), 0, 0, 0);
        noneItem.setLeftText(R.string.dynamic_cancel_tipic_associate);
        noneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTopicData(null);
                setAsocateInfoText("");
                collapse();
            }
        });
        subContainer.addView(noneItem);
    }

    private PopListView createTopicItem(final TopicData topic) {
        PopListView subImem = new PopListView(context);
        subImem.setPadding(UIUtil.dip2px(getContext(), 4), 0, UIUtil.dip2px(getContext(), 4), 0);
        subImem.getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subImem.getLeftTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subImem.getLeftTextView().setTextColor(getResources().getColor(R.color.color_666666));
        subImem.setLeftText(topic.getName());
        subImem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectedTopicData(topic);
                setAsocateInfoText(topic.getName());
                collapse();
            }
        });
        return subImem;
    }

    private void setSelectedTopicData(TopicData topic) {
        selectedTopic = topic;
    }

    public void setDefaultTopicId(String topicId) {
        // A null or empty id is ignored and does not clear an earlier default.
        if (!TextUtils.isEmpty(topicId)) {
            this.defaultTopicId = topicId;

            if (topicList == null || topicList.isEmpty())
                return;
            // The first topic whose id matches wins; with no match the current selection is left
            // unchanged.
            for (final TopicData topic : topicList) {
                if (topic.getTopicID().equals(topicId)) {
                    setSelectedTopicData(topic);
                    setAsocateInfoText(topic.getName());
                    break;
                }
            }
        }
    }

    public TopicData getSelectedTopicData() {
        return selectedTopic;
    }

    @Override
    public void setLeftLabel() {
        popListView.setLeftText(R.string.dynamic_asocate_topic);

    }

}
