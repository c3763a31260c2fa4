/*
 * Shows an optional HTML-formatted tip above a flowing set of tappable keyword views, filled from
 * a RecommendKeywords object through the nested RecyclerView holder. The constructors inflate the
 * layout into this view and inject the annotated fields, so tipView and wordsLayout can be used
 * only after construction. Every keyword view reports taps to the single listener set with
 * setOnWordClickListener. The listener is read at tap time, so it may be set before or after words
 * are bound.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.R;
import com.seldalor.search.entity.RecommendKeywords;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchRecommendView extends LinearLayout {
    @ViewInject(R.id.tipTv)
    private TextView tipView;
    @ViewInject(R.id.recommendWordsLayout)
    private FlexboxLayout wordsLayout;
    private OnWordClickListener wordClickListener;

    public SearchRecommendView(Context context) {
        super(context);
        init();
    }

    public SearchRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        View view = inflate(getContext(), R.layout.search_recommend_view, this);
        // Fills the fields marked with ViewInject by looking up their ids in the inflated layout;
        // before this call they are null.
        ViewUtils.inject(this, view);
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.wordClickListener = listener;
    }

    /**
     * The tip is parsed as HTML, so markup in it styles the text. A null or empty tip hides the
     * tip view, and a null or empty array hides the words layout.
     */
    public void setRecommendWords(String tip, String[] recommendWords) {
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(Html.fromHtml(tip));
        } else {
            tipView.setVisibility(GONE);
        }
        if (recommendWords != null && recommendWords.length > 0) {
            // Clearing the old views first makes a rebind of a recycled view replace the previous
            // words rather than add to them.
            wordsLayout.removeAllViews();
            wordsLayout.setVisibility(VISIBLE);
            for (int pos = 0; pos < recommendWords.length; pos++) {
                // The index keeps the array order: {"a", "b"} puts "a" at child 0 and "b" at child
                // 1.
                wordsLayout.addView(createWordView(recommendWords[pos]), pos);
            }
        } else {
            //没有推荐词的话，就不需要底部的间距了。上下间距要保持一致
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) tipView.getLayoutParams();
            // The tip's LayoutParams object is changed in place, so the new margin applies on the
            // next layout pass.
            params.bottomMargin = params.topMargin;
            wordsLayout.setVisibility(GONE);
        }
    }

    /**
     * With a null root, the item layout is inflated without a parent, so it is not attached here;
     * the caller adds it to the words layout.
     */
    private View createWordView(final String word) {
        View view=inflate(getContext(),R.layout.item_recommend_search_word,null);
        TextView wordView = (TextView) view.findViewById(R.id.hotTextView);
        wordView.setText(word);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing. The word is captured per view, so each
                // view reports its own word.
                if (wordClickListener != null) {
                    wordClickListener.onWordClick(v, word);
                }
            }
        });
        return view;
    }

    public interface OnWordClickListener {
        void onWordClick(View view, String word);
    }

    /**
     * Holds one SearchRecommendView. bind does nothing when given null, so the view keeps whatever
     * it showed before.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private SearchRecommendView recommendView;

        public RecommendViewHolder(SearchRecommendView view) {
            super(view);
            this.recommendView = view;
        }

        public void bind(RecommendKeywords recommend) {
            if (recommendView != null && recommend != null) {
                recommendView.setRecommendWords(recommend.getTip(), recommend.getRecommendWordArray());
            }
        }
    }
}
