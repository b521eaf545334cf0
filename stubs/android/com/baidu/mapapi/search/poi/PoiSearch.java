/*
 * Stand-in for Baidu search SDK's PoiSearch (com.baidu.mapapi, not served by any registry).
 * Baidu's place search cannot be reached from here, so every search finds nothing: the listener
 * gets a PoiResult with error RESULT_NOT_FOUND, on the main thread, as the SDK answers a keyword
 * it cannot find. Nothing is delivered after destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Starts the search; false when city or keyword is missing. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || option == null || option.mCity == null || option.mKeyword == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    PoiResult result = new PoiResult();
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
