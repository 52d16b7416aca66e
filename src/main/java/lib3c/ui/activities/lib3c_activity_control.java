/*
 * Tracks running and unfinished activities in two lists on a shared static instance and recreates
 * them on request. recreateActivities marks each unfinished, non-finishing activity in the weakly
 * keyed recreatingActivities set, and calls recreate() on each running, non-finishing one.
 * addUnfinishedActivity moves an activity from the running list to the unfinished one. Both static
 * methods do nothing while instance is null.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.util.Log;

import app.core.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An activity controller that handles including recreating the activities
 *
 */
public class lib3c_activity_control {

    /**
     * Backed by a WeakHashMap, so being in this set does not keep an activity from being garbage
     * collected.
     */
    public static final Set recreatingActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    public static lib3c_activity_control instance;

    public final ArrayList runningActivities = new ArrayList();
    public final ArrayList unfinishedActivities = new ArrayList();

    /**
     * Recreate all activities
     */
    @SuppressWarnings("unused")
    public static void recreateActivities() {
        lib3c_activity_control control = lib3c_activity_control.instance;
        if (control != null) {
            Log.w("3c.ui", "Recreating " + control.unfinishedActivities.size() + " unfinished activities and " + control.runningActivities.size() + " running activity(ies)");

            int count = control.unfinishedActivities.size();
            for (int i = 0; i < count; i++) {
                Activity activity = (Activity) control.unfinishedActivities.get(i);
                if (activity != null && !activity.isFinishing())
                    recreatingActivities.add(activity);
            }
            count = control.runningActivities.size();
            for (int i = 0; i < count; i++) {
                Activity activity = (Activity) control.runningActivities.get(i);
                if (activity != null && !activity.isFinishing())
                    activity.recreate();
            }
        }
    }

    public static void addUnfinishedActivity(BaseActivity activity) {
        if (instance == null)
            return;
        // The contains check keeps this list free of duplicates, and the removal below leaves the
        // activity in only one of the two lists.
        if (!instance.unfinishedActivities.contains(activity))
            instance.unfinishedActivities.add(activity);
        instance.runningActivities.remove(activity);
    }
}
