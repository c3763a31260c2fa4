/*
 * Shows the text body of a locally stored post. When both a group-purchase time and a price are
 * present, it prefixes the content with labelled time, price and description lines. After the text
 * is set, it hands the view to TextWithPageLinkManager for link handling.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LocalBbsInfoView extends LinearLayout {
    @ViewInject(R.id.infoTv)
    public TextView infoView;

    public LocalBbsInfoView(final Context context) {
        this(context, null);
    }

    public LocalBbsInfoView(final Context context, final AttributeSet atts) {
        super(context, atts);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.bbs_item_info_view, this);
        ViewUtils.inject(this);
    }

    /**
     * bindItem reads bbsItem without a null check, so callers must pass a non-null entity.
     */
    public void bindItem(LocalDynamicItemEntity bbsItem) {
        StringBuilder infos = new StringBuilder();
        // The group-purchase block is used only when both time and price are non-empty; if either
        // is missing, only the plain content is shown.
        if(!TextUtils.isEmpty(bbsItem.getTuanTime())&&!TextUtils.isEmpty(bbsItem.getTuanPrice())){
            // Each label has its full-width colon removed and is wrapped in brackets. Time and
            // price lines end with a newline, and the content comes last with none.
            infos.append("【" + getResources().getString(R.string.group_purchase_time).replace("：", "") + "】" + bbsItem.getTuanTime() + "\n");
            infos.append("【" + getResources().getString(R.string.group_purchase_prise).replace("：", "") + "】" + bbsItem.getTuanPrice() + "\n");
            infos.append("【" + getResources().getString(R.string.group_purchase_description).replace("：", "") + "】" + bbsItem.getContent());
        }else{
            infos.append(bbsItem.getContent());
        }
        infoView.setText(infos.toString());
        // Called after setText so that link handling runs on the view once it holds the built
        // string.
        new TextWithPageLinkManager().applyLinkSpans(infoView, null);
    }
}
