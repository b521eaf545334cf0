/*
 * Contract that TQApplication and TQApplicationForPlugin fulfil so library code can reach the
 * Application, the shared ActivityStackManager, GPS-service flags and start-up steps through one
 * type. It extends IGetConfig, whose getters those classes copy into ConfigUtil. CrashHandler
 * calls onCrashHappened after writing its log and kills the process when it returns false.
 */
package com.aldelin.basic.lib.app;

import android.app.Application;
import android.os.Message;

import com.aldelin.basic.lib.utils.IGetConfig;

import java.util.List;

public interface IApplication extends IGetConfig{
    /**
     * 删除指定缓存文件
     */
    void deleteCacheFile(List<String> paths);

    /**
     * 获取ActivityStackManager对象
     */
    ActivityStackManager getActivityManager();

    /**
     * 获取Application
     */
    Application getApplication();

    /**
     * 处理通过getTQHandler()发过来的Message
     */
    void handleMessage(Message msg);

    /**
     * 初始化目录，异常时需知会用户
     */
    void initDirs();

    /**
     * 初始化Http客户端
     */
    void initHttpClient();

    /**
     * 是否执行gps服务
     */
    boolean isApplyGpsService();

    /**
     * app是否处于前台
     */
    boolean isForeground();

    /**
     * gps服务是否正在运行
     */
    boolean isGpsServiceRunning();

    /**
     * 应用创建时的初始化
     */
    void onAppCreate();

    /**
     * 项目崩溃时调用
     * @param crashInfo 崩溃信息
     * @return 是否已处理
     */
    boolean onCrashHappened(String crashInfo);

    /**
     * 设置是否执行gps服务
     */
    void setIsApplyGpsService(boolean isApplyGpsService);

    /**
     * 设置gps服务是否正在运行
     */
    void setIsGpsServiceRunning(boolean isGpsServiceRunning);
}
