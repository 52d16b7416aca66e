/*
 * Declares a single-method listener that receives a ChargeMarker result.
 */
package app.battery;

public interface Callback {
    void onResult(ChargeMarker result);
}
