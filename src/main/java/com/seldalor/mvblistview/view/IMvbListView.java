/*
 * Operations the list business can invoke on the list screen's view.
 */
package com.seldalor.mvblistview.view;

import com.seldalor.mvb.view.IMvbView;

public interface IMvbListView extends IMvbView{
    public void setTopBtnText(String text);
    public void updateListBtnText(String text);
    public void updateList();
}
