/*
 * Shows search results for one tag, read from the "tag" extra, with an optional "type" extra. The
 * activity finishes at once when no tag is given. Otherwise it builds a TagSearchView, starts the
 * tag search and titles the page with the tag. The view's event-bus registration follows the
 * resume and pause cycle.
 */
package com.seldalor.search.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.seldalor.activity.PageVersionMap;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.search.view.TagSearchView;

public class TagSearchActivity extends BaseActivity {
    TagSearchView searchView;
    private String tagName, tagType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagName = getIntent().getStringExtra("tag");
        tagType = getIntent().getStringExtra("type");
        // An empty or missing tag finishes the activity without creating searchView. That is why
        // onResume and onPause null-check it.
        if (TextUtils.isEmpty(tagName)) {
            finish();
        } else {
            searchView = new TagSearchView(this);
            addContentView(searchView);
            // The type is set only when present, and before searchTag, so the search it triggers
            // already carries it.
            if (!TextUtils.isEmpty(tagType)) {
                searchView.setTagType(tagType);
            }
            searchView.searchTag(tagName);
            topView.setTitle(tagName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.registerEventBus();
        }
        setCurrentPageRefererCode(PageVersionMap.getVersion("TAG_SEARCH_PRODUCT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.unregisterEventBus();
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
    }
}
