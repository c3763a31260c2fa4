/*
 * List adapter that renders one row per ClearanceData record. Each row shows the name and id-card
 * number, a review status with its colour, and the front and back id-card images or add
 * placeholders. It adds the review note when the record is not approved. The list is held by
 * reference and can be swapped with setClearanceList, which redraws the list.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.ClearanceData;

import java.util.ArrayList;

public class ClearanceAdapter extends BaseAdapter {
    private Context                   context;
    private ArrayList<ClearanceData> clearanceList;
    public ClearanceAdapter(Context mContext,ArrayList<ClearanceData> clearanceList){
        this.context = mContext;
        this.clearanceList = clearanceList;
    }
    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (clearanceList!=null && !clearanceList.isEmpty()){
            return clearanceList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused; the ViewHolder is
        // attached as the tag but never read back.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.item_list_clearance, parent,false);
        ViewHolder holder = new ViewHolder();
        holder.cardText = (TextView) rootView.findViewById(R.id.clear_card);
        holder.statusText = (TextView) rootView.findViewById(R.id.clear_status);
        holder.addText = (TextView) rootView.findViewById(R.id.clear_add);
        holder.reasonText = (TextView) rootView.findViewById(R.id.clear_reason);
        holder.cardUpImage = (ImageView) rootView.findViewById(R.id.clear_card_up);
        holder.cardDownImage = (ImageView) rootView.findViewById(R.id.clear_card_down);
        holder.frontImageView = (ImageView) rootView.findViewById(R.id.ivClearanceIdcardaboves);
        holder.backImageView = (ImageView) rootView.findViewById(R.id.ivClearanceIdcardbacks);
        rootView.setTag(holder);
        ClearanceData clearanceData = clearanceList.get(position);
        holder.cardText.setText(clearanceData.getName()+":  "+clearanceData.getIdcardCode());
        int status;
        // Status codes are pending 0, failed -1, and anything else 1. Only 1 gets the color_999999
        // text colour, and the same value decides whether the note line is shown.
        if (clearanceData.isPending()) {
            status = 0;
            holder.statusText.setText(context.getResources().getString(R.string.reviewing));
        } else if (clearanceData.isFailed()){
            status = -1;
            holder.statusText.setText(context.getResources().getString(R.string.review_fail));
        } else {
            status = 1;
            holder.statusText.setText(context.getResources().getString(R.string.reviewed));
        }
        holder.statusText.setTextColor((status>0)?context.getResources().getColor(R.color.color_999999):context.getResources().getColor(R.color.color_991f33));
        // An empty front URL shows the add text, hides frontImageView and puts the placeholder
        // behind cardUpImage. Otherwise the image is loaded into cardUpImage with the round
        // option.
        if (TextUtils.isEmpty(clearanceData.getIdcardImgFront())) {
            holder.addText.setVisibility(View.VISIBLE);
            holder.frontImageView.setVisibility(View.GONE);
            holder.cardUpImage.setBackgroundResource(R.drawable.person_tianjia_sfzzm_default);
        } else {
            holder.addText.setVisibility(View.GONE);
            holder.frontImageView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(context).startImageRequest(clearanceData.getIdcardImgFront(),holder.cardUpImage, ImageOptions.getRoundOption(context));
        }
        // This check runs last and sets addText again, so addText follows the back image alone.
        // For example, an empty front with a back URL set leaves addText hidden.
        if (TextUtils.isEmpty(clearanceData.getIdcardImgBack())) {
            holder.addText.setVisibility(View.VISIBLE);
            holder.backImageView.setVisibility(View.GONE);
            holder.cardDownImage.setBackgroundResource(R.drawable.person_tianjia_sfzfm_default);
        } else {
            holder.addText.setVisibility(View.GONE);
            holder.backImageView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(context).startImageRequest(clearanceData.getIdcardImgBack(),holder.cardDownImage, ImageOptions.getRoundOption(context));
        }
        // Pending and failed records both show the note; for example, a failed record shows the
        // reason label followed by its verify note.
        if (status<=0) {
            holder.reasonText.setVisibility(View.VISIBLE);
            holder.reasonText.setText(context.getResources().getString(R.string.reason) + clearanceData.getVerifyNote());
        } else {
            holder.reasonText.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Lookup slots for one row's views. frontImageView and backImageView are only shown or hidden,
     * while the images themselves go into cardUpImage and cardDownImage.
     */
    class ViewHolder{
        TextView    cardText;
        TextView    statusText;
        TextView    addText;
        TextView    reasonText;
        ImageView   cardUpImage;
        ImageView   cardDownImage;
        View        frontImageView;
        View        backImageView;
    }

    /**
     * Replaces the backing list and triggers a redraw; a null list is accepted and shows no rows.
     */
    public void setClearanceList(ArrayList<ClearanceData> clearanceList) {
        this.clearanceList = clearanceList;
        this.notifyDataSetChanged();
    }
}
