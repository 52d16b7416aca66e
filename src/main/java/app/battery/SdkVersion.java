/*
 * Reads Build.VERSION.SDK_INT reflectively, once at class initialization, exposing null when the
 * field can't be read, isn't an Integer, or isn't positive.
 */
package app.battery;

import java.lang.reflect.Field;

public abstract class SdkVersion {
    public static final Integer SDK_INT = getSdkInt();

    private static Integer getSdkInt() {
        try {
            Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
            Object fieldVal = field.get(null);
            if(fieldVal instanceof Integer)
            {
                Integer val = (Integer) fieldVal;
                return (val > 0) ? val : null;
            }
        }
        catch (Throwable t)
        {
        }
        return null;
    }
}
