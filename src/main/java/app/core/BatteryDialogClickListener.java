/*
 * Handles a click in a battery dialog in one of two ways, chosen by the action code. Action 0
 * closes the dialog and opens a definition dialog for the same battery. Any other action closes
 * it, loads every other stored battery in name order, and shows a single-choice list of their
 * names plus a final entry for a new battery. That list is handled by a selection listener, which
 * receives the loaded batteries and the index of the new-battery entry.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import ccc71.bmw.R;
import lib3c.db.DatabaseBase;

public final class BatteryDialogClickListener implements View.OnClickListener {
    public final int action;
    public final DialogHolder dialog;
    public final Battery battery;

    public BatteryDialogClickListener(DialogHolder dialogHolder, Battery battery, int action) {
        this.action = action;
        this.dialog = dialogHolder;
        this.battery = battery;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.dialog.dismiss();
                BatteryDefinitionDialog batteryDefinitionDialog = new BatteryDefinitionDialog(this.dialog.context, this.battery);
                // The definition dialog is given a Callback2 that wraps the original dialog
                // holder, and this happens before show() is called.
                batteryDefinitionDialog.batteryHolder = new Callback2(17, this.dialog);
                batteryDefinitionDialog.show();
                return;
            }
            default: {
                this.dialog.dismiss();
                Context context = this.dialog.context;
                // With a null context the dialog is still dismissed, but no list is shown.
                if (context != null) {
                    DatabaseBase database = new BatteryDatabase(context, 1);
                    int batteryId = this.battery.id;
                    Battery[] others;
                    // The labelled block leaves with the loaded array on success. A null cursor or
                    // any exception falls through to an empty array, so the list then holds only
                    // the new-battery entry.
                    load: {
                        try {
                            Cursor cursor = database.openDatabase()
                                    .query("batteries", null, "id != '" + batteryId + "'", null, null, null, "name");
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int count = cursor.getCount();
                                others = new Battery[count];
                                // moveToFirst runs before reading, so each pass reads the current
                                // row and then advances; with a count of 0 the loop never runs.
                                for (int i = 0; i < count; i++) {
                                    others[i] = BatteryDatabase.readBattery(cursor);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                                break load;
                            }
                        } catch (Exception e) {
                            Log.e("demo.app.battery", "Failed to retrieve all other batteries", e);
                        }
                        others = new Battery[0];
                    }
                    // The database is released on both paths, after a successful load or after an
                    // error.
                    database.release();
                    // the last choice creates a new battery
                    int length = others.length;
                    // Example: three other batteries give four names, with index 3 holding the
                    // new-battery label; the listener receives 3, the index of that entry.
                    String[] names = new String[length + 1];
                    for (int i = 0; i < length; i++) {
                        names[i] = others[i].name;
                    }
                    names[length] = context.getString(R.string.text_new);
                    AlertBuilder builder = new AlertBuilder(context);
                    builder.setTitleResource(R.string.text_select_battery);
                    builder.setSingleChoiceItems(names, -1, new BatterySelectionListener(this.dialog, length, others, this.battery)).show();
                }
                return;
            }
        }
    }
}
