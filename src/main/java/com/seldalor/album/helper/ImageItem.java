/*
 * Serializable picture record carrying a full path, thumbnail path, id, modified date and sticker
 * id, with a nested helper that joins the sticker ids of a selection into one comma-separated
 * string.
 */
package com.seldalor.album.helper;

import android.text.TextUtils;

import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PictureItem;
import com.seldalor.activity.CommonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ImageItem
 * 图片
 */
public class ImageItem implements PictureItem, Serializable {
    private static final long serialVersionUID = 1L;
    public String imagePath;
    public String thumbnailPath;// 缩略图路径
    public String imageId;
    public String modifiedDate; // 修改日期
    /**
     * Defaults to empty so a picture without a sticker is skipped by the joiner instead of adding
     * a blank entry.
     */
    public String stickerId = ""; // 贴纸id

    @Override
    public String toString() {
        return PageHelper.dumpFields(this);
    }

    public static class StickerIdJoiner {
        /**
         * Null or empty lists give an empty string; a comma follows each non-empty id except one
         * at the last index.
         */
        public static String joinStickerIds(List<ImageItem> selectedPictures) {
            String rst = "";
            if (selectedPictures == null || selectedPictures.size() == 0) {
                return "";
            }
            StringBuilder stickerIdLinker = new StringBuilder();
            for (int i = 0; i < selectedPictures.size(); i++) {
                if (!TextUtils.isEmpty(selectedPictures.get(i).stickerId)) {
                    stickerIdLinker.append(selectedPictures.get(i).stickerId);
                    if (i < selectedPictures.size() - 1) {
                        stickerIdLinker.append(",");
                    }
                }
            }
            rst = stickerIdLinker.toString();
            // Reached only when the last element has no sticker id, e.g. ids a, b, "" build
            // "a,b,", whose final comma is what remains to drop.
            if (rst.endsWith(",")) {
                rst = CommonUtil.removeLastChar(rst);
            }
            return rst;
        }
    }
}
