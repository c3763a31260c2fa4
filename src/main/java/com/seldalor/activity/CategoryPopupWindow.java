/*
 * Adapts SkuBuyDialog to the goods detail screen. It opens on the entity's data, restores a
 * selection through setSelection, and translates SkuBuyDialog's SelectionListener calls into the
 * simpler CategoryPopupListener.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.entity.GoodsDetailEntity;

/**
 * The attribute popup of the goods detail screen: SkuBuyDialog for the entity's goods, told of as
 * shown, dismissed and with the attributes chosen.
 */
public class CategoryPopupWindow extends SkuBuyDialog {

    public interface CategoryPopupListener {
        void onPopupShown();

        void onPopupDismissed();

        void onCategorySelected(int firstIndex, String first, int secondIndex, String second);
    }

    /**
     * @param from 1: buy, 2: add to cart, 3: both, as SkuBuyDialog's type.
     */
    public CategoryPopupWindow(Context context, GoodsDetailEntity detailEntity, String defaultAttr, int from) {
        super(context, detailEntity.getData(), from);
    }

    public void setSelection(int firstIndex, String firstName, int secondIndex, String secondName) {
        restoreSelection(firstIndex, firstName, secondIndex, secondName);
    }

    public void setPopupListener(final CategoryPopupListener listener) {
        // The listener must not be null, because every callback forwards to it without a check.
        setListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int firstValueIndex, String firstValue, int secondValueIndex, String secondValue) {
                listener.onCategorySelected(firstValueIndex, firstValue, secondValueIndex, secondValue);
            }

            @Override
            public void onPreShow() {
                listener.onPopupShown();
            }

            // The dismissal's result type is dropped; the listener only learns that the popup
            // closed.
            @Override
            public void onDismissed(int resultType) {
                listener.onPopupDismissed();
            }
        });
    }
}
