/*
 * A generic pair of a state string and a payload of type T, separate from BaseGatewayResponse.
 */
package com.aldelin.linkage.api.entity.onlineWorking;

public class YwtResponse<T> {

    public String state;
    public T info;
}
