/*
 * A filter panel with three on/off options, minimum and maximum price fields, and three selectable
 * grids for logistics, source place and category. Each grid reports its current selection through
 * a listener, and the panel keeps the latest list for each grid. The confirm button hands the
 * check states, the trimmed price texts and those three lists to the FilterConfirmListener. The
 * reset button clears every control, and nothing is applied until confirm is pressed.
 */
package com.seldalor.search.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.FilterItemAdapter;
import com.seldalor.activity.R;

import java.util.List;

public class FilterContainer extends LinearLayout implements View.OnClickListener {
    private static String TAG = FilterContainer.class.getSimpleName();
    private CheckedTextView promotionCheck;
    private CheckedTextView depositCheck;
    private CheckedTextView creditCheck;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private Button clearPriceButton;
    private Button resetButton;
    private Button confirmButton;
    private FilterConfirmListener confirmListener;
    private FilterGridViewContainer logisticContainer;
    private FilterGridViewContainer sourcePlaceContainer;
    private FilterGridViewContainer categoryContainer;

    /**
     * Latest selections reported by each grid's listener. Each is null until its grid first
     * reports a change, and all are passed to onConfirm as they are, null included.
     */
    List<FilterItem> logisticTypeItems;
    List<FilterItem> sourcePlaceItems;
    List<FilterItem> categoryItems;

    public FilterContainer(Context context) {
        this(context, null);
    }

    public FilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_search_result_filter_container, this);
        confirmButton = (Button) view.findViewById(R.id.okBtn);
        promotionCheck = (CheckedTextView) view.findViewById(R.id.promotionCtv);
        // All three checks start unchecked and use this view as their click handler, so toggling
        // happens in onClick.
        promotionCheck.setChecked(false);
        promotionCheck.setOnClickListener(this);
        depositCheck = (CheckedTextView) view.findViewById(R.id.depositedCtv);
        depositCheck.setChecked(false);
        depositCheck.setOnClickListener(this);
        creditCheck = (CheckedTextView) view.findViewById(R.id.creditDeductCtv);
        creditCheck.setChecked(false);
        creditCheck.setOnClickListener(this);
        resetButton = (Button) view.findViewById(R.id.resetBtn);
        minPriceEdit = (EditText) view.findViewById(R.id.ETMinPrice);
        maxPriceEdit = (EditText) view.findViewById(R.id.ETMaxPrice);
        clearPriceButton = (Button) view.findViewById(R.id.priceClearBtn);
        clearPriceButton.setOnClickListener(this);
        minPriceEdit.setFocusable(true);
        minPriceEdit.setFocusableInTouchMode(true);
        minPriceEdit.setEnabled(true);
        logisticContainer = (FilterGridViewContainer) view.findViewById(R.id.logisticTypeContainer);
        sourcePlaceContainer = (FilterGridViewContainer) view.findViewById(R.id.sourcePlaceContainer);
        categoryContainer = (FilterGridViewContainer) view.findViewById(R.id.categoryContainer);
        // Only the logistic grid gets items here. setItems sizes the grid height from the column
        // count and expandable flag at that moment, which are still the defaults (four columns,
        // not expandable). The later setColumnCount and setOptions calls change the layout manager
        // and visibility, but not that height.
        List<FilterItem> logisticTypes = LogisticType.getAllTypes();
        logisticContainer.setItems(logisticTypes);
        logisticContainer.setOptions(false, false, false);
        logisticContainer.setColumnCount(3);
        // The first argument goes to the value label, and the second, empty here, goes to the
        // title label.
        logisticContainer.setCategory("物流", "");
        bindListeners();
    }

    private void bindListeners() {
        logisticContainer.setOnFilterItemSelectListener(new FilterItemAdapter.OnFilterItemSelectListener() {
            @Override
            public void onSelectionChanged(List<FilterItem> iFilterGridViewItems) {
                logisticTypeItems = iFilterGridViewItems;
            }
        });
        sourcePlaceContainer.setOnFilterItemSelectListener(new FilterItemAdapter.OnFilterItemSelectListener() {
            @Override
            public void onSelectionChanged(List<FilterItem> iFilterGridViewItems) {
                sourcePlaceItems = iFilterGridViewItems;
            }
        });
        categoryContainer.setOnFilterItemSelectListener(new FilterItemAdapter.OnFilterItemSelectListener() {
            @Override
            public void onSelectionChanged(List<FilterItem> iFilterGridViewItems) {
                categoryItems = iFilterGridViewItems;
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
            }
        });
        // Prices are passed as trimmed text, possibly empty; no number parsing or min/max ordering
        // happens here.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(promotionCheck.isChecked(), depositCheck.isChecked(),
                            creditCheck.isChecked(), minPriceEdit.getText().toString().trim(),
                            maxPriceEdit.getText().toString().trim(), logisticTypeItems, sourcePlaceItems, categoryItems);
                }
            }
        });
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one; with none set, confirm
     * does nothing.
     */
    public void setOnFilterConfirmListener(FilterConfirmListener onFiltersConfirmListener) {
        confirmListener = onFiltersConfirmListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.promotionCtv:
                // The analytics event fires only when a tap turns the option on, not when it turns
                // it off; the credit option logs nothing.
                promotionCheck.toggle();
                if (promotionCheck.isChecked()) {
                    AnalyticsHelper.onEvent(getContext(), "search_result_Promotion");
                }
                break;
            case R.id.depositedCtv:
                depositCheck.toggle();
                if (depositCheck.isChecked()) {
                    AnalyticsHelper.onEvent(getContext(), "search_result_bond");
                }
                break;
            case R.id.creditDeductCtv:
                creditCheck.toggle();
                break;
            // Clears both price fields without touching the checks or grids.
            case R.id.priceClearBtn:
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                break;
        }
    }

    /**
     * Clears each control in place. The cached selection lists are not touched here; they change
     * only if a grid's adapter reports the cleared selection through its listener.
     */
    public void resetFilters() {
        promotionCheck.setChecked(false);
        depositCheck.setChecked(false);
        creditCheck.setChecked(false);
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        logisticContainer.clearSelection();
        sourcePlaceContainer.clearSelection();
        categoryContainer.clearSelection();
    }

    /**
     * Receives the whole panel state in one call when confirm is pressed; the list arguments may
     * be null.
     */
    public interface FilterConfirmListener {
        void onConfirm(boolean promotionChecked, boolean depositChecked, boolean creditChecked, String minPrice, String maxPrice,
                       List<FilterItem> logistics, List<FilterItem> sourcePlaces, List<FilterItem> categories);
    }
}
