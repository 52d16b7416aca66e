package app.core;

import android.content.Context;

/**
 * Told that the app was updated (lib3c.ui.lib3c_updated then refreshes the receivers, services and
 * widgets).
 */
public interface UpdateListener {
    void onUpdate(Context ctx);
}
