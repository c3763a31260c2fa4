/*
 * Displays one category entry, with its name and a circular logo, from a SearchTagData. The view
 * fields are filled by xUtils injection right after inflation.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.entity.SearchTagData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CategoryItem extends LinearLayout {
    private static final String TAG = CategoryItem.class.getSimpleName();
    private Context context;
    @ViewInject(R.id.ivCategoryLogo)
    private ImageView logoImage;
    @ViewInject(R.id.tvCategoryName)
    private TextView nameText;

    public CategoryItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.item_sub_category, this);
        // Injection has to come after inflation, because it looks up the annotated ids in the
        // inflated view. Until it runs, logoImage and nameText are null.
        ViewUtils.inject(this, view);
    }

    /***
     * 更新分类条目具体信息
     *
     * @param data 更新信息
     */
    public void updateView(SearchTagData data) {
        // The data is stored as the view's tag before the null check, even when it is null, so a
        // click handler can read it back and a null clears any earlier tag.
        setTag(data);
        if (null == data) {
            DebugLog.w(TAG, "updateView null == data");
            return;
        }
        String name = data.getTagName();
        // An empty name or logo leaves the earlier text or image in place, which matters when this
        // view is reused for new data.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        String logoSrc = data.getLogo();
        if (!TextUtils.isEmpty(logoSrc)) {
            RequestManager.getImageRequest(context).startImageRequest(logoSrc, logoImage,
                    ImageOptions.getCircleOption(context));
        }
    }

}
