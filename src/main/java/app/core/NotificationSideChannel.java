/*
 * Android IInterface type whose only member is a descriptor constant computed when the class
 * initializes.
 */
package app.core;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    /**
     * Interface descriptor, with '$' replaced by '.'.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
