package app.core;

import android.content.Intent;
import android.util.Log;

import com.motorola.mod.ModOEMSubsystemService;

/**
 * Stand-in for the mod SDK's handler of a subsystem update request: the subsystem keeps no
 * state to update, so the request is only logged.
 */
public final class SubsystemUpdateRunnable implements Runnable {
    public final ModOEMSubsystemService service;
    public final Intent intent;

    public SubsystemUpdateRunnable(ModOEMSubsystemService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (ModOEMSubsystemService.DEBUG) {
            Log.i("ModOEMSubsysSvc", "update " + service.getSubsystemName() + " v" + service.getSubsystemVersion());
        }
    }
}
