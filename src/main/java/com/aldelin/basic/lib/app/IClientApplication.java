package com.aldelin.basic.lib.app;

/**
 * {@link android.app.Application}类的客户端应该实现此接口以便通过getIApplication()获取IApplication对象
 */
public interface IClientApplication {
    /**
     * 获取IApplication对象
     */
    IApplication getIApplication();
}
