package app.core;

import android.os.Bundle;

/**
 * Forwards the events of a custom tab to the channel listening for them.
 */
public class TabsCallbackProxy {
    public TabsCallbackProxy channel;

    public void onPostMessage(String message) {
        if (channel != null) {
            channel.onPostMessage(message);
        }
    }

    public void onActivityResized(Bundle extras) {
        if (channel != null) {
            channel.onActivityResized(extras);
        }
    }
}
