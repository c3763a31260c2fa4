/*
 * List row view that inflates its layout once, finds its child views in the constructor and fills
 * them from a MyFootPrintData's product on each bindData call. Every bind sets the thumbnail,
 * title and price, applies either the invalid or the normal text style, and switches the row
 * between delete mode and normal mode. Both branches of each style step set their values
 * explicitly, so a reused row never keeps colours, visibility or margins from an earlier item.
 */
package com.seldalor.userinfo.viewlog.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.base.view.TagImageView;
import com.seldalor.entity.MyFootPrintData;
import com.seldalor.entity.MyFootPrintItem;

/** 浏览记录Item */
public class FootPrintItemView extends LinearLayout {
    private Context context;
    /** 缩略图 */
    private TagImageView thumbView;
    /** 标题 */
    private TextView titleView;
    /** 价格 */
    private TextView priceView;
    /** 有效性标识 */
    private TextView disableView;
    /** 删除标识 */
    private CheckBox deleteCheckBox;
    /** 中间部分（去除左边缩略图之后） */
    private ViewGroup rightContainer;

    public FootPrintItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /** 初始化Views */
    private void initViews() {
        // The layout is attached to this view, so the lookups below find its children; they must
        // run after this call.
        inflate(context, R.layout.item_foot_print, this);
        disableView = (TextView) findViewById(R.id.tvDisenable);
        deleteCheckBox = (CheckBox) findViewById(R.id.cbDelete);
        thumbView = (TagImageView) findViewById(R.id.viewLogTiv);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        rightContainer = (ViewGroup) findViewById(R.id.containerRight);
    }

    /** 获取删除多选框 */
    public CheckBox getCheckBox(){
        // Returns the same CheckBox found in initViews; bindData overwrites its checked state on
        // every bind.
        return deleteCheckBox;
    }

    /** 绑定数据 */
    public void bindData(MyFootPrintData data, boolean isDelete) {
        // A null item or product returns before any view is touched, so a reused row keeps
        // whatever the previous bind showed.
        if (data == null || data.getProducts() == null) {
            return;
        }
        MyFootPrintItem item = data.getProducts();
        String thumbUrl = CommonUtil.getThumbnailUrl(item);
        applyValidityStyle(item);
        thumbView.setImageUrl(thumbUrl, item.getActivityLogo());
        titleView.setText(item.getSubject());
        // A null or empty final price clears priceView's text.
        if (item.getFinalPrice() != null && !item.getFinalPrice().equals("")) {
            priceView.setText("¥ " + CommonUtil.formatPrice(item.getFinalPrice()));
        } else {
            priceView.setText("");
        }
        updateDeleteState(data, isDelete);
    }

    /** 加上失效样式 */
    private void applyValidityStyle(MyFootPrintItem item) {
        // Only the exact string "N" counts as invalid; null or any other value gets the normal
        // style.
        if ("N".equals(item.getIsValid())) { // 无效
            disableView.setVisibility(View.VISIBLE); // 显示失效标识
            titleView.setTextColor(Color.parseColor("#999999")); // 修改标题、价格颜色
            priceView.setTextColor(Color.parseColor("#999999"));
        } else {
            disableView.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor("#242424"));
            priceView.setTextColor(Color.parseColor("#242424"));
        }
    }

    /** 更新删除状态
     *  删除状态时显示多选框，整个视图整体右移
     *  否则隐藏多选框，视图回位
     */
    private void updateDeleteState(MyFootPrintData data, boolean isDelete) {
        if (isDelete) { // 删除状态
            deleteCheckBox.setVisibility(View.VISIBLE);
            // 左右移动View，需要使用LayoutParams才生效
            ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) rightContainer.getLayoutParams();
            marginLayout.setMargins(0, 0, 0, 0);
        } else {
            deleteCheckBox.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) rightContainer.getLayoutParams();
            marginLayout.setMargins(UIUtil.dip2px(getContext(), 12.0), 0, 0, 0);
        }
        // The checked state is copied from the data in both modes, so a hidden checkbox still
        // reflects the item's selection.
        deleteCheckBox.setChecked(data.isSelected());
    }
}
