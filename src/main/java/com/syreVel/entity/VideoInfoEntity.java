/*
 * Response wrapper that carries one VideoInfo in data and a BaseExtra in extra, both read-only.
 */
package com.syreVel.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 *  用于视频的对象数据
 */
public class VideoInfoEntity extends BaseHaitaoEntity {

    private BaseExtra extra;

    public BaseExtra getExtra() {
        return extra;
    }

    private VideoInfo data;

    public VideoInfo getData() {
        return data;
    }



}
