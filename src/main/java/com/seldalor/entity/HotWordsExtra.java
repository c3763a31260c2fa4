/*
 * Search extra that adds a list of hot words to this package's BaseExtra; the list is stored and
 * returned by reference.
 */
package com.seldalor.entity;

import java.util.List;

/**
 * @Description: 搜索中的Extra
 */
public class HotWordsExtra extends BaseExtra {
    List<HotWordsNew> Hotwords;

    public List<HotWordsNew> getHotwords() {
        return Hotwords;
    }

    public void setHotwords(List<HotWordsNew> hotwords) {
        this.Hotwords = hotwords;
    }
}
