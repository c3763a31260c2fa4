/*
 * Wraps each constant of a nested logistic-option enum as a FilterItem, with the enum key as its
 * id and the enum description as its label. getAllTypes builds one wrapper per constant on its
 * first call and returns that same cached list on every later call.
 */
package com.seldalor.search.filterbar;

import com.seldalor.activity.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class LogisticType implements FilterItem {

    enum LogisticTypeInternal {
        FREE_POSTAGE("FreeShipping", "包邮"), FREE_TAX("FreeTax", "包税"), OVERSEA_DIRECT_MAIL(
                "DIRECT", "海外直邮");

        private String mKey;
        private String mDesc;

        LogisticTypeInternal(String key, String desc) {
            mKey = key;
            mDesc = desc;
        }
    }

    private LogisticTypeInternal type;
    private static List<FilterItem> sTypes;

    public LogisticType(LogisticTypeInternal type) {
        this.type = type;
    }

    public LogisticTypeInternal getType() {
        return type;
    }

    @Override
    public String getDesc() {
        return type != null ? type.mDesc : null;
    }

    @Override
    public String getId() {
        return type != null ? String.valueOf(type.mKey) : null;
    }

    /**
     * Two wrappers are equal when they hold the same constant, so a newly made wrapper matches the
     * one in the cached list.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof LogisticType
                && this.type == ((LogisticType) object).getType();
    }

    @Override
    public int hashCode() {
        // Uses the constant's ordinal, which agrees with equals comparing constants; for example,
        // FREE_TAX hashes to 1.
        return type != null ? type.ordinal() : super.hashCode();
    }

    public static List<FilterItem> getAllTypes() {
        // The list is built once. Later calls return the same mutable instance, so a change one
        // caller makes is seen by every other caller.
        if (sTypes == null) {
            sTypes = new ArrayList<>();
            LogisticTypeInternal[] allLogisticType = LogisticType.LogisticTypeInternal.values();
            for (LogisticTypeInternal logisticTypeInternal : allLogisticType) {
                sTypes.add(new LogisticType(logisticTypeInternal));
            }
        }

        return sTypes;
    }
}
