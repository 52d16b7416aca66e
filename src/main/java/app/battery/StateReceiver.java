package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The registered receiver of a StateBroadcaster: hands each broadcast to it.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final StateBroadcaster broadcaster;

    public StateReceiver(StateBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        broadcaster.onReceive(context, intent);
    }
}
