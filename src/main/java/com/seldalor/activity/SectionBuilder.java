/*
 * Callback that fills a given ItemSection, for example with menu items.
 */
package com.seldalor.activity;

public interface SectionBuilder {
    void build(ItemSection section);
}
