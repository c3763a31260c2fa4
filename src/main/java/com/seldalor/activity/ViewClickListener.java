package com.seldalor.activity;

import android.view.View;

/**
 * Declares click and long-click callbacks, each receiving the view involved.
 */
public interface ViewClickListener {
	
	 public abstract void onClick(View view);
	
	 public abstract void onLongClick(View view);
}
