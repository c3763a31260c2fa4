/*
 * Holds an ordered list of validated ad blocks and turns each into a view by mapping its type
 * string to one of eleven layout codes. It can serve a ListView through getView, which builds a
 * view only when none is recycled and then binds it. It can also serve a RecyclerView through
 * createViewHolder followed by bindViewHolder. The same code drives creation and binding, so
 * createView, bindView, createViewHolder and bindViewHolder must list matching cases. The list is
 * filled by replaceItems or appendItems, and insertItems splices extra blocks into it by their
 * channel insert index.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.view.Ad3AndHalfScrollBanner;
import com.seldalor.ad.view.Ad4CircleType;
import com.seldalor.ad.view.AdCol1ImageWithProdcutType;
import com.seldalor.ad.view.AdCommonBanner;
import com.seldalor.ad.view.AdGridType;
import com.seldalor.ad.view.AdLeft1Right2Type;
import com.seldalor.ad.view.AdLeft1Right3Type;
import com.seldalor.ad.view.AdLeft2Right1Type;
import com.seldalor.ad.view.AdScrollBanner;
import com.seldalor.ad.view.ColNWithTitleAndBorder;
import com.seldalor.home.splashbanner.FlashPurchaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表数据适配器
 */
public class AdListAdapter extends BaseAdapter {

    private final String tag = getClass().getSimpleName();
    /**
     * Only items whose isValidate() is true are ever added, so every position holds a block that
     * passed validation.
     */
    private ArrayList<AdDataItem> items = new ArrayList<AdDataItem>();

    @Override
    public Object getItem(int i) {
        // Delegates to getDataItem, so an out-of-range position gives null rather than an
        // exception.
        return getDataItem(i);
    }

    private Context context;

    public AdListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears first and then appends, so datas must not be null; an empty list just leaves the
     * adapter empty.
     */
    public void replaceItems(List<AdDataItem> datas) {
        items.clear();
        appendItems(datas);
    }

