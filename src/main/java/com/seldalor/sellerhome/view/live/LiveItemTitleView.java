/*
 * Shows one line stating how many live broadcasts were found. The number is wrapped in a font tag
 * colored #ff4d6a and rendered as styled text by Html.fromHtml.
 */
package com.seldalor.sellerhome.view.live;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LiveItemTitleView extends LinearLayout {

    @ViewInject(R.id.live_num_tv)
    private TextView liveNumView;

    public LiveItemTitleView(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_mall_home_live_title, this);
        ViewUtils.inject(this);
    }

    /**
     * A null or empty num changes nothing, keeping the previous text and padding. Only the exact
     * string "0" adds a 7 dp bottom padding; any other value, including "00", clears it.
     */
    public void setLiveNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            String strNum = "共找到<font color=\"#ff4d6a\"> %1$s</font> 场直播";
            String countText = String.format(strNum, num);
            liveNumView.setText(Html.fromHtml(countText));
            if ("0".equals(num)) {
                liveNumView.setPadding(0, 0,
                        0, UIUtil.dip2px(getContext(), 7));
            } else {
                liveNumView.setPadding(0, 0, 0, 0);
            }
        }
    }

}
