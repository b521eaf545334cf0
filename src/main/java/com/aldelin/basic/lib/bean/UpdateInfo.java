/*
 * Serializable holder for update data (id, version, date, download url, information, level and
 * build) with preset defaults: id 1, version "1.0", the time of construction, empty url and
 * information, and null level and build. The class offers getters only, and none for level or
 * updateDate.
 */
package com.aldelin.basic.lib.bean;

import java.io.Serializable;
import java.util.Date;

public class UpdateInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * update:更新列表.
     */
    public static final String TAG_UPDATE = "update";

    /**
     * id:apk数据id.
     */
    private Integer id = 1;

    /**
     * version:APK version.
     */
    private String version = "1.0";

    /**
     * updateDate:更新时间.
     */
    private Date updateDate = new Date();

    /**
     * url:apk路径.
     */
    private String url = "";

    /**
     * information:升级信息.
     */
    private String information = "";

    private String level = null;

    private String build = null;

    public UpdateInfo() {
        super();
    }

    public String getBuild() {
        return build;
    }

    /**
     * getId:apk数据id.
     * 
     * @return Integer
     */
    public Integer getId() {
        return id;
    }

    /**
     * getInformation:升级信息.
     * 
     * @return String
     */

    public String getInformation() {
        return information;
    }

    /**
     * getUrl:apk路径.
     * 
     * @return String
     */

    public String getUrl() {
        return url;
    }

    /**
     * getVersion:APK version.
     * 
     * @return String
     */

    public String getVersion() {
        return version;
    }

}
