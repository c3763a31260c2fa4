/*
 * Passes each mall extra it receives straight to its view's showMallExtra; start does nothing.
 */
package com.seldalor.activity;

import com.seldalor.entity.FavoriteMallExtra;

public class CollectionShopPresenter implements ShopCollectionContract.Presenter{

    private ShopCollectionContract.View2 view;

    public CollectionShopPresenter(ShopCollectionContract.View2 view) {
        this.view = view;
    }
    @Override
    public void onMallExtraReceived(FavoriteMallExtra mallExtra) {
        view.showMallExtra(mallExtra);
    }

    @Override
    public void start() {

    }
}
