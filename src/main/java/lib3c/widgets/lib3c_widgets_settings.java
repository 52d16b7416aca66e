/*
 * Entry activity for widget settings. It settles the current widget id, kept in the static
 * lib3c_widget_base_prefs.widgetId, from intent extras and answers the launcher for a configure
 * request. When the theme's settings activity is another class, it forwards the intent there.
 * onActivityResult and the new item in the options menu both return the id as a result and finish.
 * onPause writes the id into the intent, so onCreate can read it back.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.DisplayUtil;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class lib3c_widgets_settings extends lib3c_ui_settings {
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11021 closes with the caller's widget id, falling back to the static one, and
        // passes resultCode through.
        if (requestCode == 11021) {
            //Close settings and return to launcher with new widgetId (prefs updated)
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent()
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            lib3c_widget_base_prefs.widgetId));
            setResult(resultCode, result);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get settings activity class
        Class<?> settings = ThemeHelper.getInstance().getSettingsActivity();

        Intent i = getIntent();
        // Without an intent or a settings class, nothing is set up and the activity is not
        // finished.
        if (i == null || settings == null) {
            Log.e("3c.widgets", "lib3c_widgets_settings cannot start settings " + i + " / " + settings);
            return;
        }

        // -1 means no widget is chosen yet; the id that onPause saved in the intent fills it.
        if (lib3c_widget_base_prefs.widgetId == -1)
            lib3c_widget_base_prefs.widgetId = i.getIntExtra("ccc71.at.current_widget_id", -1);

        // -200 is put into widgetIds when it is current, and the check further down keeps it even
        // when AppWidgetManager has no info for it.
        if (lib3c_widget_base_prefs.widgetId == -200) {
            if (!lib3c_widget_base.widgetIds.contains(-200))
                lib3c_widget_base.widgetIds.add(-200);
        }

        // get intent extra if any
        lib3c_widget_base_prefs.widgetId = i.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId);
        // For a configure request with a valid id, RESULT_OK is set up front, so the launcher gets
        // success even if the user leaves without saving.
        final String action = i.getAction();
        if ("android.appwidget.action.APPWIDGET_CONFIGURE".equals(action) && lib3c_widget_base_prefs.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // we can assume we need to return a result to the Launcher
            initialized = true;
            i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_widget_prefs.class.getName());
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.widgetId);
            setResult(RESULT_OK, result);
        } else {
            // no result to return
            initialized = false;
        }

        // forward to the real settings activity if this is not it
        if (settings != this.getClass()) {
            // update intent with screen information, since UI will be started instead
            i.setClass(this, settings);
            // Clearing FLAG_ACTIVITY_NEW_TASK keeps the forwarded activity in the current task.
            i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
            i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_widget_prefs.class.getName());

            // pass control to real settings
            try {
                startActivity(i);

                // In the configure flow this activity finishes after forwarding because its result
                // is already set; finish does not return, so the code below still runs in both
                // cases.
                if (initialized)
                    finish();
            } catch (Exception e) {
                Log.e("3c.widgets", "lib3c_widgets_settings failed to start settings for widget " + lib3c_widget_base_prefs.widgetId, e);
            }
        }

        // no widget selected yet, use the first one of the list
        if (lib3c_widget_base_prefs.widgetId == -1) {
            // Loads the widget list so that its first entry can become the current id; with an
            // empty list the id stays -1.
            lib3c_widget_base.initWidgets(this);

            if (lib3c_widget_base.widgetIds.size() >= 1) {
                lib3c_widget_base_prefs.widgetId = (Integer) lib3c_widget_base.widgetIds.get(0);
                i.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
            }
        } else {
            // we already chosen a widget, make sure it exists
            AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());
            // Checks that the id still has provider info. If so, it is listed once and the editor
            // is committed; if not, it is reset to -1 unless it is -200.
            AppWidgetProviderInfo info = mgr.getAppWidgetInfo(lib3c_widget_base_prefs.widgetId);
            if (info != null) {
                if (!lib3c_widget_base.widgetIds.contains(lib3c_widget_base_prefs.widgetId))
                    lib3c_widget_base.widgetIds.add(lib3c_widget_base_prefs.widgetId);
                DisplayUtil.getEditor().commit();
            } else {
                if (lib3c_widget_base_prefs.widgetId != -200)
                    lib3c_widget_base_prefs.widgetId = -1;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The new item appears only in the configure flow with a valid id.
        if (initialized && lib3c_widget_base_prefs.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            super.onCreateOptionsMenu(menu);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.at_new_item, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Answers like request 11021 in onActivityResult, but always with RESULT_OK.
        if (item.getItemId() == R.id.menu_new) {
            //Close settings and return to launcher with new widgetId (prefs updated)
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent()
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            lib3c_widget_base_prefs.widgetId));
            setResult(RESULT_OK, result);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        Intent i = getIntent();
        // Saved under the extra that onCreate reads when the static id is -1.
        if (i != null) i.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);
        super.onPause();
    }
}
