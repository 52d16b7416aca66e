/*
 * Passes consent and billing outcomes on to one ConsentResultCallback. A status change with
 * response code 0 and a list passes that list on with true. A form-load or info-update failure
 * passes Boolean.FALSE with false.
 */
package app.battery;

import android.util.Log;

import java.util.List;

public final class ConsentCallback implements ConsentStatusListener, ConsentFormFailureListener
{
    public final ConsentResultCallback callback;
    
    public ConsentCallback(ConsentResultCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public final void onConsentStatusChanged(BillingResult result, List list)
    {
        PurchaseHandler purchaseHandler = PurchaseHandler.instance;
        // Any other response code, or a null list, is dropped without calling back.
        if (result.responseCode == 0 && list != null) 
        {
            // A null callback is tolerated on this path.
            if (callback != null) {
                callback.onResult(list, true);
            }
        }
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error)
    {
        callback.onResult(Boolean.FALSE, false);
    }

    public final void onConsentInfoUpdateFailed(FormError error)
    {
        String label;
        ConsentResultCallback callback = this.callback;
        label = "Consent info update failed: " + error.errorCode + " - " + error.message;
        Log.d("3c.ads", label);
        // An exception thrown by the callback is logged and not passed on to the caller.
        try {
            callback.onResult(Boolean.FALSE, false);
        } catch (Exception ex) {
            Log.d("3c.ads", "Call-back on form error failed", ex);
        }
    }
}
