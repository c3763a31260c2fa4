/*
 * Abstract base screen that inflates one shared layout holding a title bar and a content
 * container, and gives subclasses methods to add, clear and colour content inside that container.
 * On resume and pause it reports the start and end of a page, keyed by the subclass's
 * getPageName(), and of a session. Both tracking flags start true and nothing here changes them,
 * so every subclass is tracked. The fields it uses are filled in onCreate, so the content and
 * overlay methods work only after super.onCreate has run.
 */
package com.seldalor.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanor.common.analytics.AnalytisManager;
import com.seldalor.activity.R;
import com.seldalor.base.view.BaseCommonTitle;

public abstract class BaseContentActivity extends Activity implements View.OnClickListener {
    /**
     * Found by id in initTitle; null until onCreate has installed the base layout.
     */
    public BaseCommonTitle titleBar;
    public View rootView;
    public View rootLayout;
    /**
     * Container that addContentView appends to; looked up only after setContentView, since
     * findViewById searches the installed content.
     */
    private LinearLayout contentLayout;
    private boolean sessionTrackingEnabled = true;
    private boolean pageTrackingEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so rootView is the whole view tree passed to setContentView.
        rootView = getLayoutInflater().inflate(R.layout.base, null);
        rootLayout = rootView.findViewById(R.id.rlRoot);
        setContentView(rootView);
        initTitle();
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void initTitle() {
        titleBar = (BaseCommonTitle) findViewById(R.id.top_title);
    }

    /**
     * Lets the content fill the whole screen beneath a transparent title bar.
     */
    public void enableTitleOverlay() {
        // A RelativeLayout parent reads these params; MATCH_PARENT both ways sizes the content to
        // the whole parent, so it sits underneath the title.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        contentLayout.setLayoutParams(layoutParams);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Raises the title above the content in drawing order, so the transparent bar stays on top
        // of the full-size content.
        titleBar.bringToFront();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.bringToFront();
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Views are appended after any that were already added; clearContent empties the container
     * first when a screen is rebuilt.
     */
    public void addContentView(View view) {
        contentLayout.addView(view);
    }

    public void clearContent() {
        contentLayout.removeAllViews();
    }

    public void setContentBackground(int res) {
        contentLayout.setBackgroundColor(res);
    }

    /**
     * Empty by default; subclasses that register this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same getPageName() value, so each
        // visible period is reported as a matched pair.
        if (pageTrackingEnabled) {
            AnalytisManager.getInstance().analysePageStart(getPageName());
        }
        if (sessionTrackingEnabled) {
            AnalytisManager.getInstance().analyseSessionStart(this);
        }
    }

    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract String getPageName();


    @Override
    protected void onPause() {
        super.onPause();
        if (pageTrackingEnabled) {
            AnalytisManager.getInstance().analysePageEnd(getPageName());
        }
        if (sessionTrackingEnabled) {
            AnalytisManager.getInstance().analyseSessionEnd(this);
        }
    }
}
