/*
 * Adds one line record to the line database on a background thread, then refreshes the line list
 * of the activity behind the listener, and the overlay if it is running. lineIndex is the 1-based
 * number given by the caller and is stored 0-based, e.g. 3 becomes 2.
 */
package app.battery;

import lib3c.indicators.prefs.at_line_overlay;
import lib3c.indicators.prefs.at_line_overlay$AddLineListener;

public class BatteryLogTask extends BackgroundTask {
    public final at_line_overlay$AddLineListener source;
    public final int lineIndex;

    public BatteryLogTask(at_line_overlay$AddLineListener source, int j) {
        super(10);

        this.source = source;
        this.lineIndex = j;
    }

    @Override
    public Object runInBackground(Object[] args) {
        LineConfig lineConfig = new LineConfig();
        lineConfig.index = this.lineIndex - 1;
        lineConfig.color = -1439484448;
        lineConfig.count = 10;
        lineConfig.type = 2;
        LineDatabase database = new LineDatabase(source.this$0.getApplicationContext());
        // data is read from getNextId() before addLine runs, and the database is closed once the
        // line is stored.
        lineConfig.data = database.getNextId();
        database.addLine(lineConfig);
        database.close();
        return null;
    }

    @Override
    public void onFinished(Object result) {
        // Runs after the background step, so the refreshed list includes the new line.
        at_line_overlay.refreshLines(source.this$0);
        if (ViewUtils.isOverlayRunning(source.this$0.getApplicationContext())) {
            Base64Util.refreshOverlay(source.this$0.getApplicationContext());
        }
    }
}
