/*
 * Draws a five-star rating with an optional text label. The constructor inflates the layout,
 * collects the five star views in order, applies the styled text attributes and shows a score of
 * zero. setScore cuts the value to one decimal and writes the label. It then maps the score
 * against maxScore onto 50 units spread over five stars of ten units each, and picks one of five
 * images per star by its unit count. setMax only changes the scale for later setScore calls; stars
 * already drawn stay as they are.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ScoreView extends LinearLayout {
    /**
     * Star views in left-to-right order; setScore indexes them 0 to 4.
     */
    private List<ImageView>      scoreImages = new ArrayList<ImageView>();

    @ViewInject(R.id.scoreTv)
    TextView                     scoreText;

    private double               maxScore    = 5;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.v_score, this);
        scoreImages.add((ImageView) findViewById(R.id.score1));
        scoreImages.add((ImageView) findViewById(R.id.score2));
        scoreImages.add((ImageView) findViewById(R.id.score3));
        scoreImages.add((ImageView) findViewById(R.id.score4));
        scoreImages.add((ImageView) findViewById(R.id.score5));
        ViewUtils.inject(this);

        // styled attribute
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScoreView, 0, 0);
        try {
            // Attributes are read by position in the ScoreView styleable: 0 toggles the label, 2
            // is its text size in pixels and 1 its color. A size or color of 0 counts as not given
            // and keeps the layout's value.
            boolean isShowTV = ta.getBoolean(0, false);
            scoreText.setVisibility(isShowTV ? View.VISIBLE : View.GONE);
            int tvSize = ta.getDimensionPixelSize(2, 0);
            if (tvSize > 0) {
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
            }
            int tvColor = ta.getColor(1, 0);
            if (tvColor != 0) {
                scoreText.setTextColor(tvColor);
            }
        } finally {
            ta.recycle(); // 注意，recycle不会因为exception被skip的
        }

        setScore(0);
    }

    public void setMax(double max) {
        this.maxScore = max;
    }

    public void setScore(double score) {
        DebugLog.i("ScoreView", "setScore(), score: " + score);
        // Truncates rather than rounds to one decimal: 4.57 becomes floor(45.7) = 45, then 4.5.
        score = (double) ((int) Math.floor((score * 10))) / 10;
        scoreText.setText(CommonUtil.formatWithDecimals(score, 1) + "分");
        // Every star is reset to hollow first, because the loop below returns as soon as the units
        // run out and does not touch the later stars.
        for (int i = 0; i < 5; i++) {
            setStarImage(scoreImages.get(i), 0);
        }
        // Example with maxScore 5: a score of 4.5 gives 4.5 / 5 * 50 = 45 units. Stars one to four
        // get 10 each (solid) and the fifth gets 5 (half image). Above maxScore the units exceed
        // 50, and whatever is left after five stars is not drawn.
        int sc = (int) (score / maxScore * 50.0);
        DebugLog.i("ScoreView", "set score: " + sc);
        for (int i = 0; i < 5; i++) {
            int subSc = sc < 10 ? sc : 10; // 每颗星0-10
            setStarImage(scoreImages.get(i), subSc);
            sc -= subSc;
            if (sc == 0) {
                return;
            }
        }
    }

    /**
     * 设置星级图片
     * 
     * @param scoreIv
     */
    private void setStarImage(ImageView scoreIv, int stars) {
        DebugLog.i("ScoreView", "setSingle: " + stars);
        // Unit counts 1–3, 4–6 and 7–9 each share one partial image. Any value outside 0..10 hits
        // default and leaves the star's image unchanged.
        switch (stars) {
        case 0:
            scoreIv.setImageResource(R.drawable.product_score_hollow);
            break;
        case 1:
        case 2:
        case 3:
            scoreIv.setImageResource(R.drawable.product_1_4score_solid);
            break;
        case 4:
        case 5:
        case 6:
            scoreIv.setImageResource(R.drawable.product_1_2score_solid);
            break;
        case 7:
        case 8:
        case 9:
            scoreIv.setImageResource(R.drawable.product_3_4score_solid);
            break;
        case 10:
            scoreIv.setImageResource(R.drawable.product_score_solid);
            break;
        default:
            break;
        }
    }
}
