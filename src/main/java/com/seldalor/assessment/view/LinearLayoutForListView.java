/*
 * Lays an adapter's item views out in a vertical LinearLayout. Setting the adapter stores it and
 * immediately appends one child view per item; getLine builds a separate divider view that callers
 * add themselves.
 */
package com.seldalor.assessment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

    }
    /**
     * Calling again appends the new adapter's views after those already added, since no views are
     * removed first.
     */
    public void setAdapter(BaseAdapter adpater){
        this.adapter = adpater;
        addAdapterViews();
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }
    public void addAdapterViews(){
        int count = adapter.getCount();
        for(int i = 0; i < count; i++){
            // A null convertView and parent give the adapter nothing to reuse, so each position
            // gets a freshly built view.
            View v = adapter.getView(i, null, null);
            addView(v);
        }
        Log.v("countTAG",""+count);
    }
    public View getLine(){
        View lineView = new View(getContext());
        // One pixel high, full width, inset 12 dp on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        int margin = UIUtil.dip2px(getContext(), 12);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        lineView.setLayoutParams(layoutParams);
        lineView.setBackgroundColor(getResources().getColor(R.color.split_line));
        return  lineView;
    }

}
