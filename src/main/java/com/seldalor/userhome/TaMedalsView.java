/*
 * Shows a user's medals as a horizontal strip of images and opens a detail dialog when one is
 * tapped. The outer layout inflates its own layout and holds the medal list. The inner adapter
 * reads that list straight from the outer instance, so setMedalItems only swaps the reference and
 * asks the adapter to redraw. Each cell stores its medal as the image's tag, and the click handler
 * reads it back to fill a MedalDetailDialog, shown through the host Activity's fragment manager.
 */
package com.seldalor.userhome;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.common.HorizontalListView;
import com.seldalor.userhome.entity.MedalItem;

import java.util.List;

public class TaMedalsView extends LinearLayout {

    private HorizontalListView medalsList;
    private TaMedalsAdapter adapter;
    /**
     * Shared with the inner adapter; null means an empty strip, because getCount returns 0 for it.
     */
    private List<MedalItem> medalItems;

    public TaMedalsView(Context context) {
        super(context);
        initView(context);
    }

    public TaMedalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates into this view itself, with this as the attached root, and takes the list from the
     * result. With a null context neither the list nor the adapter is created.
     */
    private void initView(Context context) {
        if (context != null) {
            medalsList = (HorizontalListView) LayoutInflater.from(context).inflate(
                    R.layout.view_ta_medals, this).findViewById(R.id.medals_list);
            adapter = new TaMedalsAdapter();
            medalsList.setAdapter(adapter);
        }
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next redraw.
     * This needs the adapter from initView, which only exists if initView ran with a non-null
     * context.
     */
    public void setMedalItems(List<MedalItem> medalItemList) {
        this.medalItems = medalItemList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Dialog for one medal's name, picture and description. setMedalItem has to be called before
     * the dialog is shown.
     */
    public static class MedalDetailDialog extends DialogFragment {

        private MedalItem medalItem;

        public void setMedalItem(MedalItem medalItem) {
            this.medalItem = medalItem;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // With no medal the dialog closes at once. The state-loss-tolerant dismissal lets this
            // run even after the host has saved its state.
            if (medalItem == null) {
                dismissAllowingStateLoss();
                return null;
            }
            // The title bar is removed and the window background made transparent, so only the
            // inflated layout is drawn. The feature request has to come before any content is
            // added to the dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

            View view = inflater.inflate(R.layout.dialog_medal_detail, container);

            TextView medalName = (TextView) view.findViewById(R.id.medal_name);
            medalName.setText(medalItem.getName());

            ImageView medalImg = (ImageView) view.findViewById(R.id.medal_img);
            RequestManager.getImageRequest(getActivity()).startImageRequest(medalItem.getPicture(),
                    medalImg, ImageOptions.getAvatarOption(getActivity()));

            TextView medalDesc = (TextView) view.findViewById(R.id.medal_desc);
            medalDesc.setText(medalItem.getDescription());

            ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }

    /**
     * Adapter over the outer view's medalItems. Every item id is 0, and getItem reads the list
     * directly without a null check.
     */
    class TaMedalsAdapter extends BaseAdapter {

        private TaMedalsAdapter() {
        }

        @Override
        public int getCount() {
            return medalItems == null ? 0 : medalItems.size();
        }

        @Override
        public Object getItem(int position) {
            return medalItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell stores its ImageView as its own tag, so reuse skips findViewById. New cells
            // are inflated unattached so that the list can add them itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_medal,
                        parent, false);
                convertView.setTag(convertView.findViewById(R.id.medal_img));
            }
            ImageView medalImg = (ImageView) convertView.getTag();
            // The image's tag is replaced with the current medal on every bind. A reused cell
            // therefore opens the medal it now shows: a cell recycled for position 3 reads medal
            // 3, not its earlier one.
            medalImg.setTag(medalItems.get(position));
            RequestManager.getImageRequest(getContext()).startImageRequest(medalItems.get(position).getPicture(), medalImg, ImageOptions.getAvatarOption(getContext()));
            // A new listener is set on each bind. The click path casts the view's context to
            // Activity, so this view has to sit in an Activity window.
            medalImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEventCount(getContext(),"seller_feed_user_medal");
                    MedalItem medalItem = (MedalItem) v.getTag();
                    MedalDetailDialog medalDetailDialog = new MedalDetailDialog();
                    medalDetailDialog.setMedalItem(medalItem);
                    medalDetailDialog.show(((Activity) getContext()).getFragmentManager(), "detail");
                }
            });
            return convertView;
        }
    }
}
