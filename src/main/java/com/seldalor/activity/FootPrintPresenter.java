/*
 * Drives the footprint list by loading pages from FootPrintDataSource, keeping the accumulated
 * list and the next page number, and pushing each change to the view. Selection is stored on the
 * MyFootPrintData items themselves, and delete mode is a flag mirrored to the view. start() must
 * succeed before any position-based call or deletion, because footPrints stays null until the
 * first load succeeds.
 */
package com.seldalor.activity;

import com.seldalor.entity.MyFootPrintData;
import com.seldalor.entity.MyFootPrintEntity;

import java.util.List;

public class FootPrintPresenter implements FootPrintContract.Presenter {
    private FootPrintContract.View2 view;
    private FootPrintDataSource dataSource;
    private List<MyFootPrintData> footPrints;
    /**
     * Page requested by the next loadMore; it only advances after a load succeeds.
     */
    private int page = 1;
    private boolean deleteMode = false;

    public FootPrintPresenter(FootPrintContract.View2 view, FootPrintDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void toggleSelect(int position) {
        footPrints.get(position).setSelected(!footPrints.get(position).isSelected());
        view.showFootPrints(footPrints, null);
    }

    @Override
    public void loadMore() {
        loadPage(true);
    }

    @Override
    public void refresh() {
        loadPage(false);
    }

    private void loadPage(final boolean isLoadMore) {
        int pageNum = isLoadMore ? page : 1;
        dataSource.loadPage(pageNum, new FootPrintDataSource.PageCallback() {
            @Override
            public void onSuccess(MyFootPrintEntity data) {
                // A refresh resets the counter before the increment, so page is 2 after a refresh,
                // and a load-more of page 2 then leaves it at 3.
                if (!isLoadMore) {
                    page = 1;
                }
                page++;
                if (isLoadMore) {
                    // Load-more appends to the current list, while refresh replaces it with the
                    // list object from the server.
                    footPrints.addAll(data.getData());
                } else {
                    footPrints = data.getData();
                }
                view.showFootPrints(footPrints, data.getExtra());
                view.setLoading(false);
            }

            @Override
            public void onFailure() {
                view.setLoading(false);
            }
        });
    }

    @Override
    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        view.setDeleteMode(deleteMode);
    }

    @Override
    public void deleteSelected() {
        if (!MyFootPrintData.Op.hasSelectAny(footPrints)) {
            view.showMessage("请选择足迹");
        } else {
            // isAll stays true only if every item is selected. For example, 3 of 3 selected sends
            // RemoveAll=Y with all three IDs, while 2 of 3 sends N with two IDs.
            boolean isAll = true;
            StringBuilder sb = new StringBuilder();
            for (MyFootPrintData myFootPrintData : footPrints) {
                if (myFootPrintData.isSelected()) {
                    sb.append(myFootPrintData.getViewID()).append(",");
                } else {
                    isAll = false;
                }
            }
            // IDs are joined with commas and the trailing comma is removed. On success the list
            // reloads from page 1.
            dataSource.delete(isAll, CommonUtil.removeTrailingComma(sb.toString()), new LoadingCallback() {
                @Override
                public void onShow() {
                    refresh();
                }

                @Override
                public void onHide() {

                }
            });
        }
    }

    @Override
    public void start() {
        view.setLoading(true);
        loadPage(false);
    }

    @Override
    public void openDetail(int position) {
        view.showDetail(footPrints.get(position));
    }

    @Override
    public void deleteAll() {
        // Sends RemoveAll with an empty ID string. On success the local list is cleared rather
        // than reloaded.
        dataSource.delete(true, "", new LoadingCallback() {
            @Override
            public void onShow() {
                footPrints.clear();
                view.showFootPrints(footPrints, null);
            }

            @Override
            public void onHide() {

            }
        });
    }
}
