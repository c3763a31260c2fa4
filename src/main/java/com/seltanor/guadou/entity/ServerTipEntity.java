/*
 * Wraps payload d, which holds an agreement link exposed through getTipLink.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ServerTipEntity extends BaseHaitaoEntity {
    public ExistsData d;

    /**
     * 获取跳转链接
     * @return url or null
     */
    public String getTipLink () {
        // Returns null, not an empty string, when the payload is absent.
        return d == null ? null : d.agreement_link;
    }

    class ExistsData {
        public String agreement_link;

        public ExistsData() {}
    }
}
