/*
 * Pairs the presenter operations of the footprint screen with the view callbacks that the
 * presenter drives. Positions passed to the presenter index the list last handed to
 * showFootPrints.
 */
package com.seldalor.activity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.entity.MyFootPrintData;

import java.util.List;

public class FootPrintContract {
    public interface Presenter extends Startable {
        void toggleSelect(int position);

        void openDetail(int position);

        void loadMore();

        void refresh();

        void toggleDeleteMode();

        void deleteAll();

        void deleteSelected();

    }

    public interface View2 {
        void showFootPrints(List<MyFootPrintData> footPrints, BaseExtra extra);

        /**
         * Receives the delete-mode flag after the presenter toggles it.
         */
        void setDeleteMode(boolean deleted);

        void showDetail(MyFootPrintData footPrintData);

        void showMessage(String errorMessage);

        void setLoading(boolean isLoading);
    }
}
