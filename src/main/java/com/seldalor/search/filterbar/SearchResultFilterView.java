/*
 * Hosts the search-result filter bar and a drop-down popup with the filter panel, and keeps the
 * current sort order and filter choices in public fields. A sort change from the bar and a
 * confirmed choice from the panel both overwrite those fields. Each then sends a full
 * SearchFilterState snapshot to the registered listener. Opening and closing the panel go through
 * setPanelShown, which keeps the popup, the bar's open indicator, the container visibility, the
 * soft-input mode and the shown flag in step. The constructor inflates the views before it binds
 * listeners, because binding uses the bar and the container.
 */
package com.seldalor.search.filterbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.FilterPopupWindow;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchFilterState;

import java.util.List;

public class SearchResultFilterView extends LinearLayout {

    public interface SearchFilterChangeListener {
        void onFilterChanged(SearchFilterState state);
    }

    private FilterPopupWindow popupWindow;
    private FilterBarView filterBarView;
    /**
     * Records whether the panel is open. A filter click flips the panel based on this value, so
     * every show or hide has to update it.
     */
    private boolean shown;

    private SearchFilterChangeListener filterChangeListener;

    public boolean isPromotion;
    public boolean isDeposited;
    public boolean isCreditDeduct;
    public GoodSortType sortType = GoodSortType.COMPREHENSVIE;
    public String minPrice;
    public String maxPrice;
    public List<FilterItem> logisticTypes;
    public List<FilterItem> sourceTypes;
    public List<FilterItem> categoryTypes;
    private FilterContainer filterContainer;
    /**
     * When true, each filter click on the bar also logs an analytics event. It starts as false.
     */
    private boolean recordFilterClick;

    public SearchResultFilterView(Context context) {
        this(context, null);
    }

