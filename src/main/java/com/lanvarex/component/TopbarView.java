/*
 * A title bar inflated from a layout with a left back area, a title beside it, a centered title
 * with an underline, refresh and more icons, and a progress bar; each setter toggles the
 * visibility or content of one child. Taps on the left title area go to BackListener.onBack, as do
 * taps on the left icon once setBackIconEnable(true) has attached the listener; taps on the
 * refresh icon go to OnRefreshCallback.onRefresh, and both listeners are optional. showLoading and
 * showRefresh swap the progress bar and the refresh icon.
 */
package com.lanvarex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.R;

import unnamed.OnRefreshCallback;
import android.text.TextUtils;

public class TopbarView extends LinearLayout implements View.OnClickListener {

	private OnRefreshCallback onRefreshListener;
	private BackListener mOnbackInterface;
	private Context mContext;
	private LinearLayout view_topbar_l_title;
	private ImageView view_topbar_left_icon;
	private ImageView view_topbar_left_image;
	private TextView view_topbar_title;// 返回按钮旁边的文字
	private ImageView view_topbar_refresh;// 刷新按钮
	private ImageView view_topbar_more;
	private LinearLayout view_topbar_left_image_layout;// 返回图片布局
	private ProgressBar loadingProgress;// 进度条
 	private TextView view_topbar_title_center;// 中间的标题
 	private View view_topbar_title_center_line;
 
	public TopbarView(Context c, AttributeSet attrs) {
		super(c, attrs);
		mContext = c;
		init();
	}

	public TopbarView(Context c) {
		super(c);
		mContext = c;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_topbar,
				null);
		view_topbar_l_title = (LinearLayout) v
				.findViewById(R.id.view_topbar_l_title);
		view_topbar_left_icon = (ImageView) v
				.findViewById(R.id.view_topbar_left_icon);
		view_topbar_left_image = (ImageView) v
				.findViewById(R.id.view_topbar_left_image);
		view_topbar_title = (TextView) v.findViewById(R.id.view_topbar_title);
		view_topbar_refresh = (ImageView) v
				.findViewById(R.id.view_topbar_refresh);
		view_topbar_more = (ImageView) v.findViewById(R.id.view_topbar_more);

