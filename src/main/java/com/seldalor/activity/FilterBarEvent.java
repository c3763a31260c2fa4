/*
 * Event wrapping a FilterBarEntity in a public, mutable field set by the constructor.
 */
package com.seldalor.activity;

import com.seldalor.search.filterbar.entity.FilterBarEntity;

public class FilterBarEvent extends BaseEvent {
    public FilterBarEntity filterBar;

    public FilterBarEvent(FilterBarEntity filterBarEntity) {
        filterBar = filterBarEntity;
    }
}
