/*
 * Combines a banner carousel and a grid of sub-category tags, both filled from a
 * SubCategoryBannerPackEntity through setData. The banner part is rebuilt only when the new banner
 * entity is not equal to the one last stored. An equal entity therefore leaves the running
 * carousel alone. Tapping a grid cell opens SellerAllGoodsActivity with that cell's tag id and
 * name. This happens only when the cell is a CategoryItem carrying SearchTagData as its tag.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.SearchTagAdapter;
import com.seldalor.base.view.banner.Banner;
import com.seldalor.common.MyGridView;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.SearchTagData;
import com.seldalor.entity.SearchTagEntity;
import com.seldalor.home.entity.NewBannerData;
import com.seldalor.search.adapter.CategoryBannerAdapter;
import com.seldalor.search.entity.SubCategoryBannerPackEntity;
import com.seldalor.seller.SellerAllGoodsActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryBannerPackView extends LinearLayout {

    @ViewInject(R.id.bCategoryBanner)
    private Banner<NewBannerData> bannerView;
    @ViewInject(R.id.gvCategory)
    private MyGridView categoryGrid;
    @ViewInject(R.id.llCategoryContainer)
    private LinearLayout categoryContainer;
    /**
     * The constructor's context. It is used for inflation, for both adapters and for starting
     * activities.
     */
    private Context context;
    /**
     * Banner entity last applied. setData compares the incoming entity against it, and it is null
     * when no banner data is present.
     */
    private BinnerEntity bannerEntity;
    private SearchTagEntity searchTagEntity;

    public SubCategoryBannerPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressWarnings("unused")
    public SubCategoryBannerPackView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // The layout is inflated into this view first, so the injection below can find the
        // annotated ids.
        View view = inflate(context, R.layout.view_subcategory_banner_pack, this);
        ViewUtils.inject(this, view);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // Cells that are not CategoryItem views, or that lack a SearchTagData tag, are
                // ignored.
                if (view != null && view instanceof CategoryItem) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof SearchTagData) {
                        SearchTagData categoryData = (SearchTagData) tag;
                        Intent intentGoods = new Intent();
                        intentGoods.setClass(context, SellerAllGoodsActivity.class);
                        intentGoods.putExtra("tag", categoryData.getTagID());
                        intentGoods.putExtra("title", categoryData.getTagName());
                        // If SellerAllGoodsActivity is already in the task, the activities above
                        // it are closed rather than a new one being stacked on top.
                        intentGoods.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intentGoods);
                    }
                }
            }
        });
    }


    /**
     * A null entity changes nothing, so the banner and grid keep their current state.
     */
    public void setData(SubCategoryBannerPackEntity entity) {
        if (entity != null) {
            //banner数据绑定渲染
            BinnerEntity bannerEntity = entity.getmBannerentity();
            if (bannerEntity != null) {
                // An entity equal to the stored one is skipped. An entity that changed but has an
                // empty list is still stored, so an equal entity next time keeps the banner hidden
                // without rebuilding it.
                if (!bannerEntity.equals(this.bannerEntity)) {
                    this.bannerEntity = bannerEntity;
                    List<NewBannerData> bannerList = bannerEntity.getData();
                    if (bannerList != null && !bannerList.isEmpty()) {
                        // The carousel is stopped before the adapter is swapped and started again
                        // afterwards, so it then runs over the new list.
                        this.bannerView.stopCarousel();
                        this.bannerView.setVisibility(VISIBLE);
                        this.bannerView.setBannerAdapter(new CategoryBannerAdapter(context, bannerList));
                        this.bannerView.startCarousel();
                    } else {
                        this.bannerView.stopCarousel();
                        this.bannerView.setVisibility(GONE);
                    }
                }
            }else{
                // Clearing the stored entity makes the next non-null entity count as changed, even
                // if it equals one shown earlier, so the banner is shown again.
                this.bannerEntity = null;
                bannerView.setVisibility(GONE);
            }
            //subcategory数据绑定渲染
            SearchTagEntity subCategoryEntity = entity.getmSearchTagEntity();
            if (subCategoryEntity != null) {
                if (!subCategoryEntity.equals(searchTagEntity)) {
                    ArrayList<SearchTagData> categoryList = subCategoryEntity.getData();
                    // A null or empty tag list hides the whole container, including the grid and
                    // anything else inside it.
                    if (categoryList != null && !categoryList.isEmpty()) {
                        categoryContainer.setVisibility(VISIBLE);
                        categoryGrid.setAdapter(new SearchTagAdapter(context, categoryList));
                    }else{
                        categoryContainer.setVisibility(GONE);
                    }
                }
            }else{
                // A missing tag entity hides the container in the same way as an empty list.
                categoryContainer.setVisibility(GONE);
            }
        }
    }
}
