/*
 * Holds a billing response code and debug message; toString joins the code, turned into text by
 * zzb.zzg, with the message. newBuilder creates a BillingResultBuilder with 0.
 */
package app.battery;

import com.google.android.gms.internal.play_billing.zzb;

public final class BillingResult {
    public int responseCode;
    public String debugMessage;

    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder(0);
    }

    @Override
    public final String toString() {
        String codeName = zzb.zzg(this.responseCode);
        String message = this.debugMessage;

        StringBuilder sb = new StringBuilder();
        sb.append("Response Code: ").append(codeName).append(", Debug Message: ").append(message);
        return sb.toString();
    }
}
