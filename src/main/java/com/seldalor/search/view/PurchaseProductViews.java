/*
 * Lays out two SearchResultItemView cells side by side for a recommendation row and fills them
 * from a PurchaseRecommandItemEntity. The two bind methods share the same rules and differ only in
 * how a missing right item is hidden. GONE frees its space, while INVISIBLE keeps its place in the
 * layout.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.search.entity.PurchaseRecommandItemEntity;
import com.seldalor.search.entity.SearchListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 单品推荐左右两侧视图
 */
public class PurchaseProductViews extends LinearLayout {
	@ViewInject(R.id.leftView)
	private SearchResultItemView leftItemView;

	@ViewInject(R.id.rightView)
	private SearchResultItemView rightItemView;

	/**
	 * Last entity bound, used to skip rebinding when an equal entity (by equals) is passed again.
	 */
	private PurchaseRecommandItemEntity entity;

	public PurchaseProductViews(Context context) {
		this(context, null);
	}

	public PurchaseProductViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.purchase_both_product_layout,
				this);
		// Fills the ViewInject fields; leftItemView and rightItemView stay null until this runs.
		ViewUtils.inject(this, view);
	}

	/**
	 * 右侧无数据时隐藏右侧视图（GONE）
	 * @param entity
	 */
	public void bindData(PurchaseRecommandItemEntity entity) {
		if (entity == null) {
			return;
		}
		if (entity.equals(this.entity)) {
			return;
		}
		this.entity = entity;
		SearchListItem left = entity.getLeftData();
		SearchListItem right = entity.getRightData();
		// A missing left item hides the whole row, whether or not a right item exists.
		if (left == null) {
			leftItemView.setVisibility(View.GONE);
			rightItemView.setVisibility(View.GONE);
		} else {
			leftItemView.bindData(left);
			if (right == null) {
				rightItemView.setVisibility(View.GONE);
			} else {
				rightItemView.bindData(right);
			}
		}
	}
	
	/**
	 * 右侧无数据时将右侧视图设为INVISIBLE
	 * @param entity
	 */
	public void bindDataHideRightInvisible(PurchaseRecommandItemEntity entity){
		if (entity == null) {
			return;
		}
		if (entity.equals(this.entity)) {
			return;
		}
		this.entity = entity;
		SearchListItem left = entity.getLeftData();
		SearchListItem right = entity.getRightData();
		if (left == null) {
			leftItemView.setVisibility(View.GONE);
			rightItemView.setVisibility(View.GONE);
		} else {
			leftItemView.bindData(left);
			if (right == null) {
				// Here the empty right slot still takes up its space beside the left cell.
				rightItemView.setVisibility(View.INVISIBLE);
			} else {
				rightItemView.bindData(right);
			}
		}
	}
	
	public void setShowNum(boolean showNum) {
	}
}
