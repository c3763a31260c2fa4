package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.tools.ImageUtil;
import com.seldalor.album.SelectableImagesPopHolder;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectController {
    private PictureSelectActivity context;
    private int maxSelectNum = 9;
    /**
     * Counts images chosen before this screen. It counts toward the cap and the displayed total
     * but is never in selectedItems.
     */
    private int selectedNum = 0;
    private String selectCode;
    private List<ImageItem> selectedItems;
    private static String FILE_PREFIX = "file://";
    private final String maxSelectTip;
    private final String invalidPictureTip;
    private boolean needJudgePictureSize;

    public ImageSelectController(PictureSelectActivity context,
            boolean isNeedJudgePictureSize, int maxSelectNum, int selectedNum, String selectCode) {
        this.context = context;
        needJudgePictureSize = isNeedJudgePictureSize;
        this.maxSelectNum = maxSelectNum;
        this.selectedNum = selectedNum;
        this.selectCode = selectCode;
        maxSelectTip = context.getString(R.string.picture_select_max_tip);
        invalidPictureTip = context.getString(R.string.picture_invalidate_tip);
        selectedItems= new ArrayList<ImageItem>();
    }
    
    public boolean selectByPath(String imageLocalPath) {
        boolean result = false;
        if(imageLocalPath != null) {
            ImageItem item = new ImageItem();
            item.imagePath = imageLocalPath.substring(FILE_PREFIX.length());
            result = toggleItem(item);
        }
        return result;
    }

    public boolean containsPath(String imgPath) {
        // Strips the prefix the same way selectByPath does, then compares plain paths.
        String imageLocalPath = imgPath.substring(FILE_PREFIX.length());
        boolean result = false;
        if(imageLocalPath != null) {
            for (ImageItem temp : selectedItems) {
                if (!TextUtils.isEmpty(temp.imagePath)
                        && temp.imagePath.equals(imageLocalPath)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public boolean submitSelection() {
        if (isSelectionEmpty()) {
            ToastUtils.showToast("你还未选图片哦");
            return false;
        } else {
            PictureSelectEvent event = new PictureSelectEvent();
            if (!TextUtils.isEmpty(selectCode)) {
                event.setCode(selectCode);
            }
            // The event carries the live selectedItems list itself, not a copy.
            event.setSelectedPictures(getSelectedItems());
            EventBus.getDefault().post(event);
            return true;
        }
    }
    
    /**
     * Selected items with an empty imagePath never match.
     */
    public boolean containsItem(ImageItem item) {
        boolean result = false;
        for (ImageItem temp : selectedItems) {
            if (!TextUtils.isEmpty(temp.imagePath)
                    && temp.imagePath.equals(item.imagePath)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Adds without checking the cap or duplicates; when isNeedClear is true, earlier selections
     * are dropped first.
     */
    public boolean addItem(ImageItem imageItem, boolean isNeedClear) {
        if (isNeedClear) {
            selectedItems.clear();
        }
        return selectedItems.add(imageItem);
    }

    public boolean removeItem(ImageItem imageItem) {
        // Removes the first selected item with a matching path and returns at once, so the loop
        // does not go on after the list has changed.
        for (ImageItem item : selectedItems) {
            if (imageItem.imagePath.equals(item.imagePath)) {
                return selectedItems.remove(item);
            }
        }
        return false;
    }

    public String getSelectCountText() {
        // The two counts are added before the string joins start. For example, 2 earlier picks, 3
        // new picks and a cap of 9 give "5/9".
        return selectedNum + selectedItems.size() + "/" + maxSelectNum;
    }
    
    
    /**
     * 
     * @param imageItem
     * @return 是否有改变状态
     */
    public boolean toggleItem(ImageItem imageItem) {
        boolean hasChange = false;
        boolean isSelected = containsItem(imageItem);
        if (isSelected) {
            hasChange = removeItem(imageItem);
        } else if (selectedNum + selectedItems.size() >= maxSelectNum) {
            String tip = String.format(maxSelectTip, maxSelectNum);
            ToastUtils.showToast(tip);
            hasChange = removeItem(imageItem);
        } else if (needJudgePictureSize
                && !ImageUtil.isImgAbleToUpload(imageItem.imagePath)) {
            ToastUtils.showToast(invalidPictureTip);
        } else {
            hasChange = addItem(imageItem, false);
        }
        return hasChange;
    }

    public List<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionEmpty() {
        return selectedItems == null || selectedItems.isEmpty();
    }

    public void showPreview(int position, List<ImageItem> picturesItems) {
        String[] pictureUrls = toPathArray(picturesItems);
        SelectableImagesPopHolder imgPopHolder = new SelectableImagesPopHolder(
                context, pictureUrls, position, this);
        imgPopHolder.show();
    }

    public String toFileUrl(String path) {
        return FILE_PREFIX + path;
    }

    private String[] toPathArray(List<ImageItem> datas) {
        String[] paths = null;
        // Returns null for a null or empty list. Items with empty paths are left out, so array
        // indexes can differ from list positions.
        if (datas != null && !datas.isEmpty()) {
            List<String> picUrlsList = new ArrayList<String>();
            String path = null;
            ImageItem imageItem = null;
            for (int i = 0, size = datas.size(); i < size; i++) {
                imageItem = datas.get(i);
                path = imageItem.imagePath;
                if (!TextUtils.isEmpty(path)) {
                    picUrlsList.add(toFileUrl(path));
                }
            }
            paths = new String[picUrlsList.size()];
            picUrlsList.toArray(paths);
        } 
        return paths;
    } 
}
