/*
 * Brand variant of the ad list page: it supplies the v_brand_page layout and the alias
 * "yanxuan-brand-list". The alias is sent to the ad endpoint and makes the base class tag record
 * schemes with the YX_BRAND page version. Its layout also carries an all-brand button that opens
 * the full brand list.
 */
package com.seldalor.classify.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.activity.R;
import com.seldalor.search.activity.AllBrandActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BrandPage extends BaseClassifyPage {
    public BrandPage(Context context) {
        this(context, null);
    }

    public BrandPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_brand_page;
    }

    @Override
    protected String getAlias() {
        return "yanxuan-brand-list";
    }

    /**
     * Private handler bound by ViewUtils.inject in the base constructor; the v_brand_page layout
     * must contain iv_all_brand for it to fire.
     */
    @OnClick(R.id.iv_all_brand)
    private void clickAllBrand(View view) {
        AllBrandActivity.start(getContext());
    }
}
