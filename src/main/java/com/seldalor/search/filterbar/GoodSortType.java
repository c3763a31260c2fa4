/*
 * Lists the sort orders for search results, each pairing a request key with a display description;
 * the default order has an empty key.
 */
package com.seldalor.search.filterbar;

public enum GoodSortType {
    COMPREHENSVIE("", "综合排序"),
    PRICE_ASCEND("PriceAsc", "价格从低到高"),
    PRICE_DESCEND("PriceDesc", "价格从高到低"),
    SALE_VOLUME_DESCEND("SoldNum", "销量优先"),
    NEWEST_DESCEND("Newest", "新品优先");

    String mKey;
    public String mDescription;

    GoodSortType(String key, String desc) {
        this.mKey = key;
        this.mDescription = desc;
    }

    public String getDesc() {
        return mDescription;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Matches on the description alone and does not consult the key argument; a description that
     * matches no constant returns null.
     */
    public static GoodSortType parseVaule(String key, String desc) {
        GoodSortType[] types = GoodSortType.values();
        for (GoodSortType type : types) {
            if (type.mDescription.equals(desc)) {
                return type;
            }
        }
        return null;
    }
}
