/*
 * Reacts to a checked toggle for one battery activity action, chosen by the index fixed at
 * construction. Indices 0, 1 and 2 start a ClearHistoryTask with that same index. Any other index
 * opens the system testing settings screen. If that launch throws, it tries a second component
 * name, and if both fail it shows a PermissionDialog. Unchecking does nothing for any index.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

public final class BatteryTabsListener implements CheckedListener {
     /**
      * Picks the branch in onCheckedChanged: 0 to 2 go to ClearHistoryTask, and every other value
      * opens testing settings.
      */
     public final int tabIndex;
     public final at_batt_tabs activity;

     public BatteryTabsListener(at_batt_tabs at_batt_tabs, int i) {
          this.tabIndex = i;
          this.activity = at_batt_tabs;
     }

     @Override
     public final void onCheckedChanged(boolean checked) {
          int i = this.tabIndex;
          at_batt_tabs activity = this.activity;
          switch (i) {
               case 0:
                    int defaultTab = at_batt_tabs.DEFAULT_TAB;
                    if (checked) {
                         // The task gets the listener's own index, so a listener built with 1 runs
                         // ClearHistoryTask(activity, 1).
                         new ClearHistoryTask(activity, 0).c();
                         return;
                    }
                    return;
               case 1:
                    int defaultTab2 = at_batt_tabs.DEFAULT_TAB;
                    if (checked) {
                         new ClearHistoryTask(activity, 1).c();
                         return;
                    }
                    return;
               case 2:
                    int defaultTab3 = at_batt_tabs.DEFAULT_TAB;
                    if (checked) {
                         new ClearHistoryTask(activity, 2).c();
                         return;
                    }
                    return;
               default:
                    int defaultTab4 = at_batt_tabs.DEFAULT_TAB;
                    if (checked) {
                         try {
                              Intent intent = new Intent("android.intent.action.VIEW");
                              intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TestingSettings"));
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              // A successful launch returns at once, so the nested-class fallback
                              // below runs only after an exception.
                              activity.startActivity(intent);
                              return;
                         } catch (Exception e) {
                              Log.e("", "Cannot start testing activity:" + e);
                              try {
                                   Intent intent2 = new Intent("android.intent.action.VIEW");
                                   // The second attempt names the nested
                                   // Settings$TestingSettingsActivity class in the same settings
                                   // package.
                                   intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TestingSettingsActivity"));
                                   intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   activity.startActivity(intent2);
                              } catch (Exception e2) {
                                   Log.e("", "Cannot start testing activity:" + e2);
                                   // Both launches threw, so the user gets a dialog with the
                                   // no-tests text and no callback.
                                   new PermissionDialog((Activity) activity, R.string.text_no_tests, (DialogCallback) null);
                              }
                         }
                    }
                    // An unchecked toggle for this branch ends here without action.
                    return;
          }
     }
}
