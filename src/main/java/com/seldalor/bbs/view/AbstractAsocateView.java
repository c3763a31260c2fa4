/*
 * Base for a collapsible row: a PopListView header with a drop-down arrow, and beneath it a
 * vertical sub-container that is built on first use. A header click first notifies the optional
 * OnViewClickListener, then toggles the sub-container when hasSubItem is true. Subclasses supply
 * the header label through setLeftLabel and fill the container through addSubItems. The arrow
 * drawable is swapped to match whether the container is shown or hidden.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;

public abstract class AbstractAsocateView extends LinearLayout implements View.OnClickListener {
    protected LinearLayout                   subContainer;
    protected Context                        context;
    protected PopListView                    popListView;
    private boolean                          hasSubItem = true;
    private OnViewClickListener              viewClickListener;

    public interface OnViewClickListener {
        public void onViewClick(View v);

    }

    public AbstractAsocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView runs inside this constructor, so a subclass's setLeftLabel executes before that
        // subclass's own field initializers and constructor body.
        initView();
    }

    public AbstractAsocateView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        popListView = new PopListView(context);
        popListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLeftLabel();
        popListView.getRightButton().setBackgroundResource(R.drawable.com_product_xiala_default);
        // The whole header row is the click target, routed to onClick below.
        popListView.setOnClickListener(this);
        addView(popListView);
    }

    public void setAsocateInfoText(String text) {
        popListView.setRightText(text);
    }

    public String getAsocateInfoText() {
        return popListView.getRightTextView().getText().toString();
    }

    public void collapse() {
        // Does nothing if the container was never built or is already hidden; it never creates the
        // container.
        if (subContainer != null && subContainer.getVisibility() == View.VISIBLE) {
            toggleSubItems();
        }
    }

    public abstract void setLeftLabel();

    public void setHasSubItem(boolean hasSubItem) {
        this.hasSubItem = hasSubItem;
    }

    @Override
    public void onClick(View v) {
        if (viewClickListener != null) {
            viewClickListener.onViewClick(v);
        }
        if (hasSubItem) {
            toggleSubItems();
        }
    }

    protected void toggleSubItems() {
        // The container is created hidden, so the first toggle both builds the items and shows
        // them.
        ensureSubContainer();
        if (subContainer.getVisibility() == View.VISIBLE) {
            subContainer.setVisibility(View.GONE);
            popListView.getRightButton().setBackgroundResource(R.drawable.com_product_xiala_default);
        } else {
            subContainer.setVisibility(View.VISIBLE);
            popListView.getRightButton().setBackgroundResource(R.drawable.com_product_xiala_highlighted);
        }
    }

    protected void ensureSubContainer() {
        if (subContainer == null) {
            subContainer = new LinearLayout(context);
            subContainer.setVisibility(View.GONE);
            LayoutParams slp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subContainer.setLayoutParams(slp);
            subContainer.setOrientation(LinearLayout.VERTICAL);
            // addSubItems runs only here, once per view; items needed later must be added to
            // subContainer directly.
            addSubItems();
            addView(subContainer);
        }
    }

    public abstract void addSubItems();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.viewClickListener = onViewClickListener;
    }
}
