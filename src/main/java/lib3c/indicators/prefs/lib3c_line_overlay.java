/*
 * Settings screen that lists the overlay lines in a drag-and-drop list. On creation it asks for
 * the draw-over-apps permission if it is missing. The menu adds a line through NewLineTask, a drag
 * reorders lines through OverlayTask, and every resume reloads the list through MultiTask. The
 * refresh-rate drop-down writes straight to preferences. Leaving the screen calls refreshOverlay
 * so the running overlay and its boot receiver pick up the edits.
 */
package lib3c.indicators.prefs;

import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import app.core.BaseSettingsActivity;
import app.core.DisplayUtil;
import app.core.DragNDropListener;
import app.core.DropDownListener;
import app.core.MultiHandler;
import app.core.MultiTask;
import app.core.NewLineTask;
import app.core.OverlayTask;
import app.core.PermissionDialog;
import app.core.PrefsEditor;

import ccc71.bmw.R;

import com.terlici.dragndroplist.DragNDropListView;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.ui.widgets.lib3c_drop_down;

public class lib3c_line_overlay extends BaseSettingsActivity implements DragNDropListener, DropDownListener {
    public static final int DEFAULT_ID = 0;

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=320";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_line_overlay);

        // Without overlay permission the bars cannot be shown, so the dialog is raised each time
        // the screen is created while it is missing.
        if (!Settings.canDrawOverlays(this)) {
            new PermissionDialog(this, R.string.permission_alert, new MultiHandler(1, this));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The screen's own menu is inflated before the superclass adds anything; returning true
        // makes the menu show.
        getMenuInflater().inflate(R.menu.at_new_item, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new) {
            // Returning true consumes the tap so the superclass never sees it.
            new NewLineTask(this).execute();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Runs on every pause, so each visit to this screen re-evaluates the receiver and restarts
        // the service.
        lib3c_indicators_service.refreshOverlay(getApplicationContext());
    }

    @Override
    public final void onResume() {
        super.onResume();

        DragNDropListView lvLines = findViewById(R.id.lv_overlay_lines);
        // The drag listener is attached again on each resume, before the list is filled.
        lvLines.setOnItemDragNDropListener(this);

        // Populate and display the list of lines
        reloadLines();
    }

    public final void reloadLines() {
        // Loading runs as an asynchronous task, so the list may still be empty when this returns.
        new MultiTask(this).execute();
    }

    @Override
    public final void onItemDragNDrop(int start, long id, int end) {
        // Only the start and end positions are passed on; the dragged row's id is not used.
        new OverlayTask(this, start, end).execute();
    }

    @Override
    public final void onItemSelected(lib3c_drop_down v, int position) {
        // The selected value is stored as a string under the refresh-rate key and committed at
        // once.
        String value = v.getSelectedValue();
        PrefsEditor prefsEditor = DisplayUtil.getEditor();
        prefsEditor.putString(getString(R.string.PREFSKEY_LINE_OVERLAY_REFRESH_RATE), value);
        DisplayUtil.commit(prefsEditor);
    }
}
