/*
 * Base for watcher conditions and their one-line text form: the class name, an underscore, then
 * the subclass's own data. toString builds that form from toData, and fromString reverses it by
 * loading the named class, making it through a public no-argument constructor and handing the rest
 * to fromData. So each subclass needs that constructor, and fromData must accept what toData
 * writes.
 */
package lib3c.service.watcher.data.conditions;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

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
        // For example, an integer condition holding 5 becomes its class name followed by "_5".
        return getClass().getName() + "_" + toData();
    }

    // format: <class name>_<data>
    public static lib3c_condition fromString(String data) {
        lib3c_condition condition = null;
        if (data != null) {
            // Tries each '_' from the last one back until the text before it names a class, so
            // underscores inside both the class name and the data are kept.
            int pos = data.lastIndexOf('_');
            Class<?> clss = null;
            while (pos != -1 && clss == null) {
                try {
                    clss = Class.forName(data.substring(0, pos));
                }
                catch (ClassNotFoundException e) {
                    pos = data.lastIndexOf('_', pos - 1);
                }
            }
            // Reaching -1 means no prefix named a class, so null is returned.
            if (pos != -1) {
                try {
                    Constructor<?> ctor = clss.getConstructor();
                    condition = (lib3c_condition) ctor.newInstance();
                    // Anything thrown here, such as a missing constructor, a wrong class or bad
                    // data, is logged rather than passed on.
                    condition.fromData(data.substring(pos+1));
                }
                catch (Exception e) {
                    Log.e("3c.watcher", "at_condition.fromString(" + data + ") failed", e);
                }
            }
        }
        return condition;
    }
}
