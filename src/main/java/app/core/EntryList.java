/*
 * Lists running app processes as process name and pid entries; refresh replaces the cache, and
 * iteration walks whatever the last refresh left.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The running app processes, read again on refresh.
 */
public final class EntryList implements Iterable<PackageEntry> {
    public final Activity activity;
    public ArrayList<PackageEntry> cache = new ArrayList<>();

    public EntryList(Activity activity) {
        this.activity = activity;
    }

    public void refresh() {
        // A new list is made before any lookup, so a missing manager or process list leaves the
        // cache empty rather than stale.
        cache = new ArrayList<>();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            PackageEntry entry = new PackageEntry();
            entry.packageName = process.processName;
            entry.pid = process.pid;
            cache.add(entry);
        }
    }

    @Override
    public Iterator<PackageEntry> iterator() {
        // Empty until refresh is first called.
        return cache.iterator();
    }
}
