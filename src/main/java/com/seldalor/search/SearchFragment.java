/*
 * Hosts a SearchLayoutNew view that does the actual searching, and steers it with the parameters
 * given to setParams. The layout is created once and reused when the view is rebuilt, so setParams
 * has an effect only after createContentView has run. onResume and onPause report the start and
 * end of the search_result analytics page only while the layout is showing its result view.
 * onDestroyView cancels the requests tagged with this class's simple name.
 */
package com.seldalor.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.http.RequestManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.view.SearchLayoutNew;

import java.util.Map;

public class SearchFragment extends BaseFragment {
    private SearchLayoutNew searchLayout;
    private static final String requestTag = SearchFragment.class.getSimpleName();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Reusing the same layout keeps the search state when the fragment's view is destroyed and
        // created again.
        if (searchLayout == null) {
            searchLayout = new SearchLayoutNew(getActivity());
            searchLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return searchLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start is reported only if the result view is showing on resume, and onPause checks
        // the same condition to report the end.
        if (searchLayout != null) {
            SearchLayoutNew.PageName pageName = searchLayout.getCurrentPageName();
            if (SearchLayoutNew.PageName.SEARCH_RESULT_VIEW == pageName) {
                AnalytisManager.getInstance().analysePageStart("search_result");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchLayout != null) {
            SearchLayoutNew.PageName pageName = searchLayout.getCurrentPageName();
            if (SearchLayoutNew.PageName.SEARCH_RESULT_VIEW == pageName) {
                AnalytisManager.getInstance().analysePageEnd("search_result");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only the requests that were issued with this class's simple name as their tag.
        RequestManager.cancelRequestByTag(requestTag);
    }

    @Override
    public String getPageName() {
        return "search";
    }

    @Override
    public void recycle() {
    }

    @Override
    public void setParams(Map<?, ?> params) {
        // Parameters that arrive before the layout exists, or a null map, are ignored.
        if (searchLayout == null || params == null) {
            return;
        }
        // The casts assume these value types; a value of any other type throws ClassCastException.
        SearchType searchType = (SearchType) params.get("search_type");
        String keyword = (String) params.get("search_key");
        String promotionActId = (String) params.get("promotion_activity_id");
        String promotionBonusId = (String) params.get("promotion_bonus_id");

        String searchGuidePlaceHolder = (String) params.get("search_place_holder");
        // Priority: a placeholder together with a keyword wins. Otherwise, when neither promotion
        // id is set, a plain typed search runs. Otherwise the activity id wins over the bonus id;
        // for example, if both ids are set, the activity search runs.
        if (!TextUtils.isEmpty(searchGuidePlaceHolder) && !TextUtils.isEmpty(keyword)) {
            searchLayout.setPlaceHolder(searchGuidePlaceHolder, keyword);
        } else if (TextUtils.isEmpty(promotionActId) && TextUtils.isEmpty(promotionBonusId)) {
            searchLayout.searchWithType(searchType, keyword);
        } else if (!TextUtils.isEmpty(promotionActId)) {
            searchLayout.searchPromotionActivity(promotionActId, keyword);
        } else {
            searchLayout.searchPromotionBonus(promotionBonusId, keyword);
        }
    }

    /**
     * Needs createContentView to have run, since searchLayout is used without a null check.
     * Because of the short-circuit, restoreLastSearch is tried only when closing the keyboard
     * returns false.
     */
    public boolean hasSearchContent() {
        return (searchLayout.closeInputMethod() || searchLayout.restoreLastSearch());
    }

}
