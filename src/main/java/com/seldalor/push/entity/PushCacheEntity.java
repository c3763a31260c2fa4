/*
 * Serializable record of a push registration: client id, member id, alias and push time. Equality
 * compares the three strings null-safely and ignores PushTime, so two records that differ only in
 * time count as equal.
 */
package com.seldalor.push.entity;

import java.io.Serializable;

/**
 * 推送缓存实体
 */
public class PushCacheEntity implements Serializable {
    public String ClientID;
    public String MemberID;
    public String Alias;
    public long PushTime;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PushCacheEntity))
            return false;

        boolean eq;
        String ClientID1 = ((PushCacheEntity) o).ClientID;
        String MemberID1 = ((PushCacheEntity) o).MemberID;
        String Alias1 = ((PushCacheEntity) o).Alias;
        // Each check fails when exactly one side is null, or when both are set and differ; two
        // nulls match.
        if (((ClientID1 == null) && (this.ClientID != null))
                || (ClientID1 != null && !ClientID1.equals(this.ClientID))) {
            eq = false;
            return eq;
        }
        if (((MemberID1 == null) && (this.MemberID != null))
                || (MemberID1 != null && !MemberID1.equals(this.MemberID))) {
            eq = false;
            return eq;
        }
        if (((Alias1 == null) && (this.Alias != null))
                || (Alias1 != null && !Alias1.equals(this.Alias))) {
            eq = false;
            return eq;
        }
        eq = true;
        return eq;
    }

}
