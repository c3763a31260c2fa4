/*
 * Response entity that carries an ExtraPageLinksData in its data field and exposes it only through
 * a getter; everything else comes from BaseHaitaoEntity.
 */
package com.seldalor.browser.webcore.plugin;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ExtraPageLinksEntity extends BaseHaitaoEntity {
    private ExtraPageLinksData data;

    public ExtraPageLinksData getExtraPageLinksData() {
        return data;
    }

    @Override
    public String toString() {
        return "ExtraPageLinksEntity{" +
                "data=" + data +
                '}';
    }
}
