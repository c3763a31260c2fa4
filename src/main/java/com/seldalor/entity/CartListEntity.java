/*
 * Wraps a cart: a list of per-seller groups plus a CartExtra that supplies the item total,
 * suggested products and per-seller point limits. updateSellerCanUsePoints copies point limits
 * from the extra onto matching sellers. initChoseCopon preselects coupons, and
 * getUsedShopCouponParam later joins the chosen coupons into one string, so coupons must be chosen
 * before that string is built. The nested Op class holds static checks over a whole cart or seller
 * list.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seldalor.activity.CommonUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.search.entity.SearchListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartListEntity extends BaseHaitaoEntity implements Serializable {
    private List<CartSellerData> data = new ArrayList<CartSellerData>();
    private CartExtra extra = new CartExtra();
    private boolean isBuyNow = true;

    public void setBuyNow(boolean isBuyNow) {
        this.isBuyNow = isBuyNow;
    }

    public boolean isBuyNow() {
        return isBuyNow;
    }

    public List<CartSellerData> getData() {
        return data;
    }

    public void setData(List<CartSellerData> data) {
        this.data = data;
    }

    /**
     * 返回每件宝贝相关宝贝
     */
    public List<SearchListItem> getSuggestProducts() {
        return getExtra().getSuggest();
    }

    /**
     * Returns 0 for a null or empty seller list; otherwise the count comes from the extra's
     * getTotalInt rather than from counting products here.
     */
    public int getCount() {
        int count = 0;
        if (data == null || data.isEmpty()) {
            return count;
        } else {
            return extra.getTotalInt();
        }
    }

    /**
     * For each point entry with a non-empty seller ID, every seller with an equal ID gets the
     * ceiling of MaxCredit, e.g. "12.3" becomes 13, while an empty or unparseable MaxCredit sets
     * 0. Sellers with no entry keep their previous value, and if two entries share an ID the later
     * one wins.
     */
    public void updateSellerCanUsePoints() {
        if (extra == null || data == null || extra.getSellerDeductCredits() == null) {
            return;
        }

        List<CartExtra.ShopPoints> sellerDeductCredits = extra.getSellerDeductCredits();
        for (CartExtra.ShopPoints p : sellerDeductCredits) {
            for (CartSellerData seller : data) {
                if (!TextUtils.isEmpty(p.getSellerID())) {
                    if (p.getSellerID().equals(seller.getSellerID())) {
                        String maxCredit = p.getMaxCredit();
                        int mc = 0;
                        if (!TextUtils.isEmpty(maxCredit)) {
                            try {
                                mc = (int) Math.ceil(Double.parseDouble(maxCredit));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        seller.setCanUsePoints(mc);
                    }
                }
            }
        }
    }

    /**
     * Only sellers whose hasShopCoupons returns true get a choice, always the first of their
     * available coupons; other sellers keep their current choice.
     */
    public void initChoseCopon() {
        for (CartSellerData seller : data) {
            if (seller.hasShopCoupons()) {
                seller.setChosenShopCoupon(seller.getAvailableCoupons().get(0));
            }
        }
    }

    /**
     * Sums each seller's getMaxCanUsePoints, e.g. 100 and 50 give 150; a null list gives 0.
     */
    public int getMaxCanUsePoint() {
        int max = 0;

        List<CartSellerData> ds = getData();
        if (ds == null) {
            return max;
        }

        for (CartSellerData d : ds) {
            max = max + d.getMaxCanUsePoints();
        }
        return max;
    }

    public CartExtra getExtra() {
        return extra;
    }

    public void setExtra(CartExtra extra) {
        this.extra = extra;
    }

    /**
     * 获取使用的店铺优惠券ID
     */
    public String getUsedShopCouponParam() {
        StringBuilder sb = new StringBuilder();
        if (data == null || data.size() == 0) {
            return "";
        } else {
            // Sellers with no chosen coupon are skipped, so choices B1, none and B2 build "B1,B2,"
            // before the result goes through CommonUtil.removeTrailingComma.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getChosenShopCoupon() != null) {
                    sb.append(data.get(i).getChosenShopCoupon().getBonusID()).append(",");
                }
            }

            return CommonUtil.removeTrailingComma(sb.toString());
        }
    }

    /**
     * CartListEntity 的静态方法
     */
    public static class Op {
        /**
         * 判断购物车是否拥有 2 个或以上的宝贝
         */
        public static boolean hasMoreThanOneProduct(CartListEntity data) {
            // Two or more seller groups return true without looking at their items; with a single
            // group, that group needs more than one product. A null cart or list gives false.
            if (data != null && data.getData() != null) {
                if (data.getData().size() > 1) {
                    return true;
                } else {
                    for (CartSellerData shop : data.getData()) {
                        if (shop.getProducts() != null && shop.getProducts().size() > 1) {
                            return true;
                        }
                    }
                    return false;
                }
            }

            return false;
        }

        /**
         * 判断是否需要自定义清关证件
         */
        public static boolean isNeedCode(List<CartSellerData> sellerDatas) {
            if (sellerDatas == null || sellerDatas.isEmpty()) {
                return false;
            }

            // Null sellers and sellers without products are skipped; the first product whose
            // NeedCustomCertificate is "Code" or "All" returns true, and any other value,
            // including null, does not.
            for (CartSellerData cartSellerData : sellerDatas) {
                if (cartSellerData == null || cartSellerData.getProducts() == null) {
                    continue;
                }
                for (CartProductData product : cartSellerData.getProducts()) {
                    if ("Code".equals(product.getNeedCustomCertificate()) ||
                            "All".equals(product.getNeedCustomCertificate())) {
                        return true;
                    }
                }
            }

            return false;
        }

    }
}
