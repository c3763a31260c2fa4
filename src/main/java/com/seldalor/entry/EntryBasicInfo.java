/*
 * Keeps three tables for five entries, all in the same order: TitleEnum gives each entry a string
 * resource id and a position, fragmentClasses gives its fragment class, and iconResIds gives its
 * drawable selector. Position i in fragmentClasses, iconResIds and titleEnums describes the same
 * entry, so reordering or adding an entry in one table means changing all three and the getIndex
 * switch.
 */
package com.seldalor.entry;

import com.seldalor.activity.R;
import com.seldalor.classify.ClassifyFragment;
import com.seldalor.discover.DiscoverFragment;
import com.seldalor.shopcart.ShoppingCartFragment;
import com.seldalor.strictselect.StrictSelectFragment;
import com.seldalor.userinfo.UserInfoFragment;

public class EntryBasicInfo {

    public enum TitleEnum {
        TO_STRICT_SELECT(R.string.radio_button1),
        TO_DISCOVER(R.string.radio_button2),
        TO_CATEGORY(R.string.radio_button3),
        TO_SHOPING_CART(R.string.radio_button4),
        TO_USER(R.string.radio_button5);

        private int mStringId = 0;

        TitleEnum(int stringId) {
            this.mStringId = stringId;
        }

        @Override
        public String toString() {
            // Returns the resource id as decimal text, not the resolved string, so a constant
            // holding id 42 prints "42".
            return String.valueOf(mStringId);
        }

        public int getStringId() {
            return this.mStringId;
        }

        /**
         * The switch gives the same numbers as declaration order (ordinal), so it must be edited
         * whenever a constant is added or moved; the default branch leaves the index at 0.
         */
        public int getIndex() {
            int index = 0;
            switch (this) {
                case TO_STRICT_SELECT:
                    index = 0;
                    break;
                case TO_DISCOVER:
                    index = 1;
                    break;
                case TO_CATEGORY:
                    index = 2;
                    break;
                case TO_SHOPING_CART:
                    index = 3;
                    break;
                case TO_USER:
                    index = 4;
                    break;
                default:
                    break;
            }
            return index;
        }
    }

    /**
     * The fragment class for each position; it lines up with iconResIds and titleEnums.
     */
    public static Class<?>[] fragmentClasses = {
            StrictSelectFragment.class,
            DiscoverFragment.class,
            ClassifyFragment.class,
            ShoppingCartFragment.class,
            UserInfoFragment.class
    };

    public static int[] iconResIds = {
            R.drawable.main_buttom_purchase_selector,
            R.drawable.main_buttom_bestchoice_selector,
            R.drawable.main_buttom_category_selector,
            R.drawable.main_buttom_shopingcart_selector,
            R.drawable.main_buttom_user_info_selector
    };

    /**
     * values() returns its array in declaration order; this public static field is a single
     * shared, writable array.
     */
    public static TitleEnum[] titleEnums = TitleEnum.values();
}
