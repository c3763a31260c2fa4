/*
 * Holds shared string keys: three identify where a listing comes from, and two more mark the
 * product page opened from search results or from a shop category.
 */
package com.seldalor.seller.entity;

public class SellerShopConstants {
	/** 搜索结果 */
	public static final String SEARCH_RESULT = "search_result";
	/** 卖家的店铺 */
	public static final String MAIN_SELLER_SHOP = "main_seller_shop";
	public static final String MAIN_SELLER_SHOP_WEB="main_seller_shop_web";
	/** 上述标识所在页展示商品页的标识 */
	public static final String FROM_PAGE_OF_SERCHRESULT = "FROM_PAGE_OF_SERCHRESULT";
	/** 商家的店铺中分类标识 */
	public static final String SHOP_CATEGORY = "category";
	/** 上述标识所在页展示商品页的标识 */
	public static final String FROM_PAGE_OF_CATEGORY = "FROM_PAGE_OF_CATEGORY";
}
