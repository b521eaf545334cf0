/*
 * Carries Company and submitCustomerID strings plus a support-library Fragment reference.
 */
package com.aldelin.linkage.eventbus;

import android.support.v4.app.Fragment;

public class EventPaymentComment {

    public String Company, submitCustomerID;
    public Fragment nextFragment;

}
