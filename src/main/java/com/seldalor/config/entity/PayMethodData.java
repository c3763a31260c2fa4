/*
 * Describes one payment option: a name that doubles as its type key, a description, a picture,
 * disabled text and a pay-type flag. getPayMode maps the name to a PayMode, and createDefaultAll
 * builds the fallback list of four options.
 */
package com.seldalor.config.entity;

import android.text.TextUtils;

import com.seldalor.pay.PayMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayMethodData implements Serializable {
    public static final String TYPE_ALI = "alipay";
    public static final String TYPE_WX = "wxpay";
    public static final String TYPE_UNION = "unionpay";
    public static final String TYPE_CMB = "cmbpay";
    private String Picture;
    private String Description;
    private String Name;
    /**
     * 该支付方式的说明
     */
    private String DisabledDescription;
    /**
     * 支付模式类型
     */
    private String PayType;

    /**
     * Fills the other fields with defaults: empty picture and disabled text, and PayType "All",
     * which makes isSinglePayMode false.
     */
    public PayMethodData(String description, String name) {
        Picture = "";
        DisabledDescription = "";
        PayType = "All";
        Description = description;
        Name = name;
    }

    /**
     * The list order is ali, union, wx, then cmb, each paired with its fixed description.
     */
    public static List<PayMethodData> createDefaultAll() {
        List<PayMethodData> rst = new ArrayList<PayMethodData>();
        rst.add(new PayMethodData("推荐有支付宝账户使用", TYPE_ALI));
        rst.add(new PayMethodData("支付储蓄卡、信用卡无需网银", TYPE_UNION));
        rst.add(new PayMethodData("推荐有微信账户使用", TYPE_WX));
        rst.add(new PayMethodData("招商银行", TYPE_CMB));

        return rst;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Never returns null: a null or empty Picture becomes "".
     */
    public String getPicture() {
        return TextUtils.isEmpty(Picture) ? "" : Picture;
    }

    public boolean isSinglePayMode() {
        return "Single".equals(PayType);
    }

    public String getDisabledDescription() {
        return DisabledDescription;
    }

    /**
     * Uses an exact, case-sensitive match on Name, and any other value, including null, maps to
     * PayMode.None.
     */
    public PayMode getPayMode() {
        return TYPE_ALI.equals(Name) ? PayMode.AliPay : TYPE_WX.equals(Name) ? PayMode.WechatPay :
                TYPE_UNION.equals(Name) ? PayMode.UniionPay :
                        TYPE_CMB.equals(Name) ? PayMode.CMB : PayMode.None;
    }
}
