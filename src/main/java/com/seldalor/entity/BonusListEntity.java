/*
 * Bonus list response holding BonusListItem records and a BaseExtra, with static helpers in Op.
 */
package com.seldalor.entity;

import android.content.Context;

import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;
import java.util.List;

public class BonusListEntity extends BaseHaitaoEntity {
    private static final String TAG = "BonusListEntity";
    private ArrayList<BonusListItem> data = new ArrayList<BonusListItem>();
    private BaseExtra extra;

    public ArrayList<BonusListItem> getData() {
        return data;
    }

    public void setData(ArrayList<BonusListItem> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public static class Op {
        public static BonusListEntity getTestBonus(int... amount) {
            BonusListEntity rst = new BonusListEntity();
            BonusListItem bonus;
            for (int i = 0; i < amount.length; i++) {
                // i / 2 == 1 holds only for i = 2 and 3, so at most two items are built. For (5,
                // 10, 20, 30), item "2" gets limit 10 and amount 20, and item "3" gets limit 20
                // and amount 30. Fewer than three arguments give an empty list.
                if (i / 2 == 1) {
                    bonus = new BonusListItem();
                    bonus.setBonusID(i + "");
                    bonus.setLimitAmout(amount[i - 1] + "");
                    bonus.setAmount(amount[i] + "");
                    rst.getData().add(bonus);
                }
            }
            return rst;
        }

        public static List<BonusListItem> addCouponCodeInList(BonusCodeData codeData, List<BonusListItem> data) {
            if (data == null) {
                data = new ArrayList<>();
            }
            // Appends at the end, and a null list is replaced by a new ArrayList, so the returned
            // list may not be the one passed in.
            data.add(data.size(), codeData);
            return data;
        }

        public static String getDesc(Context context, BonusListItem bonus) {
            // A positive limit fills R.string.limit with the truncated limit and amount, so
            // "100.0" and "10.5" give 100 and 10. Otherwise only the amount is shown, as "10".
            return bonus.getLimitAmountDouble() > 0 ? String.format(context.getString(R.string.limit), bonus.getLimitAmountInt(), bonus.getAmountInt()) : bonus.getAmountInt() + "";
        }
    }
}
