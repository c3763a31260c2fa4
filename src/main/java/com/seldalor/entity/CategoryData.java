/*
 * Serves both for display and as a FilterItem in search filters, where getId and getDesc map to
 * CategoryID and Name. Equality and hashing read the id alone, so sets and lists match categories
 * by id.
 */
package com.seldalor.entity;

import com.seldalor.activity.FilterItem;

import java.io.Serializable;

/**
 * One product category, named as the server's JSON names it. As a search filter its id is the
 * CategoryID and its text the Name; two categories with the same id are equal.
 */
public class CategoryData implements FilterItem, Serializable {

    private String CategoryID;
    private String Name;

    public String getCategoryID() {
        return CategoryID;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String getId() {
        return CategoryID;
    }

    @Override
    public String getDesc() {
        return Name;
    }

    @Override
    public boolean equals(Object object) {
        // A null id equals only another null id; Name is ignored, so id "1" named "Shoes" equals
        // id "1" named "Boots".
        return object instanceof CategoryData
                && (CategoryID == null ? ((CategoryData) object).CategoryID == null
                : CategoryID.equals(((CategoryData) object).CategoryID));
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals; null ids hash to 0.
        return CategoryID != null ? CategoryID.hashCode() : 0;
    }
}
