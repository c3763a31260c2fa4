package com.seldalor.search.entity;

/**
 * One category of the purchase page; nothing reads its fields yet.
 */
public class PurchaseCategoryItem {
}