    public SearchResultFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown = false;
        recordFilterClick = false;
        initViews();
        bindListeners();
    }

    public FilterBarView getFilterBarView() {
        return filterBarView;
    }

    public void setIsRecordFilterClick(boolean isNeedRecordFilterClick) {
        recordFilterClick = isNeedRecordFilterClick;
    }

    /**
     * True when any flag is set, when either price bound is non-empty, or when any item list is
     * non-empty. The sort order is not counted.
     */
    public boolean hasSelectedFilters() {
        return (isPromotion || isDeposited || isCreditDeduct
                || !TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice)
                || !isListEmpty(logisticTypes) || !isListEmpty(sourceTypes) || !isListEmpty(categoryTypes));
    }

    /**
     * Clears every choice back to its default, including the sort, and resets both the bar and the
     * panel. When shouldHideView is true, only the container is hidden and the soft-input mode
     * restored; the popup and the shown flag are left as they are.
     */
    public void resetFilters(boolean shouldHideView) {
        this.sortType = GoodSortType.COMPREHENSVIE;
        this.isPromotion = false;
        this.isDeposited = false;
        this.isCreditDeduct = false;
        this.minPrice = null;
        this.maxPrice = null;
        this.logisticTypes = null;
        this.sourceTypes = null;
        this.categoryTypes = null;

        filterBarView.resetAll();
        filterContainer.resetFilters();

        if (shouldHideView) {
            filterContainer.setVisibility(GONE);
            // Soft-input mode belongs to a window, so it is changed here only when the context is
            // an Activity.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            }
        }
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_search_result_view, this);
        filterBarView = (FilterBarView) view.findViewById(R.id.filter_bar_view);

        // The popup is created first because it supplies the filter container, which ties
        // filterContainer to this popup's content.
        popupWindow = new FilterPopupWindow(getContext());
        filterContainer = popupWindow.getFilterContainer();
    }

    private void bindListeners() {
        filterBarView.setOnFilterBarClickListener(new FilterBarView.FilterBarListener() {
            @Override
            public void onFilterClick() {
                if (recordFilterClick) {
                    AnalyticsHelper.onEventWithLog(getContext(), "search_result_screen");
                }
                // Toggles the panel: a click while it is open closes it, and a click while it is
                // closed opens it.
                setPanelShown(!shown);
            }

            @Override
            public void onSortChanged(GoodSortType sortType) {
                // The new sort is stored before the snapshot is built, so the listener receives it
                // together with the current filters.
                SearchResultFilterView.this.sortType = sortType;
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged(new SearchFilterState(isPromotion,
                            isDeposited, isCreditDeduct, SearchResultFilterView.this.sortType,
                            minPrice, maxPrice, logisticTypes, sourceTypes, categoryTypes));
                }
            }
        });

        filterContainer
                .setOnFilterConfirmListener(new FilterContainer.FilterConfirmListener() {
                    @Override
                    public void onConfirm(boolean isPromotion, boolean isDeposited,
                            boolean isCreditDeduct, String minPrice, String maxPrice,
                            List<FilterItem> restLogisticTypes,
                            List<FilterItem> restSourceTypes,
                            List<FilterItem> restCategoryTypes) {
                        // Confirmed values replace the stored ones entirely; a null or empty list
                        // means nothing of that kind is selected.
                        SearchResultFilterView.this.isPromotion = isPromotion;
                        SearchResultFilterView.this.isDeposited = isDeposited;
                        SearchResultFilterView.this.isCreditDeduct = isCreditDeduct;
                        SearchResultFilterView.this.minPrice = minPrice;
                        SearchResultFilterView.this.maxPrice = maxPrice;
                        SearchResultFilterView.this.logisticTypes = restLogisticTypes;
                        SearchResultFilterView.this.sourceTypes = restSourceTypes;
                        SearchResultFilterView.this.categoryTypes = restCategoryTypes;

                        if (filterChangeListener != null) {
                            filterChangeListener
                                    .onFilterChanged(new SearchFilterState(isPromotion,
                                            isDeposited,
                                            isCreditDeduct,
                                            SearchResultFilterView.this.sortType, minPrice,
                                            maxPrice,
                                            restLogisticTypes, restSourceTypes, restCategoryTypes));
                        }

                        // The panel closes after the listener is notified. The highlight is then
                        // computed from the values just stored, so the bar reflects whether any
                        // filter is now active.
                        setPanelShown(false);

                        filterBarView.setFilterHighLight(isFiltering());
                    }
                });

        // Handles dismissals that setPanelShown did not start, such as a tap outside the popup, so
        // the bar's open indicator and the shown flag stay in step with the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPanelShown(false);
            }
        });
    }

    private boolean isFiltering() {
        return isDeposited
                || isPromotion
                || isCreditDeduct
                || !TextUtils.isEmpty(minPrice)
                || !TextUtils.isEmpty(maxPrice)
                || !isListEmpty(logisticTypes)
                || !isListEmpty(sourceTypes)
                || !isListEmpty(categoryTypes);
    }

    /**
     * Treats null and empty the same way, so a list reset to null and a list that was cleared both
     * count as no selection.
     */
    private boolean isListEmpty(List<FilterItem> filterItems) {
        return filterItems == null || filterItems.isEmpty();
    }

    public void onGridItemsChanged(List<FilterItem> allItems) {
    }

    public void onGridItemsReset(List<FilterItem> allItems) {
    }

    public void setOnSearchFilterChangeListener(SearchFilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    /**
     * Opening anchors the popup below the bar, marks the bar open, shows the container and sets
     * adjust-nothing, so a soft keyboard raised in the panel does not resize the window. Closing
     * reverses each step and restores unspecified mode. Both branches cast the context to Activity
     * without checking, so this needs an Activity context.
     */
    private void setPanelShown(boolean show) {
        if (show) {
            popupWindow.showAsDropDown(filterBarView);
            filterBarView.setFilterOpen(true);

            filterContainer.setVisibility(VISIBLE);
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            popupWindow.dismiss();
            filterBarView.setFilterOpen(false);

            filterContainer.setVisibility(GONE);
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }

        // The new state is recorded last, so the next filter click toggles from the state just
        // applied.
        shown = show;
    }
}
