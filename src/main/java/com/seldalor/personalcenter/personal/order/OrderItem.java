/*
 * A menu tile made of an icon, a caption and a badge count, inflated from personal_order_item and
 * stretched to fill this RelativeLayout. setItem fills in the icon and caption and fixes the tile
 * height. setNum passes the badge text to the injected BadgeContainer.
 */
package com.seldalor.personalcenter.personal.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderItem extends RelativeLayout {

	@ViewInject(R.id.ivPersonalOrderItemIcon)
	private ImageView iconView;
	@ViewInject(R.id.ivPersonalOrderItemDes)
	private TextView desText;
	@ViewInject(R.id.llPersonalOrderItem)
	private BadgeContainer numContainer;
	
	public OrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	
	public OrderItem(Context context){
		this(context, null);
	}
	
	private void initView(AttributeSet attrs){
		// Inflating with a null root gives the child no layout params from a parent, so explicit
		// MATCH_PARENT params centred in the parent are built and attached before addView.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_order_item, null);
		ViewUtils.inject(this, view);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(lp);
		addView(view, lp);
	}
	
	public void setItem(int icon, String des, int height){
		iconView.setImageResource(icon);
		desText.setText(des);
		setHeight(height);
	}
	
	/**
	 * Needs existing layout params, as when the tile is inflated inside a parent layout; on a
	 * freshly constructed, unattached tile getLayoutParams returns null.
	 */
	private void setHeight(int height){
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}
	
	public void setNum(String num){
		numContainer.setNum(num);
	}
}
