/*
 * Holds a list of sticker entries together with an extra block, inheriting the remaining fields
 * from BaseHaitaoEntity; it only stores and returns the values it is given.
 */
package com.seldalor.filter.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * 贴图列表实体
 */
public class StickerListEntity extends BaseHaitaoEntity {

    private ArrayList<StickerEntity> data;
    private BaseExtra extra;

    public ArrayList<StickerEntity> getData() {
        return data;
    }

    public void setData(ArrayList<StickerEntity> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
