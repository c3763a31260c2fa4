/*
 * Displays a channel's records as clickable text tags inside a FlexboxLayout, applying a top
 * margin taken from the channel. The one- and two-argument constructors chain to the
 * three-argument one, which inflates the layout and injects the fields. Each bindData call clears
 * and rebuilds the tags, then sets the margin.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ColNWithTitleAndBorder extends FrameLayout {

    @ViewInject(R.id.tagContainer)
    private FlexboxLayout tagContainer;
    @ViewInject(R.id.contentView)
    private View contentView;

    public ColNWithTitleAndBorder(Context context) {
        this(context, null);
    }

    public ColNWithTitleAndBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColNWithTitleAndBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_col_n_with_title_and_border, this);
        ViewUtils.inject(this, view);
    }

    /**
     * adDataItem and its record list are dereferenced without checks here, unlike in
     * applyTopMargin, so both must be non-null.
     */
    public void bindData(final AdDataItem adDataItem) {
        tagContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (adDataItem.getRecords().size() > 0) {
            for (final AdRecordItem recordItem : adDataItem.getRecords()) {
                // Inflating with the container as parent but attachToRoot false yields
                // FlexboxLayout params; the view is then added explicitly below.
                View itemView = inflater.inflate(R.layout.item_col_n_with_title_and_border_tag, tagContainer, false);
                TextView itemTextView = (TextView) itemView.findViewById(R.id.text);
                itemTextView.setText(recordItem.getSlideName());
                itemTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The referer is set before the haimi link is handled, and the link is
                        // passed an empty argument array.
                        RefererHelper.setPageRefererCode(v.getContext(),
                                recordItem.getRefererCode());
                        PageLinkManager
                                .getInstance()
                                .handleHaimiPageLink(getContext(), recordItem.getHaimiScheme(), new Object[0]);
                    }
                });
                // Inserting at the current child count appends, which keeps tags in record order.
                tagContainer.addView(itemView, tagContainer.getChildCount());
            }
        }
        applyTopMargin(adDataItem);
        // Queues an invalidate on the UI thread, to run after bindData returns.
        post(new Runnable() {
            @Override
            public void run() {
                tagContainer.postInvalidate();
            }
        });
    }

    /**
     * Half of the channel's integer margin becomes the top margin in dp, e.g. 20 gives 10dp. The
     * existing params object is changed in place, and only when it is a MarginLayoutParams.
     */
    private void applyTopMargin(AdDataItem adDataItem) {
        if (adDataItem != null && adDataItem.getChannel() != null) {
            if (contentView.getLayoutParams() != null && contentView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) contentView.getLayoutParams();
                layoutParams.topMargin = UIUtil.dip2px(getContext(),
                        adDataItem.getChannel().getMarginTopInt() / 2);
            }
        }
    }
}
