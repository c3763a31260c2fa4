/*
 * Renders address rows in a list and forwards taps on each row to one registered callback,
 * identifying the row by its adapter position. Each row is an AddressItemView, reused when the
 * list supplies a recycled view. Every call rebinds the row's data and replaces all four click
 * listeners, so a reused view never reports the position it showed before.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.address.view.AddressItemView;

public class AddressAdapter extends BaseListAdapter<AddressListItem> {

    /**
     * Optional listener. Each click handler checks it for null at click time, so taps before
     * setCallback is called are ignored.
     */
    private Callback callback;

    public AddressAdapter() {
        super(null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AddressItemView(parent.getContext());
        }

        AddressItemView itemView = (AddressItemView) convertView;

        itemView.getDefaultCb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onDefaultClick(position);
            }
        });

        itemView.getEditTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onEditClick(position);
            }
        });

        itemView.getDeleteTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onDeleteClick(position);
            }
        });

        // Binds the item at the same index the listeners report, so a callback's position indexes
        // into the same items list.
        itemView.bind(items.get(position));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemClick(position);
            }
        });

        return convertView;
    }

    public interface Callback {
        void onDefaultClick(int position);

        void onEditClick(int position);

        void onDeleteClick(int position);

        void onItemClick(int position);
    }
}
