/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves.
 * The outcome of a map search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
