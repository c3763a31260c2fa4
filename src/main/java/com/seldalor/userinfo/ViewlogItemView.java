/*
 * One row of the browsing-history list. It inflates its layout once and keeps references to its
 * child views. bindData fills them from a MyFootPrintData entry's product and sets the delete
 * checkbox's visibility and state. The checkbox state is read from and written to the selected-id
 * set held by MyViewLogActivity, which the context is cast to. A row can therefore be bound again
 * to different data without keeping a stale selection.
 */
package com.seldalor.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.CommonUtil;
import com.seldalor.base.view.TagImageView;
import com.seldalor.entity.MyFootPrintData;

/**
 * 浏览历史
 */
public class ViewlogItemView extends LinearLayout {
    /**
     * context
     */
    private Context context;
    /**
     * 商品照片
     */
    private TagImageView thumbImage;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 价格
     */
    private TextView priceView;
    /**
     * Shows the product's favorites value, not a country; the country goes to countryView.
     */
    private TextView countyView;
    private TextView timeView;
    /**
     * 名字
     */
    private TextView countryView;
    private CheckBox deleteCheck;
    private TextView disableView;

    /**
     * The context is kept both for inflating the layout and for the later casts to
     * MyViewLogActivity.
     */
    public ViewlogItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.item_goods_viewlog, this);
        disableView = (TextView) this.findViewById(R.id.tvDisenable);
        deleteCheck = (CheckBox) this.findViewById(R.id.cbDelete);
        thumbImage = (TagImageView) this.findViewById(R.id.viewLogTiv);
        titleView = (TextView) this.findViewById(R.id.title_tv);
        priceView = (TextView) this.findViewById(R.id.price_tv);
        countyView = (TextView) this.findViewById(R.id.tvCounty);
        timeView = (TextView) this.findViewById(R.id.tvTime);
        countryView = (TextView) this.findViewById(R.id.goods_guojianame);

    }

    /**
     * @param data      MyFootPrintData
     * @param isDelete_ 是否展示删除 按钮
     */
    public void bindData(final MyFootPrintData data, boolean isDelete_) {
        // With null data nothing is updated, so the row keeps whatever it showed before.
        if (data != null) {
            String picture = data.getProducts().getPicturesThumb();
            if (!TextUtils.isEmpty(picture)) {
                // The thumbnail field can hold several comma-separated pictures, and only the
                // first is shown. For example, "a.jpg,b.jpg" gives "a.jpg".
                picture = picture.split(",")[0];
            }
            // Only the exact value "N" shows the invalid label. Any other value, including null,
            // hides it.
            if ("N".equals(data.getProducts().getIsValid())) {
                disableView.setVisibility(VISIBLE);
            } else {
                disableView.setVisibility(GONE);
            }
            thumbImage.setImage(picture, data.getProducts().getActivityLogo());
            titleView.setText(data.getProducts().getSubject());
            // The price is shown only when non-empty; otherwise the price text is cleared.
            if (data.getProducts().getFinalPrice() != null && !data.getProducts().getFinalPrice().equals("")) {
                priceView.setText("¥ " + CommonUtil.formatPrice(data.getProducts().getFinalPrice()));
            } else {
                priceView.setText("");
            }
            countyView.setText(data.getProducts().getFavorites());
            countryView.setText(data.getProducts().getPostFromCountry());
            if (isDelete_) {
                deleteCheck.setVisibility(VISIBLE);
            } else {
                deleteCheck.setVisibility(GONE);
            }
            // The old listener is removed first so that setting the checked state while rebinding
            // does not add or remove an id for this entry.
            deleteCheck.setOnCheckedChangeListener(null);
            // The checked state comes from the activity's selection, not from the checkbox, so a
            // reused row shows the correct state for its new entry.
            deleteCheck.setChecked(((MyViewLogActivity) context).getSelectedIds().contains(data.getViewID()));
            deleteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // arg1 is the new checked state. Checking adds this entry's view id to the
                    // activity's selection and unchecking removes it.
                    if (arg1) {
                        ((MyViewLogActivity) context).addSelectedId(data.getViewID());
                    } else {
                        ((MyViewLogActivity) context).removeSelectedId(data.getViewID());
                    }
                }
            });
        }
    }
}
