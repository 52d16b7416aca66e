package app.battery;

import android.os.Build;

public class PackageManagerCommands {
    /**
     * Ends with a space so arguments can be appended directly, e.g. commandPrefix + "list
     * packages".
     */
    public static final String commandPrefix;

    static {
        // shell prefix for package manager commands, depending on the API level
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            commandPrefix = "cmd package ";
        } else {
            // Two shell lines joined by a newline. The export must run first, in the same shell
            // session.
            commandPrefix = "export CLASSPATH=/system/framework/pm.jar\n" +
                    "app_process /system/bin com.android.commands.pm.Pm ";
        }
    }
}
