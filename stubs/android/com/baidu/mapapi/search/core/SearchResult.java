/*
 * Stand-in for Baidu search SDK's SearchResult (com.baidu.mapapi, not served by any registry): the
 * base of every search answer; error says whether anything was found.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
