package app.core;

import java.util.List;

import app.battery.BillingResult;

/**
 * Told of the result of a billing request and of the purchases it returned, if any.
 */
public interface BillingListener {
    void onBillingUpdate(BillingResult billingResult, List<?> purchases);
}
