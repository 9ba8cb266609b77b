/*
 * Callback interface notified once the billing service connection succeeds.
 */
package com.dralavia.guessthepicture_arm.billing;

public interface BillingCallbacks {

    public abstract void onConnected();

}
