/*
 * Category variant of the ad list page: it supplies the v_classify_page layout and the alias
 * "yanxuan-cat-list". The alias is sent to the ad endpoint and selects the YX_CATEGORY version
 * when record schemes are rewritten.
 */
package com.seldalor.classify.page;

import android.content.Context;
import android.util.AttributeSet;

import com.seldalor.activity.R;

public class ClassifyPage extends BaseClassifyPage {
    public ClassifyPage(Context context) {
        this(context, null);
    }

    public ClassifyPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_classify_page;
    }

    @Override
    protected String getAlias() {
        // Any alias other than the brand one makes the base class use the YX_CATEGORY page
        // version.
        return "yanxuan-cat-list";
    }

}
