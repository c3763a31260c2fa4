/*
 * The content is read through getExtra, not data; it returns null when the reply had no extra
 * block.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * The hot search words answer; the words come in its extra block.
 */
public class HotWordsEntity extends BaseHaitaoEntity {

    private HotWordsExtra extra;

    public HotWordsExtra getExtra() {
        return extra;
    }
}
