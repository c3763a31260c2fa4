/*
 * Pairs the presenter and view interfaces that connect the mall collection page and its presenter.
 */
package com.seldalor.activity;

import com.seldalor.entity.FavoriteMallExtra;

public class ShopCollectionContract {
    interface Presenter extends Startable{
        void onMallExtraReceived(FavoriteMallExtra mallExtra);
    }

    interface View2 extends BaseView<Presenter>{

        void showMallExtra(FavoriteMallExtra favoriteMallExtra);
    }
}
