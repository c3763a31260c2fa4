/*
 * Holds one delivery address as the server sends it, plus a local selected flag; the nested Op
 * class manages selection and default flags across a list. isDefault reads the IsDefault string,
 * hasIdCode reports whether an ID card code is present, and getShowAddress joins the address parts
 * for display. With unique ids, Op.setSelect leaves at most one item selected, and
 * getSelectAddress returns the first selected item.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址
 */
public class AddressListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String AddressID;
    private String Name;
    private String Phone;
    private String Province;
    private String City;
    private String Area;
    private String Detail;
    private String Zipcode;
    /**
     * "Y" marks the default address.
     */
    private String IsDefault;
    private String IdcardCode;
    /**
     * Kept on the client only; Op keeps it in step across a list, and it is serialised along with
     * the other fields.
     */
    private boolean selected;

    public String getAddressID() {
        return AddressID;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getArea() {
        return Area;
    }

    public String getDetail() {
        return Detail;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public boolean isDefault() {
        // Any other value, including null or a lower-case "y", counts as not default.
        return "Y".equals(IsDefault);
    }

    public boolean hasIdCode() {
        // Null and empty both mean no ID card code; a whitespace-only code still counts as
        // present.
        return !TextUtils.isEmpty(IdcardCode);
    }

    /**
     * Province, city, area and street in one line; missing parts are left out.
     */
    public String getShowAddress() {
        StringBuilder builder = new StringBuilder();
        // Parts are joined with no separator: Province "A", a null City, Area "C" and Detail "D"
        // give "ACD".
        for (String part : new String[]{Province, City, Area, Detail}) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(part);
            }
        }
        // An address whose parts are all empty yields an empty string, not null.
        return builder.toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selection and default flags over a list of addresses.
     */
    public static class Op {

        /**
         * The list must not be null; each item is cleared in turn.
         */
        public static void clearAllSelect(List<AddressListItem> list) {
            for (AddressListItem item : list) {
                item.setSelected(false);
            }
        }

        /**
         * Selects the address with that id and no other; a null id selects none.
         */
        public static void setSelect(List<AddressListItem> list, String addressId) {
            for (AddressListItem item : list) {
                // Every item is compared, so a previously selected item is cleared; duplicate ids
                // would select each match.
                item.setSelected(addressId != null && addressId.equals(item.getAddressID()));
            }
        }

        /**
         * Returns the first selected item in list order, or null when none is selected.
         */
        public static AddressListItem getSelectAddress(List<AddressListItem> list) {
            for (AddressListItem item : list) {
                if (item.isSelected()) {
                    return item;
                }
            }
            return null;
        }

        public static boolean hasDefault(List<AddressListItem> list) {
            for (AddressListItem item : list) {
                // Stops at the first default; an empty list has none.
                if (item.isDefault()) {
                    return true;
                }
            }
            return false;
        }

        public static void setAllNotDefault(List<AddressListItem> list) {
            for (AddressListItem item : list) {
                // Writes "N" to every item, after which hasDefault returns false.
                item.setIsDefault("N");
            }
        }
    }
}