    /**
     * Insert indexes refer to the list as it was before this call, and count shifts each one by
     * the items already spliced in. Example: with 5 items, block A at index 1 goes to position 1
     * and count becomes 1, then block B at index 3 goes to 3 + 1 = 4, which is still just before
     * the original fourth item. Indexes are applied in the order given, and invalid items neither
     * go in nor raise count.
     */
    public void insertItems(List<AdDataItem> data) {
        if (data != null && !data.isEmpty()) {
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                AdDataItem item = data.get(i);
                if (!item.isValidate()) {
                    continue;
                }
                // The bound uses <= so an index equal to the current size appends at the end; a
                // negative or too-large index drops the item without notice.
                if (item.getChannel().getInsertIndex() >= 0
                        && item.getChannel().getInsertIndex() + count <= items.size()) {
                    items.add(data.get(i).getChannel().getInsertIndex() + count, item);
                    count++;
                }
            }
        }
    }

    /**
     * Keeps input order and skips invalid items; none of the adapter's mutators send a change
     * notification.
     */
    public void appendItems(List<AdDataItem> datas) {
        for (AdDataItem item : datas) {
            if (item.isValidate()) {
                items.add(item);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The type is worked out first because ListView hands back only a recycled view of the
        // same type, which is what makes the casts in bindView hold.
        int type = getItemViewType(position);
        DebugLog.d(tag, "getItemView position = " + position + ", convertView = " + (convertView == null) + ", type: "
                + type);
        // Unmapped type strings and out-of-range positions come back as AD_TYPE_INVALIDATE, and no
        // view is built for them.
        if (AD_TYPE_INVALIDATE == type) { // DUMMY item
            return null;
        }
        // A new view is built only when nothing is recycled; binding runs every time so a reused
        // view shows this position's data.
        if (convertView == null) {
            convertView = createView(type);
        }
        AdDataItem data = getDataItem(position);
        bindView(convertView, data, type);
        return convertView;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public AdDataItem getDataItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Type codes shared by the ListView and RecyclerView paths: 0 to 10 are real layouts, and -100
     * marks a row with nothing to show.
     */
    private static final int AD_TYPE_INVALIDATE = -100;
    private static final int AD_TYPE_BANNER = 0;
    private static final int AD_TYPE_4CIRCLE = 1;
    private static final int AD_TYPE_GRID = 2;
    private static final int AD_TYPE_LEFT1_RIGHT3 = 3;
    private static final int AD_TYPE_LEFT1_RIGHT2 = 4;
    private static final int AD_TYPE_COMMON_BANNER = 5;
    private static final int AD_TYPE_FLASH = 6;
    private static final int AD_TYPE_3_AND_HALF = 7;
    private static final int AD_TYPE_LEFT2_RIGHT1 = 8;
    private static final int AD_TYPE_COL1_IMAGE_WITH_PRODUCT = 9;
    private static final int AD_TYPE_COL_N_TITLE_AND_BORDER = 10;

    @Override
    public int getItemViewType(int position) {
        // Matching is case-sensitive. The twenty Col1 to Col4 grid variants all share the one grid
        // code, each other known string has its own code, and anything else, including a null
        // type, falls through to AD_TYPE_INVALIDATE.
        if (position >= 0 && position < items.size()) {
            AdDataItem item = items.get(position);
            String type = item.getType();

            if ("Col3ImageOnly".equals(type) || "Col3ImageWithDescNoTitle".equals(type)
                    || "Col3ImageWithTitleAndDesc".equals(type) || "Col3ImageWithTitleNoDesc".equals(type)
                    || "Col3TitleOnly".equals(type) || "Col3OnlyTitleAndDesc".equals(type)
                    || "Col4ImageOnly".equals(type) || "Col4ImageWithDescNoTitle".equals(type)
                    || "Col4ImageWithTitleAndDesc".equals(type) || "Col4OnlyTitleAndDesc".equals(type)
                    || "Col4TitleOnly".equals(type) || "Col4ImageWithTitleNoDesc".equals(type)

                    || "Col2ImageOnly".equals(type) || "Col2ImageWithTitleAndDesc".equals(type)
                    || "Col2ImageWithTitleNoDesc".equals(type) || "Col2ImageWithDescNoTitle".equals(type)

                    || "Col1ImageOnly".equals(type) || "Col1ImageWithTitleAndDesc".equals(type)
                    || "Col1ImageWithTitleNoDesc".equals(type) || "Col1ImageWithDescNoTitle".equals(type)) {
                return AD_TYPE_GRID;
            }

            if ("Col2Left1RightTop1RightBottom2".equals(type)) {
                return AD_TYPE_LEFT1_RIGHT3;
            }

            if ("Col2Left1RightTop1RightBottom1".equals(type)) {
                return AD_TYPE_LEFT1_RIGHT2;
            }

            if ("Slides".equals(type)) {
                return AD_TYPE_COMMON_BANNER;
            }

            if ("Col3A4SlideAround".equals(type)) {
                return AD_TYPE_BANNER;
            }

            if ("4CircleQuickEntry".equals(type)) {
                return AD_TYPE_4CIRCLE;
            }

            if ("FlashShop".equals(type)){
                return AD_TYPE_FLASH;
            }

            if ("Col3AndHalfWithTitleAndDesc".equals(type)){
                return AD_TYPE_3_AND_HALF;
            }

            if ("Col2LeftTop1LeftBottom1Right1".equals(type)){
                return AD_TYPE_LEFT2_RIGHT1;
            }

            if ("Col1ImageWithTitleAndDescAndPrice".equals(type)){
                return AD_TYPE_COL1_IMAGE_WITH_PRODUCT;
            }

            if ("ColNWithTitleAndBorder".equals(type)){
                return AD_TYPE_COL_N_TITLE_AND_BORDER;
            }
        }
        return AD_TYPE_INVALIDATE;
    }

    @Override
    public int getViewTypeCount() {
        // One per real code 0 to 10; ListView uses these values as indexes into its recycle bins,
        // so adding a code means raising this count.
        return 11;
    }

    private View createView(int type) {
        // Returns null for any code without a case, including AD_TYPE_INVALIDATE.
        View v = null;
        switch (type) {
            case AD_TYPE_BANNER:
                v = new AdScrollBanner(context);
                // Only the slide-around banner gets an explicit white background here.
                v.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case AD_TYPE_4CIRCLE:
                v = new Ad4CircleType(context);
                break;
            case AD_TYPE_GRID:
                v = new AdGridType(context);
                break;
            case AD_TYPE_LEFT1_RIGHT3:
                v = new AdLeft1Right3Type(context);
                break;
            case AD_TYPE_LEFT1_RIGHT2:
                v = new AdLeft1Right2Type(context);
                break;
            case AD_TYPE_COMMON_BANNER:
                v = new AdCommonBanner(context);
                break;
            case AD_TYPE_FLASH:
                v = new FlashPurchaseView(context);
                break;
            case AD_TYPE_3_AND_HALF:
                v = new Ad3AndHalfScrollBanner(context);
                break;
            case AD_TYPE_LEFT2_RIGHT1:
                v = new AdLeft2Right1Type(context);
                break;
            case AD_TYPE_COL1_IMAGE_WITH_PRODUCT:
                v = new AdCol1ImageWithProdcutType(context);
                break;
            case AD_TYPE_COL_N_TITLE_AND_BORDER:
                v = new ColNWithTitleAndBorder(context);
                break;
        }
        return v;
    }

    private void bindView(View view, AdDataItem data, int type) {
        // Each case casts the view to the class createView built for the same code, so the two
        // switches must stay in step or a ClassCastException follows; a code with no case binds
        // nothing.
        switch (type) {
            case AD_TYPE_BANNER:
                AdScrollBanner banner = (AdScrollBanner) view;
                banner.bindData(data, true);
                break;
            case AD_TYPE_4CIRCLE:
                Ad4CircleType circle = (Ad4CircleType) view;
                circle.setData(data);
                break;
            case AD_TYPE_GRID:
                AdGridType gridType = (AdGridType) view;
                gridType.bindData(data);
                break;
            case AD_TYPE_LEFT1_RIGHT3:
                AdLeft1Right3Type left1Right3Type = (AdLeft1Right3Type) view;
                left1Right3Type.bindData(data);
                break;
            case AD_TYPE_LEFT1_RIGHT2:
                AdLeft1Right2Type left1Right2Type = (AdLeft1Right2Type) view;
                left1Right2Type.bindData(data);
                break;
            case AD_TYPE_COMMON_BANNER:
                AdCommonBanner bannerType = (AdCommonBanner) view;
                bannerType.bindData(data);
                break;
            case AD_TYPE_FLASH:
                FlashPurchaseView flashPurchase = (FlashPurchaseView) view;
                flashPurchase.bindAdData(data);
                break;
            case AD_TYPE_3_AND_HALF:
                Ad3AndHalfScrollBanner bannerFiveAndHalf = (Ad3AndHalfScrollBanner) view;
                bannerFiveAndHalf.setBannerData(data);
                break;
            case AD_TYPE_LEFT2_RIGHT1:
                AdLeft2Right1Type left2Right1 = (AdLeft2Right1Type) view;
                left2Right1.bindData(data);
                break;
            case AD_TYPE_COL1_IMAGE_WITH_PRODUCT:
                AdCol1ImageWithProdcutType product = (AdCol1ImageWithProdcutType) view;
                product.setData(data);
                break;
            case AD_TYPE_COL_N_TITLE_AND_BORDER:
                ColNWithTitleAndBorder colNWithTitleAndBorder = (ColNWithTitleAndBorder) view;
                colNWithTitleAndBorder.bindData(data);
                break;
        }
    }
    public RecyclerView.ViewHolder createViewHolder(int viewType){
        RecyclerView.ViewHolder holder = null;
        // No holder is made for the invalid code; null goes back to the caller.
        if (AD_TYPE_INVALIDATE == viewType) {
            return holder;
        }
        // The view comes from the same createView as the ListView path and is then wrapped in the
        // holder class that belongs to it.
        View view = createView(viewType);
        switch (viewType){
            case AD_TYPE_BANNER:
                holder = new AdScrollBanner.BannerViewHolder(view);
                break;
            case AD_TYPE_4CIRCLE:
                holder = new Ad4CircleType.Ad4CircleTypeHolder(view);
                break;
            case AD_TYPE_GRID:
                holder = new AdGridType.AdGridTypeViewHolder(view);
                break;
            case AD_TYPE_LEFT1_RIGHT3:
                holder = new AdLeft1Right3Type.AdLeft1Right3TypeViewHolder(view);
                break;
            case AD_TYPE_LEFT1_RIGHT2:
                holder = new AdLeft1Right2Type.AdLeft1Right2TypeViewHolder(view);
                break;
            case AD_TYPE_COMMON_BANNER:
                holder = new AdCommonBanner.AdCommonBannerViewHolder(view);
                break;
            case AD_TYPE_FLASH:
                holder = new FlashPurchaseView.FlashPurchaseViewHolder(view);
                break;
            case AD_TYPE_3_AND_HALF:
                holder = new Ad3AndHalfScrollBanner.Ad3AndHalfScrollBannerHolder(view);
                break;
            case AD_TYPE_LEFT2_RIGHT1:
                holder = new AdLeft2Right1Type.AdLeft2Right1TypeViewHolder(view);
                break;
            case AD_TYPE_COL1_IMAGE_WITH_PRODUCT:
                holder = new AdCol1ImageWithProdcutType.AdCol1ImageWithProdcutTypeHolder(view);
                break;
            case AD_TYPE_COL_N_TITLE_AND_BORDER:
                // ColNWithTitleAndBorder has no holder class of its own here, so a bare anonymous
                // ViewHolder wraps it and bindViewHolder reaches the view through itemView.
                holder = new RecyclerView.ViewHolder(view) {};
                break;
        }
        return holder;
    }
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder,int position){
        // The type is recomputed from the position rather than read from the holder, so the holder
        // must have been created for the type of the item now at this position, or the cast below
        // fails.
        int type = getItemViewType(position);
        if (AD_TYPE_INVALIDATE == type) { // DUMMY item
            return;
        }
        AdDataItem data = getDataItem(position);
        switch (type){
            case AD_TYPE_BANNER:
                AdScrollBanner.BannerViewHolder bannerHolder = (AdScrollBanner.BannerViewHolder)viewHolder;
                bannerHolder.bind(data);
                break;
            case AD_TYPE_4CIRCLE:
                Ad4CircleType.Ad4CircleTypeHolder circleTypeHolder = (Ad4CircleType.Ad4CircleTypeHolder) viewHolder;
                circleTypeHolder.bind(data);
                break;
            case AD_TYPE_GRID:
                AdGridType.AdGridTypeViewHolder gridTypeViewHolder = (AdGridType.AdGridTypeViewHolder) viewHolder;
                gridTypeViewHolder.bindData(data);
                break;
            case AD_TYPE_LEFT1_RIGHT3:
                AdLeft1Right3Type.AdLeft1Right3TypeViewHolder right3TypeViewHolder = (AdLeft1Right3Type.AdLeft1Right3TypeViewHolder) viewHolder;
                right3TypeViewHolder.bindData(data);
                break;
            case AD_TYPE_LEFT1_RIGHT2:
                AdLeft1Right2Type.AdLeft1Right2TypeViewHolder right2TypeViewHolder = (AdLeft1Right2Type.AdLeft1Right2TypeViewHolder) viewHolder;
                right2TypeViewHolder.bindData(data);
                break;
            case AD_TYPE_COMMON_BANNER:
                AdCommonBanner.AdCommonBannerViewHolder commonBannerViewHolder = (AdCommonBanner.AdCommonBannerViewHolder) viewHolder;
                commonBannerViewHolder.bindData(data);
                break;
            case AD_TYPE_FLASH:
                FlashPurchaseView.FlashPurchaseViewHolder flashPurchaseViewHolder = (FlashPurchaseView.FlashPurchaseViewHolder) viewHolder;
                flashPurchaseViewHolder.bind(data);
                break;
            case AD_TYPE_3_AND_HALF:
                Ad3AndHalfScrollBanner.Ad3AndHalfScrollBannerHolder ad3AndHalfScrollBannerHolder =
                        (Ad3AndHalfScrollBanner.Ad3AndHalfScrollBannerHolder) viewHolder;
                ad3AndHalfScrollBannerHolder.bind(data);
                break;
            case AD_TYPE_LEFT2_RIGHT1:
                AdLeft2Right1Type.AdLeft2Right1TypeViewHolder adLeft2Right1TypeViewHolder =
                        (AdLeft2Right1Type.AdLeft2Right1TypeViewHolder) viewHolder;
                adLeft2Right1TypeViewHolder.bindData(data);
                break;
            case AD_TYPE_COL1_IMAGE_WITH_PRODUCT:
                AdCol1ImageWithProdcutType.AdCol1ImageWithProdcutTypeHolder adCol1ImageWithProdcutTypeHolder =
                        (AdCol1ImageWithProdcutType.AdCol1ImageWithProdcutTypeHolder) viewHolder;
                adCol1ImageWithProdcutTypeHolder.bind(data);
                break;
            case AD_TYPE_COL_N_TITLE_AND_BORDER:
                ((ColNWithTitleAndBorder) viewHolder.itemView).bindData(data);
                break;
        }
    }
}
