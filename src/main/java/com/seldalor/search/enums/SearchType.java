/*
 * Maps each search category to three values: a display string resource, the type string sent in
 * requests, and a tab position. Static lookups find a category by resource id, by localized name
 * or by request type.
 */
package com.seldalor.search.enums;

import android.content.Context;

import com.seldalor.activity.R;

import java.io.Serializable;

public enum SearchType implements Serializable {
    Product(R.string.categoryProduct, "PRODUCT", 0),
    Dynamic(R.string.categoryDynamic, "FEED", 1),
    User(R.string.categoryUser, "USER", 2),
    Shop(R.string.categorySeller, "MALL", 3),
    /**
     * Promotion and Brand reuse Product's resource id, request type and position 0. Every lookup
     * below therefore returns Product for those values, because values() is scanned in declaration
     * order and the first match wins.
     */
    Promotion(R.string.categoryProduct, "PRODUCT", 0),
    Brand(R.string.categoryProduct, "PRODUCT", 0);

    private int typeNameId;
    private String requestType;
    private int position;

    SearchType(int typeNameId, String requestType, int pos) {
        this.typeNameId = typeNameId;
        this.requestType = requestType;
        this.position = pos;
    }

    public int getTypeNameId() {
        return typeNameId;
    }

    public static SearchType getTypeByNameId(int typeNameId) {
        for (SearchType type : SearchType.values()) {
            if (type.getTypeNameId() == typeNameId) {
                return type;
            }
        }
        return null;
    }

    public static SearchType getTypeByName(Context context, String name) {
        for (SearchType type : SearchType.values()) {
            // Compares against the localized text, so the result depends on the device language; a
            // null name never matches and yields null.
            if (context.getString(type.getTypeNameId()).equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static SearchType getTypeByTypeName(Context context, String type) {
        for (SearchType t : SearchType.values()) {
            // Matches case-insensitively, so "user" returns User; a null type never matches and
            // yields null.
            if (t.getRequestType().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return null;
    }

    public String getTypeName(Context context) {
        return context != null ? context.getString(typeNameId) : null;
    }

    public String getRequestType() {
        return requestType;
    }

    public int getPosition() {
        return position;
    }
}
