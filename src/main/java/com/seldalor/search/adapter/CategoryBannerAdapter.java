/*
 * Supplies banner pages to a ViewPager from a list of NewBannerData. Each page is a plain
 * ImageView built in createItemView. Its click handler records the item's referer code, then opens
 * the item's scheme link if it has one, or else navigates by type, cast id and redirect.
 * instantiateItem takes the prepared view for a position, starts loading that item's webp-first
 * picture into it and attaches it to the pager.
 */
package com.seldalor.search.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.RefererHelper;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.home.entity.NewBannerData;

import java.util.List;

public class CategoryBannerAdapter extends AbsBannerAdapter<NewBannerData> {
    public CategoryBannerAdapter(Context context, List<NewBannerData> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(final int position) {
        ImageView bannerImage = new ImageView(context);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from dataList when the click happens, using the captured
                // position, so it reflects the list's contents at click time. A null entry makes
                // the click do nothing.
                final NewBannerData listItem = dataList.get(position);
                if (listItem != null) {
                    // The referer code is recorded before either navigation path runs.
                    RefererHelper.setPageRefererCode(context, listItem.getRefererCode());
                    String linkScheme = listItem.getHaimiScheme();
                    if (!TextUtils.isEmpty(linkScheme)) {
                        PageLinkManager.getInstance().openPageLink(context,
                                linkScheme);
                        return;
                    }
                    // Reached only when the scheme is empty. The type is upper-cased before
                    // lookup, so "product" and "PRODUCT" navigate alike.
                    final String type = listItem.getType().toUpperCase();
                    PageHelper.navigateByType(context, type, listItem.getCastID(),
                            listItem.getRedirect());
                }
            }
        });
        // The page's position is also kept as the view tag.
        bannerImage.setTag(position);
        return bannerImage;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // viewList is indexed like dataList, so the view and the picture for one position come
        // from the same index.
        View v = viewList.get(position);
        RequestManager.getImageRequest(context).startImageRequest(dataList.get(position)
                .getPictureWebpFirst(),
                (ImageView) v,
                ImageOptions.getCachedDefaultOption(context));
        ((ViewPager) container).addView(v);
        return v;
    }
}
