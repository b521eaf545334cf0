/*
 * Contract for API objects: a tag, a module type, and lookups by action name.
 */
package com.aldelin.basic.lib.api;

public interface IBaseApi {


    int getTag();

    void setTag(int tag);

    int getModuleType();

    void setModuleType(int type);

    String getApiByName(String actionName);

    String getRequestTypeByAction(String action);


}
