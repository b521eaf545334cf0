/*
 * Exposes the debug, IP-override and logging flags and the release and debug base URLs.
 */
package com.aldelin.basic.lib.utils;

/**
 * 提供配置参数的接口
 */

public interface IGetConfig {
     boolean getIsDebug();
     boolean getIsAllowSetIp();
     boolean getIsAllowOutLog();
     String getReleaseUrl();
     String getDebugUrl();
}
