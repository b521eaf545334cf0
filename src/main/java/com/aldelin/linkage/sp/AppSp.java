/*
 * Keeps app-wide flags and values in a store named "APP" and exposes them as static get/set pairs
 * over one lazily created instance. The guide flag is saved together with the app version current
 * at write time, so isShowGuide turns false again after a version change until setShowGuide runs
 * again. The tutorial and feedback flags only move one way, because their setters here only ever
 * write true. Area history is written as one object and cast back to an ArrayList when read.
 */
package com.aldelin.linkage.sp;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.util.PackageUtils;

import java.util.ArrayList;

/**
 * 类描述：程序缓存
 */
public class AppSp extends SP {
    public static final String PRE_USER = "APP";//名称
    /**
     * The single shared instance; it stays null until the first getInst call builds it.
     */
    private static AppSp mUserSP = null;
    public static final String KEY_SHOW_DIALOG = "show_feed_back_dialog";
    /**
     * 上一个版本号
     */
    public static final String KEY_LAST_VERSION = "last_version";
    /**
     * 是否显示引导页
     */
    public static final String KEY_SHOW_GUIDE = "show_guide";
    /**
     * 保存搜索历史
     */
    public static final String KEY_AREA_HISTORY = "area_history";
    /**
     * 保存引导页图片
     */
    public static final String KEY_NAVIGATION_IMG = "navigation_img";
    /**
     * 是否显示过发布事件宝典
     */
    public static final String KEY_TUTORIAL_PUBLISH = "tutorial_publish";
    /**
     * 是否显示过数据中心宝典
     */
    public static final String KEY_TUTORIAL_DATA_CENTER = "tutorial_data_center";
    /**
     * 是否显示过数据中心表单宝典
     */
    public static final String KEY_TUTORIAL_DATA_CENTER_FORM = "tutorial_data_center_form";

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static AppSp getInst() {
        if (mUserSP == null) {
            synchronized (AppSp.class) {
                if (mUserSP == null) {
                    mUserSP = new AppSp();
                }
            }
        }
        return mUserSP;
    }

    /**
     * Private, so the only way to get an instance is getInst, and every static method here works
     * through that one instance.
     */
    private AppSp() {
        super(PRE_USER);
    }

    /**
     * The result is true only when the flag is true and the stored version equals the running one.
     * For example, if setShowGuide(true) ran under version "1.2" and the app now reports "1.3",
     * this returns false. With nothing saved yet, the flag defaults to false, so the result is
     * false.
     */
    public static boolean isShowGuide() {
        String lastVersion = getInst().getString(KEY_LAST_VERSION, "");
        String currentVersion = PackageUtils.getVersion(App.getApplication());
        return getInst().getBoolean(KEY_SHOW_GUIDE, false) && lastVersion.equals(currentVersion);
    }

    /**
     * Saves the current version next to the flag, which is what lets isShowGuide tie the flag to
     * one release.
     */
    public static void setShowGuide(boolean hadShow) {
        getInst().putBoolean(KEY_SHOW_GUIDE, hadShow);
        getInst().putString(KEY_LAST_VERSION, PackageUtils.getVersion(App.getApplication()));
    }

    /**
     * 保存引导页图片
     */
    public static void setNavigationImg(String navigationImg) {
        getInst().putString(KEY_NAVIGATION_IMG, navigationImg);
    }

    /**
     * 获取引导页图片
     */
    public static String getNavigationImg() {
        // Returns null when no image has been saved.
        return getInst().getString(KEY_NAVIGATION_IMG, null);
    }

    /**
     * Sets the flag only to true, so once learned it stays true while the store keeps it.
     */
    public static void learnTutorialPublish() {
        getInst().putBoolean(KEY_TUTORIAL_PUBLISH, true);
    }

    public static boolean isLearnedTutorialPublish() {
        return getInst().getBoolean(KEY_TUTORIAL_PUBLISH, false);
    }

    public static void learnTutorialDataCenter() {
        getInst().putBoolean(KEY_TUTORIAL_DATA_CENTER, true);
    }

    public static boolean isLearnedTutorialDataCenter() {
        return getInst().getBoolean(KEY_TUTORIAL_DATA_CENTER, false);
    }

    public static void learnTutorialDataCenterForm() {
        getInst().putBoolean(KEY_TUTORIAL_DATA_CENTER_FORM, true);
    }

    public static boolean isLearnedTutorialDataCenterForm() {
        return getInst().getBoolean(KEY_TUTORIAL_DATA_CENTER_FORM, false);
    }

    /**
     * 保存搜索历史
     */
    public static boolean putAreaHistory(ArrayList<AreaSpecialEntity> areaHistory) {
        // Returns the boolean that putObject gives back, so callers can tell whether the write
        // succeeded.
        return getInst().putObject(KEY_AREA_HISTORY, areaHistory);
    }

    /**
     * 获取搜索历史
     */
    public static ArrayList<AreaSpecialEntity> getAreaHistory() {
        // Unchecked cast of whatever is stored under the key; returns null when there is no
        // history, so callers must handle null.
        return (ArrayList<AreaSpecialEntity>) getInst().getObject(KEY_AREA_HISTORY, null);
    }

    /**
     * 设置显示反馈窗口
     */
    public static void showFeedbackDialog() {
        // Turns the flag on only; no method here turns it back off.
        getInst().putBoolean(KEY_SHOW_DIALOG, true);
    }

    /**
     * 获取显示反馈窗口
     * @return boolean 是否显示反馈窗口
     */
    public static boolean isShowFeedbackDialog() {
        return getInst().getBoolean(KEY_SHOW_DIALOG, false);
    }
}
