/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves.
 * The outcome of finding a point for an address; no such search is made here.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
