/*
 * Adapts a server country record to FilterItem, so a filter bar can show Name and send back
 * Country without knowing this class.
 */
package com.seldalor.search.filterbar.entity;

import com.seldalor.activity.FilterItem;

/**
 * One source country offered as a search filter, named as the server's JSON names it: its id is
 * the Country sent back with the search, its text the Name; equal ids make equal items.
 */
public class FilterCountryData implements FilterItem {

    private String Country;
    private String Name;

    @Override
    public String getId() {
        return Country;
    }

    @Override
    public String getDesc() {
        return Name;
    }

    @Override
    public boolean equals(Object object) {
        // Two items without a Country count as equal, and hashCode gives both 0, so equals and
        // hashCode stay consistent for sets and selection checks.
        return object instanceof FilterCountryData
                && (Country == null ? ((FilterCountryData) object).Country == null
                : Country.equals(((FilterCountryData) object).Country));
    }

    @Override
    public int hashCode() {
        return Country != null ? Country.hashCode() : 0;
    }
}
