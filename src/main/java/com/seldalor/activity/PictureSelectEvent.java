/*
 * Event carrying a list of selected ImageItem pictures, a string code and an integer flag that
 * starts at 0. The list is stored and returned as given.
 */
package com.seldalor.activity;

import com.seldalor.album.helper.ImageItem;

import java.util.List;

/**
 * Description : 图片选择事件
 */
public class PictureSelectEvent extends BaseEvent {
    private List<ImageItem> selectedPictures;
    private String code;
    private int flag = 0;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<ImageItem> getSelectedPictures() {
        return selectedPictures;
    }

    public void setSelectedPictures(List<ImageItem> selectedPictrues) {
        this.selectedPictures = selectedPictrues;
    }

    @Override
    public String toString() {
        // Only the picture list appears in this string; code and flag are left out.
        return "PictrueSelectEvent [selectedPictrues=" + selectedPictures + "]";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
