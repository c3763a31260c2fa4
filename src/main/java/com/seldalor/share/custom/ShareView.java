/*
 * Renders a grid of share targets with a cancel area, inflated from v_share_view. The caller
 * supplies a DataSource giving each entry's count, icon, label and enabled flag. The inner adapter
 * reads the DataSource on every getView, so replacing it through setDataSource refreshes the grid.
 * Taps on an entry's icon report its position to the OnItemClickListener, and taps on the cancel
 * container call the OnCancelClickedListener; both listeners are read at click time, so they may
 * be set or changed at any point.
 */
package com.seldalor.share.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.SocialShare;
import com.seldalor.activity.R;
import com.seldalor.common.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShareView extends LinearLayout {
    private ShareAdapter adapter;

    @ViewInject(R.id.gridView) private MyGridView gridView;

    @ViewInject(R.id.containerCancel) private View cancelView;

    private OnItemClickListener itemClickListener;
    private OnCancelClickedListener cancelListener;
    private DataSource dataSource;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.v_share_view, this);
        // Injection must follow inflate so the annotated fields find their views and the cancel
        // click binding attaches; gridView is used right after.
        ViewUtils.inject(this, this);

        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
        gridView.setShowAll(false);
    }

    public MyGridView getGridView() {
        return gridView;
    }

    public void setShareGridShowAll(boolean isShowGridAll) {
        gridView.setShowAll(isShowGridAll);
    }

    public void setCancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        
        if(adapter != null) {
            // notifyDataSetChanged makes the grid call getCount and getView again against the new
            // source.
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.containerCancel)
    private void clickCancel(View view) {
        // Without a listener, cancel taps do nothing.
        if(cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener onCancelClickedListener) {
        this.cancelListener = onCancelClickedListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnCancelClickedListener {
        void onCancel();
    }

    public interface DataSource {
        int getCount();
        int getIconResId(int position);
        String getName(int position);
        boolean isEnabled(int position);
    }

    class ShareAdapter extends BaseAdapter {
        private ShareAdapter() {
        }

        @Override
        public int getCount() {
            // With no data source the grid shows zero items, which also keeps getView from reading
            // a null dataSource.
            return dataSource != null ? dataSource.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; entries are identified only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            DebugLog.i(SocialShare.TAG, "ShareView getview for position: " + position);

            // The grid reuses rows, so every field below is reset on each call, including enabled
            // state, colour and click listener.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_view, parent, false);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);

            // Disabled entries get a disabled icon and a lighter grey label; a disabled ImageView
            // does not perform a click on touch, so taps don't reach the listener.
            if(dataSource.isEnabled(position)) {
                iv.setEnabled(true);
                tv.setTextColor(Color.parseColor("#666666"));
            }
            else {
                iv.setEnabled(false);
                tv.setTextColor(Color.parseColor("#cccccc"));
            }

            iv.setImageResource(dataSource.getIconResId(position));
            tv.setText(dataSource.getName(position));

            // Only the icon is clickable, not the label; the listener captures this call's
            // position, so a reused row reports its current position.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onClick(position);
                    }
                }
            });

            return convertView;
        }
    }
}
