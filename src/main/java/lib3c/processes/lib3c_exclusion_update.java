package lib3c.processes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.battery.ExclusionLists;
import app.battery.PrefsUtil;

public class lib3c_exclusion_update extends Service {

    public lib3c_exclusion_update() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are initialised first so that both list loaders run with PrefsUtil ready.
        PrefsUtil.init(this);
        ExclusionLists.knownList = ExclusionLists.loadKnownList();
        ExclusionLists.excludedList = ExclusionLists.loadExcludedList();
        Log.d("3c.processes", "Reloaded known list: "+ ExclusionLists.knownList.size());
        Log.d("3c.processes", "Reloaded excluded list: "+ ExclusionLists.excludedList.size());
        // This is a one-shot reload: the service stops itself and, with START_NOT_STICKY, is not
        // recreated if killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
