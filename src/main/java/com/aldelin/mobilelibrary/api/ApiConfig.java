/*
 * Cache-Control values: online responses stay fresh for 12 hours; offline, only cached ones are
 * served.
 */
package com.aldelin.mobilelibrary.api;

public final class ApiConfig {
    /**
     * 60 * 60 * 12 = 43200 seconds, i.e. 12 hours.
     */
    public static final long CACHE_STALE_SEC = 60 * 60 * 12;
    /**
     * 有网络的时候的缓存策略
     */
    public static final String CACHE_CONTROL_NETWORK = "max-age=" + CACHE_STALE_SEC;
    /**
     * 没有网络的时候的缓存 时间持久
     */
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-age=" + Integer.MAX_VALUE;

}
