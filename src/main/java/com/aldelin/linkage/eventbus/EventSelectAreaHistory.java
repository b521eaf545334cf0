/*
 * Carries city, area and street Organization lists with a current id for each, plus an int level
 * and an unSelect flag; unset references stay null.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.mobilelibrary.event.IAldelinEvent;

import java.util.ArrayList;

public class EventSelectAreaHistory implements IAldelinEvent {
    public boolean unSelect;
    public int level;
    public String currentAreaId;
    public ArrayList<Organization> cityList;
    public ArrayList<Organization> areaList;
    public ArrayList<Organization> streetList;
    public String currentCityId;
    public String currentStreetId;
}
