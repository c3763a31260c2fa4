/*
 * Models one seller's group in a shopping cart: its products, the coupons it offers, the coupon
 * the user picked, and server-supplied amounts kept as strings. getTotalPriceWithoutUsedCoupon
 * sums product amounts, postage and tax minus the cart promotion. getTotalPrice then subtracts the
 * chosen coupon, and getMaxCanUsePoints caps the point allowance by that price once a coupon is
 * chosen. UI state such as selection, per-shop edit mode and the invalid flag sits beside the data
 * and changes only through setters or updateSelect. The nested AvailableCoupon parses its amount
 * strings on demand, and the nested Op sums or checks these figures over a list of sellers.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ShopCartPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartSellerData implements Serializable {

    private static final String TAG = "CartSellerData";
    /**
     * Starts as an empty list, but setProducts can replace it with null, so the readers below
     * check for null before iterating.
     */
    private List<CartProductData> Products = new ArrayList<>();
    /**
     * Empty by default; hasShopCoupons also accepts a null list, and getAvailableCoupons hands
     * back this list object itself.
     */
    private List<AvailableCoupon> AvailableCoupons = new ArrayList<>();
    private String SellerID;
    private String SellerName;
    private String MallID;
    private String MallName;
    private String HasBonuses/*是否存在红包*/;
    private String Postages/*运费*/;
    private boolean isSelected = false;/*商户是否选中*/
    private int canUsePoints = 0;/*本商户可有最大使用积分数*/
    private String msg = ""; /*本商户失效优惠券提醒*/
    private String IsFollow; /*本商户购买的产品是否参与周周返*/
    private String IsFollowCopy = "true"; /*本商户购买的产品是否参与周周返*/
    private AvailableCoupon chosenShopCoupon; /*本商户选择开的优惠券*/
    private String Deleted; /*商户是否失效，Y 失效 N 未失效*/
    private String CartPromotion; /*本商户所有商品优惠的总和*/
    private String TaxValue; /*本商户所有税值*/
    private ArrayList<PromotionsItemData> Promotions; /*活动列表*/
    private String MallType;
    private boolean isShopEditMode = false; /*本商户是否处于编辑状态*/
    private boolean isInvalidateShop = false; /*是否失效商户*/
    /**
     * Compared exactly, case included, with MallType by isSelfEmployed.
     */
    private static final String YANXUANZIYING = "YANXUANZIYING";

    public boolean isSelfEmployed() {
        return YANXUANZIYING.equals(MallType);
    }

    /**
     * Holds no per-seller state: the answer comes from a static ShopCartPresenter method, so every
     * seller returns the same value at a given moment.
     */
    public boolean isGlobalEditMode() {
        return ShopCartPresenter.isGlobalEditMode();
    }

    public void updateSelect() { // 刷新本商户是否全选。
        // The seller is marked selected only when every product passes validateAndSelected(), and
        // the loop stops at the first failure. A null or empty product list leaves isAllSelect
        // true, so an empty seller ends up selected.
        boolean isAllSelect = true;
        for (CartProductData cpd : Products != null ? Products : new ArrayList<CartProductData>()) {
            if (!cpd.validateAndSelected()) {
                isAllSelect = false;
                break;
            }
        }
        setSelected(isAllSelect);
    }

    /**
     * Independent of isDeleted(): this flag changes only through this setter, and nothing in the
     * class reads Deleted to set it.
     */
    public void setInvalidateShop(boolean invalidateShop) {
        isInvalidateShop = invalidateShop;
    }

    public boolean isInvalidateShop() {
        return isInvalidateShop;
    }

    public boolean isShopEditMode() {
        return isShopEditMode;
    }

    public void setShopEditMode(boolean shopEditMode) {
        isShopEditMode = shopEditMode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Without a chosen coupon the full canUsePoints is returned. With one, the allowance is capped
     * by getTotalPrice() scaled by 100 and rounded up. Example: canUsePoints 500 and a post-coupon
     * total of 3.456 give ceil(345.6) = 346, so 346 is returned; with a total of 10 the cap is
     * 1000 and 500 is returned. Zero or negative canUsePoints yields 0.
     */
    public int getMaxCanUsePoints() {
        int maxCanUsePoints = 0;
        if (canUsePoints <= 0) {
            maxCanUsePoints = 0;
        } else {
            if (chosenShopCoupon == null) {
                DebugLog.i(TAG, "do not chose shopCoupon, canUsePoints: " + canUsePoints);
                maxCanUsePoints = canUsePoints;
            } else {

                maxCanUsePoints = Math.min(canUsePoints, (int) Math.ceil(getTotalPrice() * 100));
                DebugLog.i(TAG, "canUsePoints: " + canUsePoints + ",  maxCanUsePoints: " + maxCanUsePoints);
            }
        }
        return maxCanUsePoints;
    }

    /**
     * 本商户消费总金额数
     */
    public double getTotalPrice() {
        // Starts from the coupon-free total, subtracts the chosen coupon and floors the result at
        // zero. Example: 57 before the coupon and a 60 coupon give -3, which is returned as 0.
        double totalPrice = getTotalPriceWithoutUsedCoupon();
        totalPrice -= getChosenShopCouponAmount();
        if (totalPrice < 0) totalPrice = 0;
        return totalPrice;
    }

    /**
     * Adds every product's amount, the postage and the tax, then subtracts the cart promotion;
     * each string goes through CommonUtil.parseDoubleSafe. Example: products 30 and 20, postage
     * 10, tax 5 and promotion 8 give 57. A negative result is clamped to 0.
     */
    public double getTotalPriceWithoutUsedCoupon() {
        double productTotalPrice = 0;
        if (Products != null) {
            for (CartProductData cpd : Products) {
                productTotalPrice += CommonUtil.parseDoubleSafe(cpd.getAmount());
            }
        }
        double sPrice = CommonUtil.parseDoubleSafe(getPostages());
        double taxPrice = CommonUtil.parseDoubleSafe(getTaxValue());
        double cartPrice = CommonUtil.parseDoubleSafe(getCartPromotion());
        double totalPrice = productTotalPrice + sPrice + taxPrice - cartPrice;
        if (totalPrice < 0) totalPrice = 0;
        return totalPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Same as Products.size(), except that a null list also counts as 0.
     */
    public int getTotalCount() {
        return Products == null || Products.isEmpty() ? 0 : Products.size();
    }

    /**
     * Only the exact string "Y" counts; "y", "N" or null all mean not deleted.
     */
    public boolean isDeleted() {
        return "Y".equals(Deleted);
    }

    public void setCanUsePoints(int canUsePoints) {
        this.canUsePoints = canUsePoints;
    }

    public int getCanUsePoints() {
        return canUsePoints;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    /**
     * False for both a null and an empty coupon list.
     */
    public boolean hasShopCoupons() {
        return AvailableCoupons != null && AvailableCoupons.size() > 0;
    }

    /**
     * Returns 0.0 when no coupon is chosen; otherwise the coupon's Amount string is parsed with
     * CommonUtil.parseDoubleSafe.
     */
    public double getChosenShopCouponAmount() {
        return chosenShopCoupon == null ? 0.0 : CommonUtil.parseDoubleSafe(chosenShopCoupon.getAmount());
    }

    /**
     * Copies the coupons into a new array with the same size and order; returns null, not an empty
     * array, when there are none.
     */
    public AvailableCoupon[] getAvailableCouponsArray() {
        AvailableCoupon[] rst = null;
        if (hasShopCoupons()) {
            rst = new AvailableCoupon[getAvailableCoupons().size()];
            for (int i = 0; i < getAvailableCoupons().size(); i++) {
                rst[i] = getAvailableCoupons().get(i);
            }
        }
        return rst;
    }


    public List<AvailableCoupon> getAvailableCoupons() {
        return AvailableCoupons;
    }

    /**
     * True as soon as any product reports isFromFreeTradeZone(); a null or empty product list
     * gives false.
     */
    public boolean isFromFreeTradeZone() {
        if (Products != null) {
            for (int i = 0; i < Products.size(); i++) {
                if (Products.get(i).isFromFreeTradeZone()) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Coupon offered by the seller, with its amount and threshold kept as strings; each parsing
     * helper below catches its own parse errors and falls back to a default.
     */
    public static class AvailableCoupon implements Serializable {
        public AvailableCoupon() {

        }

        /**
         * Leaves BonusType null, and the class has no setter for it, so isCoupon() is false for
         * coupons built this way.
         */
        public AvailableCoupon(String BonusID, String LimitAmout, String Amount) {
            this.BonusID = BonusID;
            this.LimitAmout = LimitAmout;
            this.Amount = Amount;
        }

        private String Amount;
        private String BonusID;
        private String BonusType;
        private String LimitAmout;

        /**
         * A null or empty Amount gives 0 without parsing; text that fails to parse also gives 0
         * and prints the stack trace.
         */
        public double getAmountDouble() {
            double rst = 0;
            if (!TextUtils.isEmpty(Amount)) {
                try {
                    rst = Double.parseDouble(Amount);
                } catch (Exception e) {
                    rst = 0;
                    e.printStackTrace();
                }
            }
            return rst;
        }

        /**
         * Drops the fraction by casting to int, so "12.8" becomes "12" and "-1.5" becomes "-1". If
         * Amount is null or not numeric, the parse throws and the raw value is returned unchanged,
         * null included.
         */
        public String getAmountMoling() {
            String rst = "";
            try {
                double t = Double.parseDouble(Amount);
                rst = String.valueOf((int) t);
            } catch (Exception e) {
                rst = Amount;
            }
            return rst;
        }

        /**
         * Same truncation as getAmountMoling but for LimitAmout, so "99.9" becomes "99"; null or
         * unparseable values come back as they are.
         */
        public String getLimitAmountMoling() {
            String rst = "";
            try {
                double t = Double.parseDouble(LimitAmout);
                rst = String.valueOf((int) t);
            } catch (Exception e) {
                rst = LimitAmout;
            }
            return rst;
        }

        /**
         * Mirrors getAmountDouble for LimitAmout: empty, null or unparseable values all give 0.
         */
        public double getLimitAmountDouble() {
            double rst = 0;
            if (TextUtils.isEmpty(LimitAmout)) {
                rst = 0;
            } else {
                try {
                    rst = Double.parseDouble(LimitAmout);
                } catch (Exception e) {
                    rst = 0;
                    e.printStackTrace();
                }
            }
            return rst;
        }

        /**
         * Exact, case-sensitive match on "COUPON"; a null BonusType gives false.
         */
        public boolean isCoupon() {
            return "COUPON".equals(getBonusType());
        }

        public String getAmount() {
            return Amount;
        }

        public String getBonusID() {
            return BonusID;
        }

        public String getBonusType() {
            return BonusType;
        }

        public String getLimitAmout() {
            return LimitAmout;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public void setLimitAmout(String limitAmout) {
            LimitAmout = limitAmout;
        }

        @Override
        public String toString() {
            return "AvailableCoupon{" +
                    "Amount='" + Amount + '\'' +
                    ", BonusID='" + BonusID + '\'' +
                    ", BonusType='" + BonusType + '\'' +
                    ", LimitAmout='" + LimitAmout + '\'' +
                    '}';
        }
    }

    public String getIsFollow() {
        return IsFollow;
    }

    /**
     * Case-insensitive, so "TRUE" and "True" count; null or any other value is false.
     */
    public boolean isFollow() {
        return "true".equalsIgnoreCase(IsFollow);
    }

    /**
     * IsFollowCopy starts as "true" and setFollowCopy writes only "true" or "false", so the
     * fallback to isFollow() runs only when the field holds null or an empty string. This
     * comparison is case-sensitive, while isFollow() is not.
     */
    public boolean isFollowCopy() {
        if (TextUtils.isEmpty(IsFollowCopy)) {
            return isFollow();
        }
        return "true".equals(IsFollowCopy);
    }

    public void setFollowCopy(boolean isFollow) {
        IsFollowCopy = isFollow ? "true" : "false";
    }

    /**
     * Returns the raw IsFollow string when the copy is null or empty, and the copy otherwise.
     */
    public String getFollowCopy() {
        if (TextUtils.isEmpty(IsFollowCopy)) {
            return IsFollow;
        }
        return IsFollowCopy;
    }

    public String getCartPromotion() {
        return CartPromotion;
    }

    public void setCartPromotion(String cartPromotion) {
        CartPromotion = cartPromotion;
    }

    public String getTaxValue() {
        return TaxValue;
    }

    public void setTaxValue(String taxValue) {
        TaxValue = taxValue;
    }

    public ArrayList<PromotionsItemData> getPromotions() {
        return Promotions;
    }

    public void setPromotions(ArrayList<PromotionsItemData> promotions) {
        Promotions = promotions;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getPostages() {
        return Postages;
    }

    public void setPostages(String postages) {
        Postages = postages;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public List<CartProductData> getProducts() {
        return Products;
    }

    public void setProducts(List<CartProductData> products) {
        Products = products;
    }

    public String getHasBonuses() {
        return HasBonuses;
    }

    /**
     * Matches "Y" case-insensitively against HasBonuses; null gives false.
     */
    public boolean hasBonuse() {
        return "Y".equalsIgnoreCase(HasBonuses);
    }


    public void setHasBonuses(String hasBonuses) {
        HasBonuses = hasBonuses;
    }

    public void setChosenShopCoupon(AvailableCoupon chosenShopCoupon) {
        this.chosenShopCoupon = chosenShopCoupon;
    }

    public AvailableCoupon getChosenShopCoupon() {
        return chosenShopCoupon;
    }

    /**
     * Pins the serialization version, so instances stay readable as Serializable while the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -6643588676597678791L;

    /**
     * 多商户列表的辅助方法
     */
    public static class Op {

        /**
         * Builds one seller per argument, each holding that many newly constructed products.
         * createTestData(2, 0) yields two sellers, the first with two products and the second with
         * an empty list; no arguments yield an empty list.
         */
        public static List<CartSellerData> createTestData(int... productSize) {
            List<CartSellerData> shops;
            if (productSize.length == 0) {
                shops = new ArrayList<>();
            } else {
                shops = new ArrayList<>();
                for (int i = 0; i < productSize.length; i++) {
                    CartSellerData shop = new CartSellerData();
                    shops.add(shop);
                    List<CartProductData> products = new ArrayList<>();
                    shop.setProducts(products);
                    for (int j = 0; j < productSize[i]; j++) {
                        CartProductData product = new CartProductData();
                        products.add(product);
                    }
                }
            }
            return shops;
        }

        /**
         * Sums getTotalPrice() over the sellers; a null or empty list gives 0.
         */
        public static double getTotalPrice(List<CartSellerData> data) {
            if (data == null) return 0;
            double rst = 0;
            for (CartSellerData shop : data) {
                rst += shop.getTotalPrice();
            }
            return rst;
        }

        /**
         * Sums each seller's own capped allowance, so a coupon on one seller limits only that
         * seller's share; a null or empty list gives 0.
         */
        public static int getMaxCanUsePoints(List<CartSellerData> data) {
            if (data == null) return 0;
            int rst = 0;
            for (CartSellerData shop : data) {
                rst += shop.getMaxCanUsePoints();
            }
            return rst;
        }

        /**
         * True for a null or empty list, and also when every seller's product list is null or
         * empty; the first seller with a product ends the loop with false.
         */
        public static boolean isEmpty(List<CartSellerData> data) {
            if (data == null || data.isEmpty()) return true;
            boolean isEmpty = true;
            for (CartSellerData shop : data) {
                if (shop.getProducts() != null && !shop.getProducts().isEmpty()) {
                    isEmpty = false;
                    break;
                }
            }
            return isEmpty;
        }

        /**
         * True once any seller is in its own edit mode, without checking the global edit mode; a
         * null or empty list gives false.
         */
        public static boolean anyShopInEditMode(List<CartSellerData> data) {
            if (data == null || data.isEmpty()) return false;
            boolean isEmpty = false;
            for (CartSellerData shop : data) {
                if (shop.isShopEditMode()) {
                    isEmpty = true;
                    break;
                }
            }
            return isEmpty;
        }
    }

}
