package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

/**
 * Implements IAldelinEvent; every field is a String and stays null when left unset.
 */
public class EventComplaintSelectArea implements IAldelinEvent {

    public String areaName;
    public String areaCode;
    public String countyId;
    public String cityName;

}
