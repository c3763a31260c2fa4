/*
 * Models one cart line item whose data is held as strings, next to UI state such as selection, an
 * edit-mode quantity and whether to show promotions. Numeric strings are parsed only when needed,
 * with parse failures falling back to 0, and validity and tax-protected status are derived from
 * the isInvalid and TradeType strings. The static helper and the Op class combine these per-item
 * checks over a list to answer cart-wide questions, such as whether anything is selected or
 * whether every valid item, or every valid normal item, is selected.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartProductData implements Serializable {
    private String CartID;
    private String SellID;
    private String MemberID;
    private String ProductID;
    private String SkuID;
    private String Subject;
    private String MallID;
    private String CastID;
    private String Category;
    private String Country;
    private String Price;
    private String FinalPrice;
    private String Quantity;
    /**
     * "0" marks that no edited quantity is stored, so getEditModeNum falls back to Quantity until
     * setEditModeNum stores another value.
     */
    private String editModeNum = "0";
    private String Postage;
    private String Weight;
    private String Favorites;
    private String CreateTime;
    private String Status;
    private String Utm_Source;
    private ArrayList<PromotionsItemData> Promotions;
    private String isInvalid;
    private String invalidReason;
    private String AttrInfo;
    private String AttrInfoView;
    private String Pictures;
    private String PicturesThumb;
    private String Stock;
    private String LimitBuy;
    private String Amount;
    private String TradeType; // TAX_PROTECTED 表示保税区商品
    private String MarkdownText; // 标签

    private String NeedCustomCertificate;

    private boolean isInEditMode;

    private boolean isSelected = false;// 是否被选中结算
    private boolean mIsShowPromotion = true;// 是否展示促销标记
    private boolean hasNumChangedInGlobalMode = false;// 在全局编辑模式下，是否改变过数量

    /**
     * Reads HasPromotions, a list declared below that is separate from the Promotions list
     * returned by getPromotions.
     */
    public ArrayList<PromotionsItemData> getHasPromotions() {
        return HasPromotions;
    }

    public void setIsShowPromotion(boolean isShowPromotion) {
        this.mIsShowPromotion = isShowPromotion;
    }

    public boolean getIsShowPromotion() {
        return mIsShowPromotion;
    }

    private ArrayList<PromotionsItemData> HasPromotions;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public boolean hasNumChangedInGlobalMode() {
        return hasNumChangedInGlobalMode;
    }

    public void setHasNumChangedInGlobalMode(boolean hasNumChangedInGlobalMode) {
        this.hasNumChangedInGlobalMode = hasNumChangedInGlobalMode;
    }

    /**
     * Returns the text before the first comma of Pictures, e.g. "a.jpg,b.jpg" gives "a.jpg"; a
     * null or empty Pictures gives "".
     */
    public String getFirstPic() {
        String firstPic = "";
        String picUrls = getPictures();
        if (TextUtils.isEmpty(picUrls)) {
            return firstPic;
        }
        String[] splits = picUrls.split(",");
        return splits[0];
    }

    /**
     * Only the exact string "Y" marks an item invalid, so null or any other value counts as valid.
     */
    public boolean validate() {
        return !isInvalid();
    }

    public boolean isInvalid() {
        return "Y".equals(getIsInvalid());
    }

    /**
     * Op.hasSelectAny relies on this so that a selected but invalid item does not count as a
     * selection.
     */
    public boolean validateAndSelected() {
        return !isInvalid() && isSelected();
    }

    public String getUtm_Source() {
        return Utm_Source;
    }

    public void setUtm_Source(String utm_Source) {
        this.Utm_Source = utm_Source;
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    public void setInEditMode(boolean inEditMode) {
        isInEditMode = inEditMode;
    }

    public String getNeedCustomCertificate() {
        return NeedCustomCertificate;
    }

    /**
     * Example: with editModeNum "0" and Quantity "3" this returns "3"; after setEditModeNum("5")
     * it returns "5", and setting "0" again restores the fallback.
     */
    public String getEditModeNum() {
        if ("0".equals(editModeNum)) {
            return getQuantity();
        }
        return editModeNum;
    }

    public void setEditModeNum(String editModeNum) {
        this.editModeNum = editModeNum;
    }

    /**
     * Returns 0 when the string is null or not an integer, which includes a null Quantity in the
     * fallback case.
     */
    public int getEditModeNumInt() {
        int rst = 0;
        String numString = getEditModeNum();
        try {
            rst = Integer.parseInt(numString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 返回单品购买的最大数量 取值库存和限购中小的一个值
     */
    public int getMaxBuyNum() {
        // Both values are parsed in one try block, so if LimitBuy cannot be parsed, Stock is never
        // parsed and the result is 0. Example: LimitBuy "2" and Stock "10" give 2, while LimitBuy
        // "0" and Stock "10" give 10 because a non-positive limit is treated as no limit.
        int limitBuy = 0;
        int stock = 0;
        try {
            limitBuy = Integer.parseInt(getLimitBuy());
            stock = Integer.parseInt(getStock());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int maxCount = 0;

        if (limitBuy > 0) { // 如果有限购 取 stock ，limitBuy中较小的那个值
            maxCount = limitBuy < stock ? limitBuy : stock;
        } else {// 否则 取 stock
            maxCount = stock;
        }
        return maxCount;
    }

    public ArrayList<PromotionsItemData> getPromotions() {
        return Promotions;
    }

    public String getAttrInfoView() {
        return AttrInfoView;
    }

    /**
     * 宝贝 是否无效
     */
    public String getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.FinalPrice = finalPrice;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPicturesThumb() {
        return PicturesThumb;
    }

    public String getCartID() {
        return CartID;
    }

    public String getSellID() {
        return SellID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String tradeType) {
        this.TradeType = tradeType;
    }


    /**
     * Calls equals on the constant, so a null TradeType returns false instead of throwing.
     */
    public boolean isFromFreeTradeZone() {
        return TAX_PROTECTED.equals(TradeType);
    }

    /**
     * Marks the item tax protected by assigning the constant; only setTradeType can change it
     * back.
     */
    public void setFromTaxFree() {
        this.TradeType = TAX_PROTECTED;
    }

    public String getMarkdownText() {
        return MarkdownText;
    }

    public String getSkuID() {
        return SkuID;
    }

    public final static String TAX_PROTECTED = "TAX_PROTECTED";

    /**
     * 判断是否含有保税区商品
     */
    public static boolean isTaxProtected(List<CartProductData> datas) {
        // Stops at the first item whose TradeType is TAX_PROTECTED and returns true; a null or
        // empty list gives false.
        boolean rst = false;

        if (datas == null || datas.size() == 0) {
            return rst;
        }

        for (CartProductData data : datas) {
            if (data.isFromFreeTradeZone()) {
                rst = true;
                break;
            }
        }

        return rst;
    }

    public static class Op {
        /**
         * Clears the flag on every item, valid or not; a null list is ignored.
         */
        public static void clearSelect(List<CartProductData> datas) {
            if (datas != null) {
                for (CartProductData data : datas) {
                    data.setSelected(false);
                }
            }
        }

        public static boolean hasSelectAny(List<CartProductData> datas) {
            boolean rst = false;
            if (datas == null || datas.isEmpty()) {
                return rst;
            }
            for (CartProductData data : datas) {
                if (data.validateAndSelected()) {
                    rst = true;
                    break;
                }
            }
            return rst;
        }

        /**
         * True as soon as one item is not tax protected, which includes items with a null or other
         * TradeType; validity and selection are not checked.
         */
        public static boolean containerNotFreeTax(List<CartProductData> datas) {
            boolean rst = false;
            if (datas == null || datas.isEmpty()) {
                return rst;
            }
            for (CartProductData data : datas) {
                if (!data.isFromFreeTradeZone()) {
                    rst = true;
                    break;
                }
            }
            return rst;
        }

        /**
         * Unlike hasSelectAny, this checks isSelected directly, so an invalid but selected normal
         * item still counts.
         */
        public static boolean hasAnyNotFreeTaxSelect(List<CartProductData> datas) {
            boolean rst = false;
            if (datas == null || datas.isEmpty()) {
                return rst;
            }
            for (CartProductData data : datas) {
                if (!data.isFromFreeTradeZone() && data.isSelected()) {
                    rst = true;
                    break;
                }
            }
            return rst;
        }

        /**
         * 判断现在是否是全选状态
         */
        public static boolean isAllSelectedOrAllNormalSelected(boolean isEditMode,
                                                               List<CartProductData> products) {
            // Example: with one valid normal item selected and one valid tax-protected item
            // unselected, outside edit mode this returns true through the normal-items check,
            // while in edit mode it returns false because not every valid item is selected.
            if (isEditMode) {
                return isAllProductSelected(products);
            }
            return isAllProductSelected(products) || containsNormalAndAllNormalSelected(products);
        }

        // 判断是不是全部选中了，有无效产品的不会计算在内
        public static boolean isAllProductSelected(List<CartProductData> products) {
            // Starts true for a non-empty list and skips invalid items, so a list holding only
            // invalid items reports true; a null or empty list reports false.
            boolean isAllSelected = false;
            if (null != products && !products.isEmpty()) {
                isAllSelected = true;

                for (CartProductData productData : products) {
                    if (!productData.validate()) {
                        continue;
                    }

                    if (!productData.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
            }

            return isAllSelected;
        }

        // 判断是不是全部普通商品选中了
        public static boolean containsNormalAndAllNormalSelected(List<CartProductData> products) {
            // Both flags must end true: a list with only tax-protected or only invalid items
            // leaves containsNormal false and so returns false. normalSelectSelected starts true
            // and turns false at the first valid normal item that is not selected.
            boolean containsNormal = false;
            boolean normalSelectSelected = false;
            if (null != products && !products.isEmpty()) {
                normalSelectSelected = true;

                for (CartProductData productData : products) {
                    if (!productData.validate()) {
                        continue;
                    }

                    if (!productData.isFromFreeTradeZone()) {
                        containsNormal = true;
                        if (!productData.isSelected()) {
                            normalSelectSelected = false;
                        }
                    }

                    // The loop stops once a normal item has been seen and found unselected, since
                    // the result can no longer be true; a tax-protected item never stops it.
                    if (containsNormal && !normalSelectSelected) {
                        break;
                    }
                }

            }
            return containsNormal && normalSelectSelected;
        }
    }

}
