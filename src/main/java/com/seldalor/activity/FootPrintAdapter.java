/*
 * Binds MyFootPrintData items from ListBaseAdapter's items list into reused FootPrintItemView
 * rows. Row taps and checkbox taps reach a single ItemListener as positions. Delete mode is one
 * flag for the whole adapter and is passed to every row when it binds.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import com.seldalor.entity.MyFootPrintData;
import com.seldalor.userinfo.viewlog.view.FootPrintItemView;

public class FootPrintAdapter extends ListBaseAdapter<MyFootPrintData> {
    private boolean deleteMode = false;
    private ItemListener listener;


    /**
     * Redraws all rows so each one rebinds with the new mode.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setListener(ItemListener callback) {
        this.listener = callback;
    }

    public interface ItemListener {
        void onCheckClick(int position);

        void onItemClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a FootPrintItemView, because the cast below expects
        // that type.
        if (convertView == null) {
            convertView = new FootPrintItemView(parent.getContext());
        }
        FootPrintItemView viewHolder = (FootPrintItemView) convertView;
        viewHolder.bindData(items.get(position), deleteMode);

        // Both listeners are recreated on every bind, so the captured position matches the row's
        // current data after recycling. With no listener set, taps do nothing.
        viewHolder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }
    
}
