/*
 * Action-sheet style dialog that lists string choices plus a cancel row and reports the tapped
 * index to a DialogInterface.OnClickListener. setItems stores the items and the listener and
 * rebuilds the rows. In full-width mode it also sizes the window to the screen width minus 20 dp
 * per side and anchors it to the bottom. Each row is tagged with its index; the single onClick
 * reads that tag, or uses -1 for the cancel row, notifies the listener and then dismisses.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;

public class IosChoiceDialog extends Dialog implements View.OnClickListener {
    private String[] items;
    private DialogInterface.OnClickListener choiceListener;
    private ViewGroup itemsContainer;
    private boolean bottomWidthFull;

    public IosChoiceDialog(Context mContext, boolean bottomFullWidth) {
        // The full-width flag picks the window style here and later chooses spacer versus divider
        // and whether the window is resized.
        super(mContext, bottomFullWidth ? R.style.MyDialogStyleBottom : R.style.MyDialogStyle);
        bottomWidthFull = bottomFullWidth;
        setContentView(R.layout.d_ios_choice);
        itemsContainer = (ViewGroup) this.findViewById(R.id.iTemsContainer);
    }

    @Override
    public void onClick(View v) {
        int choice = -1;
        switch (v.getId()) {
            case R.id.cancel:
                break;
            default:
                // Item rows carry their array index as an Integer tag set in createItemView; the
                // cancel row is matched by its id instead.
                choice = (Integer) v.getTag();
                break;
        }
        // Unlike CommonDialog, the listener is called before dismiss, with -1 meaning cancel.
        notifyChoice(choice);
        dismiss();
    }

    public void setItems(String[] items, DialogInterface.OnClickListener choiceListener) {
        this.items = items;
        this.choiceListener = choiceListener;
        // Null or empty items leave the container untouched and skip window sizing, though the
        // listener is still stored.
        if (this.items == null || this.items.length < 1) {
            return;
        }
        buildItems();
        WindowManager.LayoutParams attributes = DialogFactory.computeDialogParams(this, 0);
        if (bottomWidthFull) {
            // For example, a 1080 px wide screen at density 3 gives 1080 - 2 * 60 = 960 px.
            attributes.width = UIUtil.getScreenWidth(getContext()) - 2 * UIUtil.dip2px(getContext(), 20.0);
            attributes.gravity |= Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
    }

    private void buildItems() {
        itemsContainer.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            itemsContainer.addView(createItemView(i, false));
            if (i != items.length - 1) {// 不是最后一个添加分割线
                itemsContainer.addView(DialogFactory.createSplitLine(getContext(), 1));
            }
        }
        // A 12 px transparent spacer in full-width mode, or a divider of size 2 otherwise,
        // separates the items from cancel. Three items give seven children: item, line, item,
        // line, item, separator, cancel.
        itemsContainer.addView(bottomWidthFull ? createSpacer() : DialogFactory.createSplitLine(getContext(), 2));
        itemsContainer.addView(createCancelView());
    }

    private View createSpacer() {
        View v = new View(getContext());
        // The 12 passed here is in pixels, not dp.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 12);
        v.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        v.setLayoutParams(param);
        return v;
    }

    private View createItemView(int index, boolean isTop) {
        // The root of the item layout must be a TextView, because the view is cast to one below.
        View v = getLayoutInflater().inflate(R.layout.item_d_choice_time_days, itemsContainer, false);
        v.setOnClickListener(this);
        v.setTag(index);
        TextView tv = (TextView) v;
        tv.setText(items[index]);
        // buildItems always passes false for isTop, so every row it builds gets a plain white
        // background.
        if (isTop && index == 0) {
            v.setBackgroundResource(R.drawable.bg_white_2_top_corner);
        } else {
            v.setBackgroundColor(Color.WHITE);
        }
        return v;
    }

    private View createCancelView() {
        View v = getLayoutInflater().inflate(R.layout.item_d_choice_time_days, itemsContainer, false);
        // onClick reports -1 because of this cancel id; no tag is set on this row.
        v.setId(R.id.cancel);
        v.setOnClickListener(this);
        TextView tv = (TextView) v;
        tv.setText(getContext().getString(R.string.cancel));
        v.setBackgroundColor(Color.WHITE);
        return v;
    }

    private void notifyChoice(int which) {
        if (choiceListener != null) {
            choiceListener.onClick(this, which);
        }
    }
}
