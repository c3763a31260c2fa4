/*
 * Renders each bonus as a checkbox row and keeps which rows can be used in step with the amount
 * still to pay. setPayAmount stores that amount and redraws the list. getView disables any bonus
 * whose limit is above that amount, and disables every bonus when nothing is left to pay. A row
 * that was checked and gets disabled is reported as unchecked through BonusSelectListener, so the
 * owner can drop it from its selection.
 */
package com.seldalor.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;

public class BonusAdapter extends ListBaseAdapter<BonusListItem> {
    /**
     * Amount still to pay, set by setPayAmount; at 0 every row in getView is disabled.
     */
    private double payAmount = 0;
    private BonusSelectListener listener;

    public interface BonusSelectListener {
        void onBonusChecked(int position, boolean checked);
    }

    public void setPayAmount(double stillNeedPay) {
        this.payAmount = stillNeedPay;
        notifyDataSetChanged();
    }

    public void setSelectListener(BonusSelectListener callback) {
        this.listener = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_attrvalues_grid, parent, false);
        }
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.you_rb);
        // The listener is attached again on every bind because rows are reused. It reports the
        // checkbox state after the click, keyed by this row's position.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBonusChecked(position, ((CheckBox) v).isChecked());
                }
            }
        });
        BonusListItem bonusListItem = items.get(position);
        // The row is re-enabled first so that a recycled view disabled for another bonus starts
        // clean before the limit check below.
        cb.setEnabled(true);
        cb.setChecked(bonusListItem.isChecked());
        cb.setText(BonusListEntity.Op.getDesc(parent.getContext(), bonusListItem));
        // Example: a limit of 100 with 80 left to pay disables the row, and so does any limit once
        // payAmount is 0. A disabled row that is still checked is reported as unchecked during
        // binding.
        if (bonusListItem.getLimitAmountDouble() > payAmount || payAmount == 0) {
            cb.setEnabled(false);
            if (bonusListItem.isChecked() && listener != null) {
                listener.onBonusChecked(position, false);
            }
        }
        return convertView;
    }
}
