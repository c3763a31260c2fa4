/*
 * Inflates the chat-related layout and makes its wander entry open WanderListActivity, gated on
 * login.
 */
package com.easemob.chatui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.PageHelper;
import com.seldalor.message.wander.WanderListActivity;

public class ChatBbsRelatedView extends LinearLayout {

	private LinearLayout mWanderMsgLayout;

	public ChatBbsRelatedView(Context context) {
		this(context, null);
	}

	/**
	 * initView must run before initListener, because the listener is attached to the layout found
	 * during inflation.
	 */
	public ChatBbsRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.view_chat_related_view, this);
		mWanderMsgLayout = (LinearLayout) view.findViewById(R.id.wanderLayout);
	}
	
	private void initListener(){
		mWanderMsgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity starts only when requireLogin returns true; otherwise the click
				// does nothing here.
				if (PageHelper.requireLogin(getContext())) {
					Intent intent = new Intent(getContext(), WanderListActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
	}
}
