/*
 * Event pairing an index with a show flag, both public and mutable.
 */
package com.seldalor.activity;

public class IndexShowEvent extends BaseEvent {
    public int index;
    public boolean show;

    public IndexShowEvent(int index, boolean show) {
        this.index = index;
        this.show = show;
    }
}
