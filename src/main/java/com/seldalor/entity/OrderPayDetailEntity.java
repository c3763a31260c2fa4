/*
 * Holds a list of OrderDetailData plus an Extra with two credit figures, and exposes groupon
 * activity and usage IDs taken from the first order only.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class OrderPayDetailEntity extends BaseHaitaoEntity {
    static public class Extra{
        private String MaxDeductCredit;//最大可抵用心币
        private String MemberCredit;//用户心币总数

        public String getMaxDeductCredit() {
            return MaxDeductCredit;
        }

        public String getMemberCredit() {
            return MemberCredit;
        }
    }

    ArrayList<OrderDetailData> data;
    Extra extra;

    public ArrayList<OrderDetailData> getData() {
        return data;
    }

    public void setData(ArrayList<OrderDetailData> data) {
        this.data = data;
    }

    public Extra getExtra() {
        return extra;
    }


    /**
     * Returns the first order's ActivityID only when that order passes isGrouponType; a null or
     * empty list, or a non-groupon first order, gives an empty string rather than null.
     */
    public String getGroupActivityId() {
        return data != null && !data.isEmpty() && data.get(0).isGrouponType() ? data.get(0).getActivityID() : "";
    }


    /**
     * Same first-order rule for UsageId, but with no groupon check, so a non-empty UsageId is
     * returned even for an ordinary order.
     */
    public String getUsageId() {
        return data != null && !data.isEmpty() && !TextUtils.isEmpty(data.get(0).getUsageId()) ? data.get(0).getUsageId() : "";
    }
}
