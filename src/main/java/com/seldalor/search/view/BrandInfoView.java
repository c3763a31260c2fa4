/*
 * Shows a brand header with a logo, a name and a description that collapses to two lines behind a
 * toggle. On the first layout pass, the view reads the description's line count to decide whether
 * the toggle is needed. updateBrand binds data once, and only for the brand whose id was set
 * earlier through setBrandId. descExpanded tracks expansion, and toggleDescription applies it by
 * resizing the text and showing or hiding a second masking text view.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.search.entity.BrandInfo;

public class BrandInfoView extends RelativeLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private ImageView brandImage;
    private TextView brandName;
    private TextView brandInfo;
    private TextView brandInfoMast;
    private TextView brandInfoToggle;
    /**
     * Set after the first successful bind, so later updateBrand calls for the same brand leave the
     * view unchanged.
     */
    private boolean descBound;
    private String brandId;
    private Context context;

    /**
     * Starts as true so that the toggleDescription call during binding flips it to false, which
     * leaves the description collapsed at first.
     */
    private boolean descExpanded = true;
    private int descLineCount = -1;// 默认为空，刷新界面获取lineCount时赋值

    public BrandInfoView(Context context) {
        this(context, null);
    }

    public BrandInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    @Override
    public void onClick(View v) {
        if (brandInfoToggle == v) {
            toggleDescription();
        }
    }

    @Override
    public void onGlobalLayout() {
        // The line count is known only after layout. Until a positive count is read, the listener
        // stays attached and tries again on each layout pass. The toggle appears only above two
        // lines: three lines show it, two hide it.
        if (descLineCount <= 0) {
            descLineCount = brandInfo.getLineCount();
            brandInfoToggle.setVisibility(descLineCount > 2 ? VISIBLE : GONE);
        }
        DebugLog.d("xixitest", "onGlobalLayout desLineCount : " + descLineCount);
        if (descLineCount > 0) {
            brandInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public void updateBrand(BrandInfo brandData) {
        if (null != brandData
                && !TextUtils.isEmpty(brandData.getBrandID())
                && !TextUtils.isEmpty(brandData.getDescription())) {
            // Data for a different brand id, or data that arrives after binding, is ignored and
            // does not hide the view.
            if (brandData.getBrandID().equals(brandId) && !descBound) {
                DebugLog.d("xixitest", "updata BrandInfo : " + brandData.toString());
                descBound = true;
                setVisibility(VISIBLE);
                String brandNameStr = brandData.getCName();
                // When getCName is empty, the name is used alone; otherwise getCName is followed
                // by the name in parentheses, so "A" and "B" give "A(B)".
                if (TextUtils.isEmpty(brandNameStr)) {
                    brandNameStr = brandData.getName();
                } else {
                    if (!TextUtils.isEmpty(brandData.getName())) {
                        brandNameStr += "(" + brandData.getName() + ")";
                    }
                }
                brandName.setText(brandNameStr);

                String description = brandData.getDescription();
                brandInfo.setText(description);
                brandInfoMast.setText(description);
                brandInfoToggle.setOnClickListener(this);
                // Called here once to collapse the newly bound text, since descExpanded starts as
                // true.
                toggleDescription();

                RequestManager.getImageRequest(context).startImageRequest(brandData.getLogo(),
                        brandImage, ImageOptions.getDefaultOption(context));
            }
        } else {
            // Missing data, a missing id or a missing description hides the whole view.
            setVisibility(GONE);
        }
    }

    private void initViews() {
        inflate(context, R.layout.v_brand_info, this);
        setBackgroundColor(0xffffffff);
        brandImage = (ImageView) findViewById(R.id.brandImg);
        brandName = (TextView) findViewById(R.id.brandName);
        brandInfo = (TextView) findViewById(R.id.brandInfo);
        brandInfoMast = (TextView) findViewById(R.id.brandInfoMast);
        brandInfoToggle = (TextView) findViewById(R.id.brandInfoUpDown);
        // Registered on the description view, so its line count can be read once the bound text
        // has been laid out.
        brandInfo.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    private void toggleDescription() {
        descExpanded = !descExpanded;
        DebugLog.d("xixitest", "switchBrandDesView : " + descExpanded);
        // The height is set in whole lines: expanded shows every line, collapsed shows exactly
        // two. For example, five lines of 40 px give 200 px expanded and 80 px collapsed.
        brandInfo.setHeight((descExpanded ? brandInfo.getLineCount() : 2) * brandInfo.getLineHeight());
        brandInfo.setVisibility(VISIBLE);
        brandInfoToggle.setText(descExpanded ? R.string.brand_info_up : R.string.brand_info_down);
        // The mask view holds the same text and is visible only while the description is
        // collapsed.
        brandInfoMast.setVisibility(descExpanded ? GONE : VISIBLE);
    }

}
