/*
 * Shows an ad channel's subtitle above a flexbox of record views that AdRecordViewBuilder builds,
 * using a layout inflated once at construction. A RecyclerView holder forwards binds to bindData,
 * which rebuilds the whole grid only when the bound item changes.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.R;
import com.seldalor.activity.AdRecordViewBuilder;
import com.seldalor.ad.entity.AdDataItem;

public class AdGridType extends RelativeLayout {
    public AdGridType(Context context) {
        super(context);
        initViews();
    }

    public AdGridType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private AdSubTitle subTitle;
    private FlexboxLayout recordsLayout;

    private void initViews() {
        View root = inflate(getContext(), R.layout.view_ad_grid_mode, this);
        subTitle = (AdSubTitle) root.findViewById(R.id.titleAst);
        recordsLayout = (FlexboxLayout) root.findViewById(R.id.recordsCgv);
    }

    private AdDataItem dataItem;
    private final String tag = getClass().getSimpleName();

    /**
     * The new item is stored before it is checked, so a null item or one without a type leaves the
     * previous subtitle and grid on screen and changes nothing else.
     */
    public void bindData(AdDataItem item) {
        if (dataItem == null || !dataItem.equals(item)) {
            dataItem = item;
            if (item == null || item.getType() == null) {
                return;
            }
            setTopPadding(item.getChannel().getMarginTop());
            subTitle.bindChannel(item.getChannel());
            setAdapter(item);
        }
    }

    /**
     * Top padding is half the channel margin in dp, so "20" gives 10 dp. A null or non-numeric
     * value is logged and gives no padding.
     */
    private void setTopPadding(String topMargin) {
        int tm = 0;
        try {
            tm = Integer.valueOf(topMargin);
        } catch (Exception e) {
            DebugLog.e(tag, e.getMessage(), e);
        }
        setPadding(0, UIUtil.dip2px(getContext(), tm / 2), 0, 0);
    }

    /**
     * All children are removed first so that views from an earlier bind don't remain. Each record
     * view is then added at its own index, which keeps the builder's order.
     */
    void setAdapter(AdDataItem typeItem) {
        AdRecordViewBuilder baseAdapter = new AdRecordViewBuilder(getContext(), typeItem);
        recordsLayout.removeAllViews();
        for (int i = 0; i < baseAdapter.getRecordCount(); i++) {
            recordsLayout.addView(baseAdapter.getRecordView(i), i);
        }
    }

    static public class AdGridTypeViewHolder extends RecyclerView.ViewHolder {
        public AdGridTypeViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        private View view;

        public void bindData(AdDataItem data) {
            if (view != null && view instanceof AdGridType)
                ((AdGridType) view).bindData(data);
        }
    }

}
