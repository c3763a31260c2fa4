/*
 * Holds the lists behind a purchase page: scrolling banners, channel banners, hot brands,
 * categories and "guessing" product items, each with plain accessors. The two banner lists can
 * also be read wrapped in a BinnerEntity. Every list is null until its setter is called.
 */
package com.seldalor.search.entity;

import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.HotBrandData;
import com.seldalor.home.entity.NewBannerData;

import java.util.ArrayList;

public class PurchaseData {
    private ArrayList<NewBannerData> buyGoodsBanner;
    private ArrayList<NewBannerData> buyGoodsChannels;
    private ArrayList<HotBrandData> brands;
    private ArrayList<PurchaseCategoryItem> categories;
    private ArrayList<SearchListItem> guessing;

    public PurchaseData() {
    }

    public ArrayList<NewBannerData> getBuyGoodsBanner() {
        return buyGoodsBanner;
    }

    public void setBuyGoodsBanner(ArrayList<NewBannerData> buyGoodsBanner) {
        this.buyGoodsBanner = buyGoodsBanner;
    }

    public ArrayList<NewBannerData> getBuyGoodsChannels() {
        return buyGoodsChannels;
    }

    public void setBuyGoodsChannels(ArrayList<NewBannerData> buyGoodsChannels) {
        this.buyGoodsChannels = buyGoodsChannels;
    }

    public ArrayList<HotBrandData> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<HotBrandData> brands) {
        this.brands = brands;
    }

    public ArrayList<PurchaseCategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<PurchaseCategoryItem> categories) {
        this.categories = categories;
    }

    public ArrayList<SearchListItem> getGuessing() {
        return guessing;
    }

    public void setGuessing(ArrayList<SearchListItem> guessing) {
        this.guessing = guessing;
    }

    /**
     * Builds a new BinnerEntity on every call and hands it buyGoodsBanner. If that list was never
     * set, the wrapper receives null.
     */
    public BinnerEntity getScollBannerEntity() {
        BinnerEntity binerEntity = new BinnerEntity();
        binerEntity.setData(buyGoodsBanner);
        return binerEntity;
    }

    /**
     * Same wrapping as getScollBannerEntity, but for buyGoodsChannels. Each call again returns a
     * fresh BinnerEntity.
     */
    public BinnerEntity getFixedBannerEntity() {
        BinnerEntity binerEntity = new BinnerEntity();
        binerEntity.setData(buyGoodsChannels);
        return binerEntity;
    }
}
