package app.core;

import java.security.PrivilegedAction;

public final class PropertyAction implements PrivilegedAction {
    // 0 = read the DC encoding flag, anything else = read the line separator
    public final int mode;

    public PropertyAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object run() {
        switch (this.mode) {
            case 0:
                // True only when the system property is set to "true", ignoring case. A missing
                // property gives false.
                return Boolean.getBoolean("com.sun.security.preserveOldDCEncoding");
            default:
                // Returns null when the property is not set.
                return System.getProperty("line.separator");
        }
    }
}
