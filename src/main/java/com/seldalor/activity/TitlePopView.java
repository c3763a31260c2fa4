/*
 * Base for drop-down popup menus. Subclasses put item views into itemViews, and the constructor
 * lays them out under an arrow image inside a bubble background. The constructor calls initItems
 * before initContentView, so the items must exist by then. Taps outside the bubble and the menu
 * key close the window. A tap on an item closes it, then passes the item's String tag to
 * onItemSelected and the optional listener. showAtAnchor places the popup below an anchor view and
 * sets the side the arrow sits on.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TitlePopView extends PopupWindow implements
		View.OnClickListener {
	public interface OnItemClickListener {
		void onItemClick(View view, String tag);
	}

	private String divideTag = "divide";
	/**
	 * Offset that showAtAnchor scales with UIUtil.getScaleSize to shift the popup left of the
	 * anchor; subclasses may change it before showing.
	 */
	protected int anchorOffsetDp = 230;
	public Context context;
	private ImageView arrowImage;
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;

	/**
	 * Filled by initItems. Each view's tag must be a String or null, because the tag is cast to
	 * String for dividers and clicks.
	 */
	public List<View> itemViews;
	protected OnItemClickListener itemClickListener;
	protected View anchorView;

	public TitlePopView(Context context) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		itemViews = new ArrayList<View>();
		// initItems runs from this constructor, before a subclass's own field initializers and
		// constructor body. It therefore cannot rely on subclass fields set there.
		initItems();
		initContentView(context);
	}

	public abstract void initItems();

	public abstract void onItemSelected(View view, String tag);

	protected void initContentView(Context context) {
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setOutsideTouchable(true);
		setFocusable(true);
		// This background drawable, together with outside-touchable and focusable, lets outside
		// taps and the back key close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		rootLayout = new LinearLayout(context);
		rootLayout.setFocusableInTouchMode(true);
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout mShapLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams shapLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mShapLayout.setLayoutParams(shapLayoutParams);
		arrowImage = new ImageView(context);
		RelativeLayout.LayoutParams sharpViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowImage.setLayoutParams(sharpViewParams);
		arrowImage.setBackgroundResource(R.drawable.ic_menu_item_sharp);
		// Alpha 220 of 255 makes the arrow slightly see-through, like the bubble below.
		arrowImage.getBackground().setAlpha(220);
        mShapLayout.addView(arrowImage);
        rootLayout.addView(mShapLayout);
        
        contentLayout = new LinearLayout(context);
		contentLayout.setFocusableInTouchMode(true);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(param);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.ic_more_bubbles);
		contentLayout.getBackground().setAlpha(220);
		
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event)
            {
              final boolean onTouch;
              // When UIUtil.isInMyView reports the event inside contentLayout, the touch is left
              // unhandled for the items. Otherwise the popup closes and the touch is consumed.
              if (UIUtil.isInMyView(event, contentLayout))
              {
                onTouch = false;
              }
              else
              {
                TitlePopView.this.dismiss();
                onTouch = true;
              }
              return onTouch;
            }
          });
		
        rootLayout.setOnKeyListener(new View.OnKeyListener()
        {
          public boolean onKey(View view, int keyCode, KeyEvent event)
          {
            boolean handled = false;
            // Only a MENU key-down while the popup is showing is consumed; other keys pass on.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
              DebugLog.d("AbsTitlePopView", "onKeyDown");
              if ((keyCode == KeyEvent.KEYCODE_MENU) && (TitlePopView.this.isShowing()))
              {
            	TitlePopView.this.dismiss();
                handled = true;
              }
            }
            return handled;
          }
        });
        
     // add item and divider to menu
        for (int i = 0;; i++) {
          // The loop has no condition and ends here once every item is added, then attaches the
          // bubble and sets the content view. With no items, an empty bubble is attached.
          if (i >= itemViews.size())
          {
        	contentLayout.invalidate();
        	rootLayout.addView(contentLayout);
            setContentView(rootLayout);
            return;
            
          }
          // The first item gets no divider. Each later item follows a divider tagged with the
          // item's tag plus "divide", so tag "share" gives "sharedivide".
          if (i == 0)
          {
        	  contentLayout.addView(itemViews.get(0));
        	itemViews.get(0).setOnClickListener(this);
          }
          else
          {
        	contentLayout.addView(createDivider((String)itemViews.get(i).getTag()));
        	contentLayout.addView(itemViews.get(i));
          	itemViews.get(i).setOnClickListener(this);
          }
        }
	}
	
	public void onClick(View view)
    {
      // Dismiss runs before the callbacks, so the popup is already closed when they run.
      dismiss();
      onItemSelected(view, (String)view.getTag());
      if (this.itemClickListener != null)
        this.itemClickListener.onItemClick(view, (String)view.getTag());
    }
    
    public void setAnthorView(View anchorView)
    {
      this.anchorView = anchorView;
    }
    
    public void showAtAnchor(View anthor, boolean isRight)
    {
      // A null anchor shows nothing.
      if (anthor != null)
      {
        // Shifts the popup left by the scaled anchorOffsetDp minus the anchor width, then by a
        // further 20 scaled. Example: with scaled values 690 and 60 and an anchor 120 wide, xoff =
        // -(690 - 120) - 60 = -630.
        int xoff = -(UIUtil.getScaleSize(this.context, this.anchorOffsetDp) - anthor.getWidth()) - UIUtil.getScaleSize(this.context, 20);
        updateArrowAlign(anthor, isRight);
        showAsDropDown(anthor, xoff, 0);
      }
    }
    
    private void updateArrowAlign(View anthor, boolean isRight)
    {
      // Edits the arrow's existing params in place. isRight pins the arrow to the right edge,
      // otherwise to the left, with a margin scaled from 20 on that side.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.arrowImage.getLayoutParams();
      if (isRight) {
    	  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	  layoutParams.rightMargin = UIUtil.getScaleSize(this.context, 20);
      } else{
    	  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	  layoutParams.leftMargin = UIUtil.getScaleSize(this.context, 20);
      }
      
    }
    
    public ImageView createDivider(String tag) {
		ImageView imageView = new ImageView(this.context);
		imageView.setTag(tag + divideTag);
		imageView.setBackgroundResource(R.drawable.menu_item_divider);
		return imageView;
	}	
    
	/**
	 * Unlike the constructor loop, this always puts a divider before the item, even when the item
	 * is first; the item is not added to itemViews.
	 */
	public void addItem(View item) {
		View divide = createDivider((String) item.getTag());
		contentLayout.addView(divide);
		contentLayout.addView(item);
		item.setOnClickListener(this);
	}
}
