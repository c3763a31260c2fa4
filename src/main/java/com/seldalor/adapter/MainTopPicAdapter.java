/*
 * Shows a pager of banner images from binnerList, each page inflated on demand with its picture
 * loaded by ImageLoader. A tap on a page routes through CommonUtils.jumpByType using the item's
 * type, cast ID and redirect. setBinnerList swaps the backing list, and POSITION_NONE makes a
 * following notifyDataSetChanged rebuild every page from it.
 */
package com.seldalor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.seldalor.HaitaoApplication;
import com.seldalor.entity.NewBinnerData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class MainTopPicAdapter extends PagerAdapter {

    ArrayList<NewBinnerData> binnerList;
    Context context;
    private LayoutInflater inflater;

    public MainTopPicAdapter(Context context, ArrayList<NewBinnerData> liveListData,
                             LayoutInflater inflater) {
        this.binnerList = liveListData;
        this.context = context;
        this.inflater = inflater;
    }

    /**
     * This only replaces the reference, so the caller must call notifyDataSetChanged for the pager
     * to re-read getCount and rebuild its pages.
     */
    public void setBinnerList(ArrayList<NewBinnerData> binnerList) {
        this.binnerList = binnerList;
    }

    @Override
    public int getCount() {
        return binnerList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        ViewHolder holder = new ViewHolder();
        View convertView = inflater.inflate(
                R.layout.item_main_topbinner, null);

        holder.image = (ImageView) convertView.findViewById(R.id.iv_topimg);
        holder.country = (TextView) convertView.findViewById(R.id.tvcountry);
        holder.brand = (TextView) convertView.findViewById(R.id.tvbrand);
        holder.address = (TextView) convertView.findViewById(R.id.tvaddress);
        holder.titleLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_title);
        convertView.setTag(holder);
        // The listener looks up binnerList at click time, so after setBinnerList it reads the new
        // list at this page's position, and a null type makes toUpperCase throw.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NewBinnerData listItem = binnerList.get(position);
                String type = listItem.getType();
                // Upper-casing lets jumpByType receive the type in one case however it arrives.
                type = type.toUpperCase();
                CommonUtils.jumpByType(context, type, listItem.getCastID(), listItem.getRedirect());
            }
        });
        ImageLoader.getInstance().displayImage(
                binnerList.get(position).getPicture(),
                holder.image,
                HaitaoApplication.getOptions(R.drawable.com_subject_default));

        // Every banner hides its title row, leaving only the picture visible.
        holder.titleLayout.setVisibility(View.GONE);

        ((ViewPager) container).addView(convertView);
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;// 数据改变后让所有页面重新创建
    }

    /**
     * Holds the views found in each inflated banner, with one holder created per page and set as
     * that page's tag.
     */
    public class ViewHolder {
        ImageView image;
        TextView country;
        TextView brand;
        TextView address;
        LinearLayout titleLayout = null;
    }
}
