/*
 * Builds a mall home list from a mixed list of entries whose runtime class picks the row type: a
 * notice and promotions header, an activity header, category titles, product rows, paired product
 * rows and a spacer. The two headers are added once at construction and later updated in place by
 * the setters, while appendCategories adds a title entry per category followed by its products.
 * getItemViewType maps each entry to a type number, and getView creates a view for that type when
 * none is recycled, then binds the entry to it.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.search.entity.PurchaseRecommandItemEntity;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.filterbar.entity.FilterBarEntity;
import com.seldalor.search.view.PurchaseProductViews;
import com.seldalor.search.view.SearchResultItemView;
import com.seldalor.seller.entity.SellerShopCategoryData;
import com.seldalor.sellerhome.entity.MallActivityListEntity;
import com.seldalor.sellerhome.entity.MallCategoryProductItem;
import com.seldalor.sellerhome.entity.NoticeAndPromations;
import com.seldalor.sellerhome.view.MallHomeProductCategoryTitleView;
import com.seldalor.sellerhome.view.MallPromationActivtyView;
import com.seldalor.sellerhome.view.MallPromationView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MallHomeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Mixed entries; positions 0 and 1 hold the two header objects created below.
     */
    private ArrayList<Object> adapterItems = new ArrayList<Object>();
    /**
     * When true, products are grouped two per row instead of one entry each.
     */
    private boolean bindTwoProduct = false;
    private boolean addFilterBar = false;
    private String memberId;
    private String text = new String();
    private NoticeAndPromations noticeAndPromations = new NoticeAndPromations();
    private MallActivityListEntity activityList =new MallActivityListEntity();
    /**
     * The order of the two adds sets the first two rows: type 5, then type 6.
     */
    public MallHomeAdapter(Context context, boolean isNeedBindTwoProduct, boolean isNeedAddFilterBar) {
        this.context = context;
        bindTwoProduct = isNeedBindTwoProduct;
        addFilterBar = isNeedAddFilterBar;
        adapterItems.add(noticeAndPromations);
        adapterItems.add(activityList);
    }

    /**
     * Also written into the header object; views of types 4 and 6 take memberId only when they are
     * created, so set it before those rows are first drawn.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
        noticeAndPromations.MemberId=memberId;
    }

    public void setNotice(String notice) {
        noticeAndPromations.Notice=notice;
    }
    public void setPromotionItems(ArrayList<PromotionItem> promotionItems) {
        noticeAndPromations.promotionItems=promotionItems;
    }
    /**
     * Copies data into the existing header object rather than replacing it, because that same
     * instance sits at position 1 of adapterItems; null input is ignored. None of these setters
     * calls notifyDataSetChanged.
     */
    public void setActivityList(MallActivityListEntity mallActivityListEntity) {
        if (mallActivityListEntity !=null){
            activityList.data=mallActivityListEntity.data;
        }
    }
    @Override
    public int getCount() {
        return adapterItems != null ? adapterItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return adapterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public android.view.View getView(int i, View convertView, ViewGroup parent) {

        // The type decides both which view is made and which cast is used below; the list recycles
        // a convertView only for the same type, so the casts match.
        int type = getItemViewType(i);
        if (convertView == null) {

            switch (type) {

                case 2:
                    PurchaseProductViews purchaseProductViews = new PurchaseProductViews(
                            context);
                    convertView = purchaseProductViews;
                    break;
                case 3:
                    convertView = new LinearLayout(context);
                    ((LinearLayout) convertView).setMinimumHeight(Environment.getInstance(context).getScreenHeight(context));
                    break;
                case 4:
                    convertView = new MallHomeProductCategoryTitleView(context, memberId);
                    break;
                case 5:
                    convertView = new MallPromationView(context);
                    break;
                case 6:
                    convertView = new MallPromationActivtyView(context, memberId);
                    break;
                default:
                    convertView = new SearchResultItemView(context);
                    break;
            }
        }

        // In case 0 the class check matters: type 0 is any class not matched in getItemViewType,
        // and only a SearchListItem is bound.
        switch (type) {
            case 0:
                if (adapterItems != null && adapterItems.get(i) instanceof SearchListItem) {
                    ((SearchResultItemView) convertView)
                            .bindData((SearchListItem) adapterItems.get(i));
                }
                break;
            case 4:
                if (adapterItems != null && adapterItems.get(i) instanceof SellerShopCategoryData) {
                    ((MallHomeProductCategoryTitleView) convertView).setCategoryData((SellerShopCategoryData) adapterItems.get(i));
                }
                break;
            case 5:
                if (adapterItems != null && adapterItems.get(i) instanceof NoticeAndPromations) {
                    ((MallPromationView) convertView).setData((NoticeAndPromations) adapterItems.get(i));
                }
                break;
            case 6:
                if (adapterItems != null && adapterItems.get(i) instanceof MallActivityListEntity) {
                    ((MallPromationActivtyView) convertView).setData((MallActivityListEntity) adapterItems.get(i));
                }
                break;
            case 2:
                if (adapterItems != null && adapterItems.get(i) instanceof PurchaseRecommandItemEntity) {
                    PurchaseRecommandItemEntity purchaseRecommendItem = ((PurchaseRecommandItemEntity) adapterItems
                            .get(i));
                    ((PurchaseProductViews) convertView).setShowNum(false);
                    ((PurchaseProductViews) convertView)
                            .bindDataHideRightInvisible(purchaseRecommendItem);
                }
                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the highest value getItemViewType returns, which is 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks sets the type; anything unmatched, including a SearchListItem, falls
        // to 0.
        Object object = adapterItems.get(position);

        if (object instanceof PurchaseRecommandItemEntity) {
            return 2;
        } else if (object instanceof FilterBarEntity) {
            return 1;
        } else if (object instanceof String) {
            return 3;
        } else if (object instanceof SellerShopCategoryData) {
            return 4;
        } else if (object instanceof NoticeAndPromations) {
            return 5;
        } else if (object instanceof MallActivityListEntity) {
            return 6;
        } else {
            return 0;
        }
    }

    /**
     * Removes category titles and paired product rows; entries of any other type, including the
     * two headers, stay. It does not notify.
     */
    public void removeCategoryAndRecommendItems() {
        if (adapterItems != null) {
            for (Iterator<Object> iterator = adapterItems.iterator(); iterator.hasNext(); ) {
                Object object = iterator.next();
                if (object != null && object instanceof SellerShopCategoryData || object instanceof PurchaseRecommandItemEntity) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * For each category, adds its title entry and then its products, so titles precede their own
     * products; a null or empty list adds nothing but still notifies.
     */
    public void appendCategories(ArrayList<MallCategoryProductItem> sellerHomeDataCategoryEntities) {
        if (sellerHomeDataCategoryEntities != null && sellerHomeDataCategoryEntities.size() > 0) {

            for (MallCategoryProductItem mallCategoryItem : sellerHomeDataCategoryEntities) {
                SellerShopCategoryData sellerShopCategoryData = new SellerShopCategoryData();
                sellerShopCategoryData.setCategoryID(mallCategoryItem.CategoryID);
                sellerShopCategoryData.setName(mallCategoryItem.Name);
                adapterItems.add(sellerShopCategoryData);
                appendProducts(mallCategoryItem.Products);
            }
        }
        notifyDataSetChanged();
    }

    private void appendProducts(List<SearchListItem> products) {

        if (products != null && !products.isEmpty()) {
            if (!bindTwoProduct) {
                adapterItems.addAll(products);
            } else {
                // Rounds up so an odd count gets a last row: five products give ceil(2.5) = 3
                // rows, pairing 0 and 1, then 2 and 3, and row 2 holds only product 4 on the left.
                int size = (int) Math.ceil(products.size() / 2.0);
                for (int i = 0; i < size; i++) {
                    PurchaseRecommandItemEntity recommend = new PurchaseRecommandItemEntity();
                    if (i * 2 < products.size()) {
                        // Each paired product is marked with type PRODUCT on the caller's own
                        // object before it is placed.
                        products.get(i * 2).setType("PRODUCT");
                        recommend.setLeftData(products.get(i * 2));
                    }
                    if (i * 2 + 1 < products.size()) {
                        products.get(i * 2 + 1).setType("PRODUCT");
                        recommend.setRightData(products.get(i * 2 + 1));
                    }
                    adapterItems.add(recommend);
                }
            }
        }
        // appendCategories calls this once per category and once more itself, so one load notifies
        // several times.
        notifyDataSetChanged();
    }
}
