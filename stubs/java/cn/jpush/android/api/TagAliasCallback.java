/*
 * Stand-in for the JPush SDK (cn.jpush), which no registry serves; there is no push server here,
 * so no registration or message arrives.
 * Told whether the push server took an alias and tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
