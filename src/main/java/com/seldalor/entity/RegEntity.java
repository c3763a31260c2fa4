/*
 * Both getters return null when the reply lacks that block, so extra must be checked before it is
 * asked about a gift or a ban.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * Register and login response: data holds the member, extra the notices that come with a login.
 */
public class RegEntity extends BaseHaitaoEntity {
    private RegData data;
    private LoginExtra extra;

    public RegData getData() {
        return data;
    }

    public LoginExtra getExtra() {
        return extra;
    }
}
