package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.motorola.mod.ModOEMSubsystemService;

/**
 * Stand-in for the mod SDK's handler of a subsystem get request: no property can be read, so the
 * reply to the request's receiver carries EOPNOTSUPP and echoes the request fields.
 */
public final class SelectorRunnable implements Runnable {
    public final ModOEMSubsystemService service;
    public final Intent intent;
    public final int kind;
    public final boolean flag;

    public SelectorRunnable(ModOEMSubsystemService service, Intent intent, int kind, boolean flag) {
        this.service = service;
        this.intent = intent;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        PendingIntent receiver = intent.getParcelableExtra("receiver");
        if (receiver == null) {
            return;
        }
        Intent reply = new Intent();
        reply.putExtra("code", android.system.OsConstants.EOPNOTSUPP);
        reply.putExtra("seq", intent.getIntExtra("seq", -1));
        reply.putExtra("property", intent.getStringExtra("property"));
        try {
            receiver.send(service, 0, reply);
        } catch (PendingIntent.CanceledException e) {
            Log.e("ModOEMSubsysSvc", "The result receiver is gone");
        }
    }
}
