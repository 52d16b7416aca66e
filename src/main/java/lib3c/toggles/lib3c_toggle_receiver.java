/*
 * Declares an empty abstract base type for broadcast receivers.
 */
package lib3c.toggles;

import android.content.BroadcastReceiver;

/**
 * Subclasses must still implement onReceive, which BroadcastReceiver leaves abstract.
 */
public abstract class lib3c_toggle_receiver extends BroadcastReceiver {
}
