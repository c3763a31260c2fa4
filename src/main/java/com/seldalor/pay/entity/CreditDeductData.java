/*
 * Holds two credit amounts as strings: the most credit that may be deducted and the member's own
 * credit. It reads both as ints. validate checks that both parse, and getMaxCanUse returns the
 * smaller of the two.
 */
package com.seldalor.pay.entity;

import com.seldalor.activity.CommonUtil;

public class CreditDeductData {
    private String MaxDeductCredit;
    private String MemberCredit;

    public CreditDeductData(String MaxDeductCredit, String MemberCredit) {
        this.MaxDeductCredit = MaxDeductCredit;
        this.MemberCredit = MemberCredit;
    }

    /**
     * Returns false when either value is null, blank or not a plain int (for example "12a"). The
     * parsed numbers are discarded; only the success of parsing matters.
     */
    public boolean validate() {
        if (CommonUtil.isBlankOrNull(MaxDeductCredit) || CommonUtil.isBlankOrNull(MemberCredit)) {
            return false;
        }
        try {
            Integer.parseInt(MaxDeductCredit);
            Integer.parseInt(MemberCredit);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setMemberCredit(String memberCredit) {
        MemberCredit = memberCredit;
    }

    public void setMaxDeductCredit(String MaxDeductCredit) {
        this.MaxDeductCredit = MaxDeductCredit;
    }

    /**
     * Stores the decimal form of the int, so a value set this way always passes validate.
     */
    public void setMaxDeductCreditInt(int point) {
        this.MaxDeductCredit = String.valueOf(point);
    }

    /**
     * Usable credit is capped by both limits: a max of "500" and a member credit of "320" give
     * 320.
     */
    public int getMaxCanUse() {
        return Math.min(getMaxDeductCreditInt(), getMemberCreditInt());
    }

    public int getMaxDeductCreditInt() {
        return CommonUtil.parseIntSafe(MaxDeductCredit);
    }

    public int getMemberCreditInt() {
        return CommonUtil.parseIntSafe(MemberCredit);
    }
}
