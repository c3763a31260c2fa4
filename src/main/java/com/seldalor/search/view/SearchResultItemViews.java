/*
 * Lays out one row with two product cells side by side. The left cell can instead show a grid of
 * compound keyword chips. bindEntity picks the layout from a PurchaseRecommandItemEntity: a
 * non-empty compound word string replaces the left product, and otherwise the left and right
 * products are bound. Chip taps are not sent through the row's ViewClickListener. Each tap posts a
 * CompoundWordEvent on the default EventBus. A listener set on the row is forwarded to both
 * product cells.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.CompoundWordEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ViewClickListener;
import com.seldalor.search.entity.PurchaseRecommandItemEntity;
import com.seldalor.search.entity.SearchListItem;

import de.greenrobot.event.EventBus;

/**
 * viewholder中包含的view
 */
public class SearchResultItemViews extends LinearLayout {

    private SearchResultItemView leftView;
    private LinearLayout leftLayout;
    private GridView leftGridView;
    private SearchResultItemView rightView;
    /**
     * Kept for reference only; taps actually reach the listener through the two product cells that
     * receive it.
     */
    private ViewClickListener itemClickListener;
    private PurchaseRecommandItemEntity entity;


    public SearchResultItemViews(Context context) {
        this(context, null);
    }

    public SearchResultItemViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Horizontal orientation places the left and right parts next to each other.
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.item_search_result_views, this);
        leftView = (SearchResultItemView) findViewById(R.id.leftView);
        leftLayout = (LinearLayout) findViewById(R.id.leftLl);
        leftGridView = (GridView) findViewById(R.id.leftGridView);
        rightView = (SearchResultItemView) findViewById(R.id.rightView);
    }

    /**
     * A null entity is ignored and the previous content stays. Both cells are made visible first,
     * so a recycled row that an earlier bind hid is shown again.
     */
    public void bindEntity(PurchaseRecommandItemEntity entity) {
        if (entity != null) {
            this.entity = entity;
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);

            String leftCompoundWord = entity.getLeftCompoundWord();
            SearchListItem left = entity.getLeftData();
            SearchListItem right = entity.getRightData();

            // A non-empty compound word string takes the left slot, and any left product data is
            // ignored; the right product is still bound below.
            if (!TextUtils.isEmpty(leftCompoundWord)) {
                leftLayout.setVisibility(VISIBLE);
                leftView.setVisibility(GONE);
                setCompoundWord(leftCompoundWord);

            } else {
                leftLayout.setVisibility(GONE);
                // With no compound words and no left product, both cells are hidden. The early
                // return skips the right product even if one exists.
                if (left == null) {
                    leftView.setVisibility(GONE);
                    rightView.setVisibility(GONE);
                    return;
                } else {
                    leftView.bindData(left);
                }
            }
            if (right == null) {
                // INVISIBLE keeps the right cell's space in the row, so the left cell keeps its
                // position when there is no right product.
                rightView.setVisibility(INVISIBLE);
            } else {
                rightView.bindData(right);
            }
        }

    }

    private void setCompoundWord(String leftCompoundWord) {
        // Splits on commas: "red,blue" gives two chips, "a,,b" gives three with an empty middle
        // chip, and "a,b," gives two because String.split drops trailing empty strings.
        final String[] wordArray = leftCompoundWord.split(",");
        // A new adapter is built on every bind, so the grid always reflects the latest word
        // string.
        leftGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wordArray.length;
            }

            @Override
            public Object getItem(int position) {
                return wordArray[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so every getView call inflates a fresh chip view.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recomond_compound_word, null);
                TextView textView = (TextView) view.findViewById(R.id.wordTv);
                textView.setText(wordArray[position]);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompoundWordEvent event = new CompoundWordEvent();
                        // position is captured per chip, so each tap posts the word for its own
                        // chip. Any subscriber registered on the default EventBus receives the
                        // event.
                        event.setCompoundWord(wordArray[position]);
                        EventBus.getDefault().post(event);
                    }
                });
                return view;
            }
        });
    }

    /**
     * After this call, taps in either product cell go to the listener instead of opening the
     * product detail screen.
     */
    public void setOnRecyclerViewItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
        this.itemClickListener = onRecyclerViewItemClickListener;
        if (rightView != null) {
            rightView.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
        }
        if (leftView != null) {
            leftView.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
        }
    }

    public static class SearchResultItemViewsHolder extends RecyclerView.ViewHolder {
        private View itemsView;

        public SearchResultItemViewsHolder(View itemView) {
            super(itemView);
            itemsView = itemView;
        }

        /**
         * Binds only when the holder's view is a SearchResultItemViews; other view types are left
         * as they are.
         */
        public void bind(PurchaseRecommandItemEntity entity) {
            if (itemsView != null && itemsView instanceof SearchResultItemViews) {
                ((SearchResultItemViews) itemsView).bindEntity(entity);
            }
        }
    }
}
