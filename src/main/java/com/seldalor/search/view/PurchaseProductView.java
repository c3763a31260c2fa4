/*
 * Shows one side of a single-product recommendation row: it inflates its layout, binds annotated
 * fields via xUtils and handles its own taps. A tap on a "PRODUCT" item logs an analytics event
 * and opens product detail. Any other type opens the item's page link scheme through
 * PageLinkManager.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.entity.SearchListItem;
import com.lidroid.xutils.ViewUtils;

/**
 * 单品推荐左右单个视图
 */
public class PurchaseProductView extends LinearLayout implements View.OnClickListener {
	private SearchListItem item;
	private boolean clicked = false;

	public PurchaseProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PurchaseProductView(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.item_purchase_product_list,
				this);

		// Fields marked with ViewInject are filled from the inflated view here.
		ViewUtils.inject(this, view);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// With no item bound, taps are ignored.
		if (item != null) {
			if ("PRODUCT".equals(item.getType())) {
				AnalyticsHelper.onEventWithLog(getContext(),
						"spree_shopping_productdetail");
				// 跳转到商品详情
				Intent it = new Intent(getContext(), ProductDetailActivity.class);
				it.putExtra("ProductID", item.getProductID());
				it.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(item));
				// CLEAR_TOP removes activities above an existing detail screen before showing it.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(it);
			} else {
				PageLinkManager.getInstance().openPageLink(getContext(),
						item.getHaimiScheme());
			}
		}
	}
}
