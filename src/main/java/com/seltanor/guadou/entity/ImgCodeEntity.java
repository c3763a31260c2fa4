/*
 * Wraps payload d holding a captcha link and a risk flag, read through getters that tolerate a
 * missing payload.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ImgCodeEntity extends BaseHaitaoEntity {
    public Data d;

    /**
     * 获取验证码链接
     */
    public String getCodeUrl () {
        return d == null ? "" :d.captcha_url;
    }

    /**
     * 是否要显示验证码
     */
    public boolean isFirst () {
        // With no payload this returns false rather than throwing.
        return d == null ? false : d.captcha_risk_first;
    }

    public class Data {
        public boolean captcha_risk_first;
        public String captcha_url;//验证码链接
    }
}
