/*
 * Marker interface with no members, implemented by HotSearchMallItem and HotSearchUserItem.
 */
package com.seldalor.search.entity;

public interface HotSearchFlag {
}
