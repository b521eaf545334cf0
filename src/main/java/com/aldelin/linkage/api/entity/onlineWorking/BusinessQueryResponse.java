package com.aldelin.linkage.api.entity.onlineWorking;

import java.util.List;

/**
 * Adds a paystatus string to a YwtResponse whose info is a list of BusinessQuery records.
 */
public class BusinessQueryResponse extends YwtResponse<List<BusinessQuery>> {
    public String paystatus;
}
