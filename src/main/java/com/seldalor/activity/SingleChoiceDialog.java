/*
 * Confirm-button dialog whose body is a ListView of radio-button rows. setItems stores the items
 * and starting selection, and every show copies them into the adapter. Tapping a row changes only
 * the adapter's checked position. Confirm reads that position back into choicedPos and passes it
 * to the parent's handling. dismiss drops the activity reference.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 带按钮的单选对话框
 */

public class SingleChoiceDialog extends CommonDialog {
    private ListView listView;
    private SingleChoiceAdapter adapter;
    /**
     * -1 means no selection. show restores this value, so a row tapped but not confirmed is
     * discarded the next time the dialog opens.
     */
    int choicedPos = -1;
    String[] items;
    Activity activity;

    public SingleChoiceDialog(Activity context, int theme) {
        super(context, theme);
        activity = context;
        // The list is built and set as content in the constructor, so the dialog body exists
        // before items are given.
        initListView(context);
    }

    public SingleChoiceDialog(Activity context) {
        this(context, R.style.MyDialogStyle);
    }

    /**
     * The incoming which value is replaced by the checked row index, which may be -1 when nothing
     * was picked.
     */
    @Override
    protected void handleConfirm(int which) {
        choicedPos = adapter.getCheckedPosition();
        super.handleConfirm(choicedPos);
    }

    @Override
    public void show() {
        // Created on the first show and reused after that, so the activity reference is only
        // needed on that first call.
        if (adapter == null) {
            adapter = new SingleChoiceAdapter(activity);
            listView.setAdapter(adapter);
        }
        adapter.setCheckedPosition(choicedPos);
        adapter.setItems(items);
        super.show();
    }

    @Override
    public void dismiss() {
        // Later shows keep using the adapter created on the first show.
        activity = null;
        super.dismiss();
    }

    public void setItems(String[] items, int choicedPos) {
        this.items = items;
        this.choicedPos = choicedPos;
    }

    private void initListView(Context context) {
        listView = new ListView(context);
        listView.setDivider(null);
        setContentView(listView);
    }

    class SingleChoiceAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;
        String[] items;
        int checkedPos = -1;

        @Override
        public Object getItem(int i) {
            return getItemText(i);
        }

        public SingleChoiceAdapter(Context context) {
            this.context = context;
            this.inflater = ((Activity)this.context).getLayoutInflater();
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        public String getItemText(int i) {
            // Returns null for an index outside the array. It is reached only through getView and
            // getItem, after items has been set.
            return (i < 0 || i >= items.length) ? null : items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChoiceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_single_choice, null);
                holder = new ChoiceViewHolder();
                holder.infoText = (TextView)convertView.findViewById(R.id.infoTv);
                holder.radioButton = (RadioButton)convertView.findViewById(R.id.radioBt);
                convertView.setTag(holder);
            } else {
                holder = (ChoiceViewHolder)convertView.getTag();
            }
            holder.infoText.setText(getItemText(position));
            holder.radioButton.setChecked(position == checkedPos);
            // The whole row is the click target. Its tag holder records the position on every
            // bind, so a recycled row reports the position it now shows.
            convertView.setOnClickListener(this);
            holder.position = position;

            return convertView;
        }

        @Override
        public void onClick(View v) {
            ChoiceViewHolder depHolder = (ChoiceViewHolder)v.getTag();
            if (checkedPos != depHolder.position) {// 选中项改变才刷新
                checkedPos = depHolder.position;
                notifyDataSetChanged();
            }
        }

        public int getCheckedPosition() {
            return checkedPos;
        }

        /**
         * Does not refresh the list itself; show calls setItems right after, and that call
         * refreshes it.
         */
        public void setCheckedPosition(int choicedPosition) {
            checkedPos = choicedPosition;
        }

    }

    class ChoiceViewHolder {
        TextView infoText;
        RadioButton radioButton;
        int position;
    }

}