		view_topbar_left_image_layout = (LinearLayout) v
				.findViewById(R.id.view_topbar_left_image_layout);
		// The left icon gets its click listener only in setBackIconEnable, not here.
		view_topbar_l_title.setOnClickListener(this);
		view_topbar_refresh.setOnClickListener(this);
		view_topbar_more.setOnClickListener(this);
		loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progress);
		view_topbar_title_center = (TextView) v
				.findViewById(R.id.view_topbar_title_center);
		view_topbar_title_center_line = (View) v
				.findViewById(R.id.view_topbar_title_center_line);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(v, p);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_topbar_l_title) {
			if (mOnbackInterface != null) {
				mOnbackInterface.onBack();
			}
		} else if (v.getId() == R.id.view_topbar_refresh) {// 刷新
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
		} else if (v.getId() == R.id.view_topbar_left_icon) {
			if (mOnbackInterface != null) {
				mOnbackInterface.onBack();
			}
		}
	}

	public void setCenterTitleEnable(boolean flag){
		if(flag){
			view_topbar_title_center.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the centered title's space, so the other children do not shift.
			view_topbar_title_center.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setCenterTitleLineEnable(boolean flag){
		if(flag){
			view_topbar_title_center_line.setVisibility(View.VISIBLE);
		}else{
			view_topbar_title_center_line.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setCenterTitleStyle(int textsize,int textheight,String text){
		// The size goes through TextView.setTextSize(float), which takes scaled pixels, while
		// setHeight takes pixels.
		view_topbar_title_center.setTextSize(textsize);
		view_topbar_title_center.setHeight(textheight);
		view_topbar_title_center.setText(text);
	}

	public void setBackIconEnable(boolean flag) {
		if (flag) {
			view_topbar_left_icon.setVisibility(View.VISIBLE);
			view_topbar_left_icon.setClickable(true);
			// Attaching the listener here routes taps on the icon through onClick to onBack.
			view_topbar_left_icon.setOnClickListener(this);
		} else {
			view_topbar_left_icon.setVisibility(View.INVISIBLE);
			view_topbar_left_icon.setClickable(false);
		}
	}

	public void setBackIconResource(int resId) {
		// A resource id of -1 hides the icon instead of setting an image; this icon is made
		// INVISIBLE and keeps its space, while the other image setters below use GONE.
		if (-1 != resId) {
			view_topbar_left_icon.setImageResource(resId);
		} else {
			view_topbar_left_icon.setVisibility(View.INVISIBLE);
		}
	}

	public void setBackImageEnable(boolean flag) {
		if (flag) {
			view_topbar_left_image_layout.setVisibility(View.VISIBLE);
		} else {
			view_topbar_left_image_layout.setVisibility(View.GONE);
		}
	}

	public void setBackImageResource(int resId) {
		if (-1 != resId) {
			view_topbar_left_image.setImageResource(resId);
		} else {
			view_topbar_left_image.setVisibility(View.GONE);
		}
	}

	public void setBackTextviewEnable(boolean flag) {
		if (flag) {
			view_topbar_title.setVisibility(View.VISIBLE);
		} else {
			view_topbar_title.setVisibility(View.GONE);
		}
	}

	public void setBackTextview(String text) {
		// Null or empty text hides the title; setting text later does not show it again, which
		// takes setBackTextviewEnable(true).
		if (!TextUtils.isEmpty(text)) {
			view_topbar_title.setText(text);
		} else {
			view_topbar_title.setVisibility(View.GONE);
		}
	}

	public void setRefreshIconEnable(boolean flag) {
		if (flag) {
			view_topbar_refresh.setVisibility(View.VISIBLE);
		} else {
			view_topbar_refresh.setVisibility(View.GONE);
		}
	}

	public void setRefreshIconResource(int resId) {
		if (-1 != resId) {
			view_topbar_refresh.setImageResource(resId);
		} else {
			view_topbar_refresh.setVisibility(View.GONE);
		}
	}

	public void setMoreIconEnable(boolean flag) {
		if (flag) {
			view_topbar_more.setVisibility(View.VISIBLE);
		} else {
			view_topbar_more.setVisibility(View.GONE);
		}
	}

	public void setMoreIconResource(int resId) {
		if (-1 != resId) {
			view_topbar_more.setImageResource(resId);
		} else {
			view_topbar_more.setVisibility(View.GONE);
		}
	}

	/**
	 * With clickable set to false, the left title area no longer delivers clicks, so onBack is not
	 * called from it.
	 */
	public void setLenable(boolean flag) {
		view_topbar_l_title.setClickable(flag);
		view_topbar_l_title.setFocusable(flag);
	}

	public TopbarView.BackListener getmOnbackInterface() {
		return mOnbackInterface;
	}

	/**
	 * 添加返回键监听
	 */
	public void setmOnbackInterface(BackListener mOnbackInterface) {
		this.mOnbackInterface = mOnbackInterface;
	}

	public static interface BackListener {
		public void onBack();
	}

	public OnRefreshCallback getOnRefreshListener() {
		return onRefreshListener;
	}

	/**
	 * 添加刷新监听
	 */
	public void setOnRefreshListener(OnRefreshCallback onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void showLoading() {
		loadingProgress.setVisibility(View.VISIBLE);
		// The progress bar takes the refresh icon's place while loading; showRefresh reverses
		// this.
		view_topbar_refresh.setVisibility(View.GONE);
	}

	public void showRefresh() {
		loadingProgress.setVisibility(View.GONE);
		view_topbar_refresh.setVisibility(View.VISIBLE);
	}
}
