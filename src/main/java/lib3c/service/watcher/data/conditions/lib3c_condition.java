package lib3c.service.watcher.data.conditions;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

/**
 * Base type for a watcher condition. It serialises itself as "<class name>_<data>", and fromString
 * rebuilds it from that string.
 */
public abstract class lib3c_condition {
    public abstract boolean onBattery();

    public abstract boolean onApp();

    public abstract boolean isTrue();

    public abstract String toData();

    public abstract void fromData(String data);

    public abstract String getName(Context context);

    public abstract String getSummary(Context context);

    @NonNull
    @Override
    public String toString() {
        return getClass().getName() + "_" + toData();
    }

    // format: <class name>_<data>
    public static lib3c_condition fromString(String data) {
        lib3c_condition condition = null;
        if (data != null) {
            // Splits at the last '_', so underscores inside the class name are kept and only the
            // text after the final one goes to fromData.
            int pos = data.lastIndexOf('_');
            if (pos != -1) {
                try {
                    Class<?> clss = Class.forName(data.substring(0, pos));
                    Constructor<?> ctor = clss.getConstructor();
                    // The concrete class needs a public no-argument constructor.
                    condition = (lib3c_condition) ctor.newInstance();
                    condition.fromData(data.substring(pos+1));
                }
                catch (Exception e) {
                    Log.e("3c.watcher", "at_condition.fromString(" + data + ") failed", e);
                }
            }
        }
        // Returns null for null input, a missing '_', or any lookup, construction or parse
        // failure.
        return condition;
    }
}
