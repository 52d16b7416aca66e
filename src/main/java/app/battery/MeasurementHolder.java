/*
 * Wraps one zzee instance in a final field that is set once by the constructor.
 */
package app.battery;

import com.google.android.gms.internal.measurement.zzee;

public final class MeasurementHolder
{
    public final zzee measurement;

    public MeasurementHolder(zzee measurement) {
        this.measurement = measurement;
    }
}
