/*
 * Holds one volunteer activity in private fields with plain getters and setters and no logic of
 * its own. Dates and head counts use boxed Long and Integer, so each stays null until set. status
 * is a primitive int and reads 0 until set. viewEndDate is its own String and is never derived
 * from enddate here.
 */
package com.aldelin.linkage.api.entity;

public class VolunteerBean extends NewBaseDomain{
    /**
     * Boxed Long, so a caller unboxing it into a long must check for null first, or it throws
     * NullPointerException.
     */
    private Long startdate;
    private Long enddate;

    //志愿者状态
    private int status;
    private String address;
    private String content;
    private String claim;
    private String serviceType;
    /**
     * numberpeople, people and participate are all boxed and unchecked against each other; no
     * setter keeps participate within numberpeople or people.
     */
    private Integer numberpeople;
    private Integer  people;
    private Integer  participate;

    private String addType;
    private String sponsorname;
    private String sponsormobile;
    /**
     * The sponsor dates are separate from startdate and enddate; nothing here keeps either pair in
     * order.
     */
    private Long sponsorstartdate;
    private Long sponsorenddate;
    /**
     * Set and read as given; changing enddate does not update it.
     */
    private String viewEndDate;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getSponsorname() {
        return sponsorname;
    }

    public void setSponsorname(String sponsorname) {
        this.sponsorname = sponsorname;
    }

    public String getSponsormobile() {
        return sponsormobile;
    }

    public void setSponsormobile(String sponsormobile) {
        this.sponsormobile = sponsormobile;
    }

    public Long getSponsorstartdate() {
        return sponsorstartdate;
    }

    public void setSponsorstartdate(Long sponsorstartdate) {
        this.sponsorstartdate = sponsorstartdate;
    }

    public Long getSponsorenddate() {
        return sponsorenddate;
    }

    public void setSponsorenddate(Long sponsorenddate) {
        this.sponsorenddate = sponsorenddate;
    }

    public Long getStartdate() {
        return startdate;
    }

    public void setStartdate(Long startdate) {
        this.startdate = startdate;
    }

    public Long getEnddate() {
        return enddate;
    }

    public void setEnddate(Long enddate) {
        this.enddate = enddate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    /**
     * May return null when never set, unlike getStatus, which returns 0.
     */
    public Integer getNumberpeople() {
        return numberpeople;
    }

    public void setNumberpeople(Integer numberpeople) {
        this.numberpeople = numberpeople;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getPeople() {
        return people;
    }

    public void setPeople(Integer people) {
        this.people = people;
    }

    public Integer getParticipate() {
        return participate;
    }

    public void setParticipate(Integer participate) {
        this.participate = participate;
    }

    public String getViewEndDate() {
        return viewEndDate;
    }

    public void setViewEndDate(String viewEndDate) {
        this.viewEndDate = viewEndDate;
    }
}
