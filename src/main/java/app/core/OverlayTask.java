/*
 * Runs one of two background jobs, picked by the constructor used. Mode 0 reorders overlay lines,
 * rewrites every line's row with its new priority, and reloads the overlay once the job is done.
 * Mode 1 maps a seek-bar value through the bar's mapper off the UI thread, then sets the bar and
 * notifies its listener. The position field carries the mapped result from doInBackground to
 * onPostExecute.
 */
package app.core;

import android.content.ContentValues;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.ui.widgets.lib3c_seek_value_bar;

public final class OverlayTask extends BackgroundTask2 {
    public final int mode;
    public final KeyEvent.Callback target;
    public int position;
    public final int value;

    public OverlayTask(lib3c_line_overlay overlay, int position, int priority) {
        super();
        mode = 0;
        target = overlay;
        this.position = position;
        this.value = priority;
    }

    public OverlayTask(lib3c_seek_value_bar bar, int value) {
        super();
        mode = 1;
        target = bar;
        this.value = value;
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                lib3c_line_overlay overlay = (lib3c_line_overlay) target;
                OverlayDatabase database = new OverlayDatabase(overlay.getApplicationContext());
                int position = this.position;
                int priority = this.value;

                // The shared static lock keeps other users of overlayLines from seeing a
                // reordering that is only partly done.
                synchronized (OverlayDatabase.overlayLines) {
                    // Attempt to write lines to the database
                    OverlayLine[] overlayLinesToCommit = database.getLines();
                    int numOverlayLines = overlayLinesToCommit.length;
                    List<OverlayLine> newLines = new ArrayList<>();

                    int j;
                    // Moves the line at position to index priority. Example: [A,B,C,D] with
                    // position 1 and priority 3 gives [A,C,D,B]. With position 3 and priority 1 it
                    // gives [A,D,B,C]. Equal values keep the order.
                    for(j = 0; j < numOverlayLines; ++j)
                        if (j == priority) {
                            if (priority > position) {
                                newLines.add(overlayLinesToCommit[j]);
                                newLines.add(overlayLinesToCommit[position]);
                            } else {
                                newLines.add(overlayLinesToCommit[position]);
                                if (priority != position)
                                    newLines.add(overlayLinesToCommit[j]);
                            }
                        } else if (j != position) {
                            newLines.add(overlayLinesToCommit[j]);
                        }

                    // Update the overlayLines to include the changes
                    overlayLinesToCommit = newLines.toArray(overlayLinesToCommit);

                    // Every line is rewritten, not just the moved one, because each index after
                    // the move may now hold a different line.
                    for(j = 0; j < numOverlayLines; ++j) {
                        // Set priorities
                        overlayLinesToCommit[j].priority = j;
                        ContentValues values = new ContentValues();
                        values.put("color", overlayLinesToCommit[j].color);
                        values.put("color2", overlayLinesToCommit[j].color2);
                        values.put("padding", overlayLinesToCommit[j].padding);
                        // Packs four ordinals into one int, one byte each, from primaryStyle in
                        // the low byte up to secondaryStyle in the top byte. Example: ordinals
                        // 1,2,0,3 give 1 + 512 + 0 + 50331648 = 50332161.
                        values.put("style", ListUtils.ordinalOf(overlayLinesToCommit[j].primaryStyle) +
                                (ListUtils.ordinalOf(overlayLinesToCommit[j].primaryPosition) << 8) +
                                (ListUtils.ordinalOf(overlayLinesToCommit[j].secondaryPosition) << 16) +
                                (ListUtils.ordinalOf(overlayLinesToCommit[j].secondaryStyle) << 24));
                        values.put("thickness", overlayLinesToCommit[j].thickness);
                        values.put("data_id", overlayLinesToCommit[j].dataId);
                        values.put("priority", j);
                        try {
                            // Rows are matched by data_id; a failed update is logged and the loop
                            // goes on with the next line.
                            database.getDatabase().update("overlay_lines", values, "data_id = " + overlayLinesToCommit[j].dataId, null);
                        } catch (Exception e) {
                            Log.e("3c.indicators", "Failed to store overlay line", e);
                        }
                    }
                }
                // Closed only after the synchronized block is left, once every row has been
                // written.
                database.close();
                break;
            }

            // Mode 1: the mapper may turn the raw value into a different one, which is kept in
            // position for onPostExecute.
            default: {
                lib3c_seek_value_bar bar = (lib3c_seek_value_bar) target;
                if (bar.mapper != null)
                    position = bar.mapper.onValueChanged(value);
                else
                    position = value;
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                lib3c_line_overlay overlay = (lib3c_line_overlay) this.target;
                overlay.reloadLines();
                break;

            default:
                lib3c_seek_value_bar bar = (lib3c_seek_value_bar) target;
                // The bar gets the mapped value when it differs, otherwise the raw one. The
                // listener always receives the raw value.
                if (this.position != value)
                    bar.setValue(position);
                else
                    bar.setValue(this.value);
                if (bar.listener != null)
                    bar.listener.onValueChanged(bar, this.value);
        }
    }
}
