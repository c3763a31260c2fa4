/*
 * Compound title bar that inflates center_view_topbar into itself at full width. It keeps
 * references to the back area, left and center titles, subtitle, refresh, more, recharge, top-up
 * and withdrawal views. The host sets listener interfaces, and onClick matches the clicked view's
 * id and forwards the click to the matching listener, skipping any listener that is null. The
 * setters toggle visibility or content, and the image setters treat -1 as a request to hide the
 * view instead of loading a resource. setCartCoutTarget drives a count badge on the more target,
 * creating the BadgeView on its first visible call and reusing it afterwards.
 */
package com.lanvarex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import unnamed.OnRefreshListener;
import android.text.TextUtils;

public class CenterTopbarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Root of the inflated bar. setTopViewBackColor paints it, and it is public so hosts can reach
	 * it directly.
	 */
	public RelativeLayout rl_topview;

	private Context mContext;
	public ImageView view_topbar_left_icon;
	private ImageView view_topbar_left_image;
	private TextView view_topbar_title;
	public TextView view_topbar_center_title;
	public TextView view_topbar_subtitle;
	private LinearLayout view_topbar_l_title;
	private ImageView view_topbar_refresh;
	public ImageView view_topbar_more;
	public RelativeLayout rlMoreTarget;
	ImageView ivMoreTarget;
	private TextView right2Recharge;
	private TextView topupTextView;
	private TextView withdrawalTextView;

	private ProgressBar loadingProgress;
	/**
	 * These listeners stay null until the host sets them. onClick checks each one, so a click on a
	 * view with no listener does nothing.
	 */
	private OnBackListener mOnbackInterface;
	private OnRefreshListener onRefreshListener;
	private OnMoneyListener mOnMoneyListener;
	private OnRechargeListener onRecharge;
	private OnSpinnerSelectedListener mOnSpinnerSelectedListener;
	private LinearLayout view_topbar_left_image_layout;

	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
			if (mOnSpinnerSelectedListener!=null) {
				mOnSpinnerSelectedListener.onItemSelected(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	public void setRight2RechargeText(int id) {
		right2Recharge.setText(id);
	}
	
	/**
	 * Used when the bar is declared in XML. Both constructors store the context before init, which
	 * needs it to inflate.
	 */
	public CenterTopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CenterTopbarView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Stays null until setCartCoutTarget is called with blShow true. The hide branch checks for
	 * null before touching it.
	 */
	BadgeView badge;
	/**
	 * 初始化视图
	 */
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.center_view_topbar, null);
		rl_topview = (RelativeLayout) v.findViewById(R.id.rl_topview);
		view_topbar_l_title = (LinearLayout) v.findViewById(R.id.view_topbar_l_title); 
		view_topbar_left_icon = (ImageView) v
				.findViewById(R.id.view_topbar_left_icon); 
		view_topbar_left_image = (ImageView) v
				.findViewById(R.id.view_topbar_left_image);
		view_topbar_title = (TextView) v.findViewById(R.id.view_topbar_title);
		view_topbar_center_title = (TextView) v
				.findViewById(R.id.view_topbar_center_title);
		view_topbar_refresh = (ImageView) v
				.findViewById(R.id.view_topbar_refresh);
		view_topbar_more = (ImageView) v.findViewById(R.id.view_topbar_more);
		rlMoreTarget = (RelativeLayout) v.findViewById(R.id.rlMoreTarget);
		ivMoreTarget = (ImageView) v.findViewById(R.id.ivMoreTarget);
		view_topbar_left_image_layout = (LinearLayout) v
				.findViewById(R.id.view_topbar_left_image_layout);
		// Only the left title area, refresh, more, recharge, top-up and withdrawal views get this
		// listener. view_topbar_left_icon gets none here.
		view_topbar_l_title.setOnClickListener(this);
		view_topbar_refresh.setOnClickListener(this);
		view_topbar_more.setOnClickListener(this);
 		loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progress);
		view_topbar_subtitle = (TextView) v.findViewById(R.id.view_topbar_subtitle);
		right2Recharge = (TextView) v.findViewById(R.id.right2_recharge);
		right2Recharge.setOnClickListener(this);
		topupTextView = (TextView) v.findViewById(R.id.top_up);
		withdrawalTextView = (TextView) v.findViewById(R.id.withdrawal);
		topupTextView.setOnClickListener(this);
		withdrawalTextView.setOnClickListener(this);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(v, p);
	}
	
	/**
	 * Takes a packed ARGB color value, not a resource id, since it goes straight to
	 * setBackgroundColor.
	 */
	public void setTopViewBackColor(int colorId) {
		rl_topview.setBackgroundColor(colorId);
	}

	public void setSpinnerSelected(int position) {
	}

	/**
	 * Dispatches by view id. The top-up view sends onMoney(1) and the withdrawal view sends
	 * onMoney(2) to the same listener, while right2_recharge uses the separate OnRechargeListener.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.view_topbar_l_title) {
			if (mOnbackInterface != null) {
				mOnbackInterface.onBack();
			}
		} else if (v.getId() == R.id.view_topbar_refresh) {
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
		} else if (v.getId() == R.id.top_up) {//充值
			if (mOnMoneyListener != null) {
				mOnMoneyListener.onMoney(1);
			}
		}  else if (v.getId() == R.id.right2_recharge) {//充值
			if (onRecharge != null) {
				onRecharge.onRecharge();
			}
		} else if (v.getId() == R.id.withdrawal) {//提现
			if (mOnMoneyListener != null) {
				mOnMoneyListener.onMoney(2);
			}
		}
	}
	/**
	 * 设置左上角图标是否可见
	 * **/
	public void setBackIconEnable(boolean flag) {
		if (flag) {
			view_topbar_left_icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike most toggles here, keeps the icon's space in the layout.
			view_topbar_left_icon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置返回图标图片
	 * **/
	public void setBackIconResource(int resource) {
    	// -1 hides the icon. A real resource sets the image but does not make visible an icon
    	// hidden by an earlier -1 call.
    	if (-1 != resource) {
			view_topbar_left_icon
			.setImageResource(resource);
		} else {
			view_topbar_left_icon.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置左上角图片是否可见
	 * **/
	public void setBackImageEnable(boolean flag) {
		if (flag) {
			view_topbar_left_image_layout.setVisibility(View.VISIBLE);
		} else {
			// GONE on the wrapping layout hides the whole left image group and frees its space.
			view_topbar_left_image_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置副标题
	 * **/
	public void setSubtitle(CharSequence value) { 
		// Makes the subtitle visible for any value, including null or empty text.
		view_topbar_subtitle.setText(value); 
		view_topbar_subtitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置左上角点击的背景图片
	 * **/
	public void setBackImageResource(int resource) {
    	if (-1 != resource) {
			view_topbar_left_image
			.setImageResource(resource);
		} else {
			view_topbar_left_image.setVisibility(View.GONE);
		}
	} 
	
	/**
	 * 设置是否返回TextView可见
	 * **/
	public void setBackTextviewEnable(boolean flag) {
		if (flag) {
			view_topbar_title.setVisibility(View.VISIBLE);
		} else {
			view_topbar_title.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置TextView文本
	 * **/
	public void setBackTextview(String text) {
		// Null or empty text hides the title and leaves its old text. Non-empty text is set but
		// does not undo a hide from an earlier call.
		if (!TextUtils.isEmpty(text)) {
			view_topbar_title.setText(text);
		} else {
			view_topbar_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否中间TextView可见
	 * **/
	public void setTitleTextviewEnable(boolean flag) {
		if (flag) {
			view_topbar_center_title.setVisibility(View.VISIBLE);
		} else {
			view_topbar_center_title.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置TextView文本
	 * **/
	public void setTitleTextview(String text) {
		// Same rule as setBackTextview, applied to the center title.
		if (!TextUtils.isEmpty(text)) {
			view_topbar_center_title.setText(text);
		} else {
			view_topbar_center_title.setVisibility(View.GONE);
		}
	} 

	public void setSpinnerEnable(boolean flag) { 

	}

	public void setSpinnerData(ArrayList<String> list) {
		ArrayList<String> da = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			da.add(list.get(i));
		}

	}
	/**
	 * 设置Refresh是否可见
	 * **/
	public void setRefreshIconEnable(boolean flag) {
		if (flag) {
			view_topbar_refresh.setVisibility(View.VISIBLE);
		}else{
			view_topbar_refresh.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置Refresh图片内容
	 * **/
	public void setRefreshIconResource(int resource) {
    	// Same -1 rule as setBackIconResource, but here the refresh icon is removed from the
    	// layout with GONE.
    	if (-1 != resource) {
			view_topbar_refresh.setImageResource(resource);
		} else {
			view_topbar_refresh.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置More是否可见
	 * **/
	public void setMoreIconEnable(boolean flag) {
		if (flag) {
			view_topbar_more.setVisibility(View.VISIBLE);
		}else{
			view_topbar_more.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置More图片内容
	 * **/
	public void setMoreIconResource(int resource) {
    	if (-1 != resource) {
			view_topbar_more.setImageResource(resource);
		} else {
			view_topbar_more.setVisibility(View.GONE);
		}
	}
	//充值
	public void setRightRechargeEntable(boolean flag) {
		if (flag) {
			right2Recharge.setVisibility(View.VISIBLE);
		} else {
			right2Recharge.setVisibility(View.GONE);
		}
	}

	//充值
	public void setTopUpEntable(boolean flag) {
		if (flag) {
			topupTextView.setVisibility(View.VISIBLE);
		} else {
			topupTextView.setVisibility(View.GONE);
		}
	}
	//充值
	public void setTopUpText(String text) {
		// Changes only the text; visibility stays as setTopUpEntable left it.
		topupTextView.setText(text);
	}
	//提现
	public void setDrawWidthEnable(boolean flag) {
		if (flag) {
			withdrawalTextView.setVisibility(View.VISIBLE);
		} else {
			withdrawalTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置左上角点击的文本是否触发点击事件
	 * **/
	public void setLenable(boolean flag) {
		// With flag false the area stops receiving clicks, so onClick never reaches the back
		// listener through it.
		view_topbar_l_title.setClickable(flag);
		view_topbar_l_title.setFocusable(flag);
	}
	
	public OnBackListener getmOnbackInterface() {
		return mOnbackInterface;
	}

	public void setmOnbackInterface(OnBackListener mOnbackInterface) {
		this.mOnbackInterface = mOnbackInterface;
	}

	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}
	
	/**
	 * Replaces the refresh icon with the progress bar, and showRefresh swaps them back. Either
	 * call overrides what setRefreshIconEnable set.
	 */
	public void showLoading(){
		loadingProgress.setVisibility(View.VISIBLE);
		view_topbar_refresh.setVisibility(View.GONE);
	}
	public void showRefresh(){
		loadingProgress.setVisibility(View.GONE);
		view_topbar_refresh.setVisibility(View.VISIBLE);
	}
	
	/**
	 * onMoney receives 1 for the top-up view and 2 for the withdrawal view.
	 */
	public interface OnMoneyListener {
		void onMoney(int money);
	}
	public interface OnBackListener {
		public void onBack();
		
	}
	
	public interface OnSpinnerSelectedListener {
		public void onItemSelected(int position);
	}
	
	public OnSpinnerSelectedListener getmOnSpinnerSelectedListener() {
		return mOnSpinnerSelectedListener;
	}

	public void setmOnSpinnerSelectedListener(
			OnSpinnerSelectedListener mOnSpinnerSelectedListener) {
		this.mOnSpinnerSelectedListener = mOnSpinnerSelectedListener;
	}

	public OnMoneyListener getmOnMoneyListener() {
		return mOnMoneyListener;
	}

	public void setmOnMoneyListener(OnMoneyListener mOnMoneyListener) {
		this.mOnMoneyListener = mOnMoneyListener;
	}
	
	public OnRechargeListener getOnRecharge() {
		return onRecharge;
	}

	public void setOnRecharge(OnRechargeListener onRecharge) {
		this.onRecharge = onRecharge;
	}

	public interface OnRechargeListener{
		void onRecharge();
	}
	
	public void setCartCoutTarget(int targetValue,int resource,boolean blShow){
		rlMoreTarget.setVisibility(View.VISIBLE);
		if(-1 != resource){
			ivMoreTarget.setImageResource(resource);
		}else {
			ivMoreTarget.setVisibility(View.GONE);
		}
		if(blShow){
			rlMoreTarget.setVisibility(View.VISIBLE);
			ivMoreTarget.setVisibility(View.VISIBLE);
			// Created once and attached to rlMoreTarget; later calls reuse it.
			if(badge==null){
				badge= new BadgeView(mContext, rlMoreTarget);
			}
			// Counts above 99 are capped, so 150 shows "99+". A count of 0 hides the badge, and
			// any other value, such as 5 or -3, is shown as written.
			if(targetValue>99){
				badge.setText("99+");
				badge.setVisibility(View.VISIBLE);
				badge.show();
			}else{
				if(targetValue==0){
					badge.setText(""+targetValue);
					badge.setVisibility(View.GONE);
				}else{
					badge.setText(""+targetValue);
					badge.setVisibility(View.VISIBLE);
					badge.show();
				}
			}
		}else{
			rlMoreTarget.setVisibility(View.GONE);
			ivMoreTarget.setVisibility(View.GONE);
			if(badge!=null){
				badge.setVisibility(View.GONE);
			}
		}
	}
	
}
