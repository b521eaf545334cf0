/*
 * Holds a matter's code, id and name, plus two further name and id pairs numbered 1 and 2.
 */
package com.aldelin.linkage.api.entity;

public class MatterEntity {

    public String matterCode;
    public String matterId;
    public String matterName;
    public String matterNameNo1;
    public String matterNameNo2;

    public String matterIdNo1;
    public String matterIdNo2;


}
