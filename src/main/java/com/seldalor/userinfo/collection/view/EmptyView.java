/*
 * An empty-state placeholder holding an image, a message, a label and a product grid inside a
 * ScrollView, all inflated from one layout and bound to fields by xUtils annotation injection.
 * Callers set the image and texts, then give the grid an adapter. Both adapter setters scroll the
 * ScrollView back to its top, so new grid content is shown from its start.
 */
package com.seldalor.userinfo.collection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.CustomGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EmptyView extends LinearLayout {
    /**
     * These fields are filled only by ViewUtils.inject in the constructor, so they can be used
     * once construction has finished.
     */
    @ViewInject(R.id.emptyRoot)
    ScrollView emptyRootView;
    @ViewInject(R.id.emptyImg)
    ImageView emptyImageView;
    @ViewInject(R.id.emptyTv)
    TextView emptyTextView;
    @ViewInject(R.id.emptyLableTv)
    TextView emptyLabelTextView;
    @ViewInject(R.id.emptyProductsList)
    CustomGridView emptyProductsGrid;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout has to be inflated into this view before inject runs, since injection looks
        // the annotated ids up among this view's children.
        View.inflate(context, R.layout.empty_view, this);
        ViewUtils.inject(this);
    }

    public void setImageResource(int resourceID) {
        emptyImageView.setImageResource(resourceID);
    }

    public void setText(String text) {
        emptyTextView.setText(text);
    }

    public void setText(int textId) {
        emptyTextView.setText(textId);
    }

    public void setLableText(String text) {
        emptyLabelTextView.setText(text);
    }

    public void setLableText(int textId) {
        emptyLabelTextView.setText(textId);
    }

    public void setNumColumns(int num) {
        emptyProductsGrid.setNumColumns(num);
    }

    /**
     * The column count is set before the adapter so the grid lays items out with the new count;
     * invalidate asks for a redraw and scrollTo(0, 0) shows the top.
     */
    public void setAdapterWithColumns(BaseAdapter adapter, int columns) {
        emptyProductsGrid.setNumColumns(columns);
        emptyProductsGrid.setAdapter(adapter);
        invalidate();
        emptyRootView.scrollTo(0, 0);
    }

    /**
     * Unlike setAdapterWithColumns, this keeps whatever column count the grid already has.
     */
    public void setListAdapter(BaseAdapter adapter) {
        emptyProductsGrid.setAdapter(adapter);
        emptyRootView.scrollTo(0, 0);
    }

    public ListAdapter getAdapter() {
        return emptyProductsGrid.getAdapter();
    }
}
