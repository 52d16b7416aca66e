package app.core;

import lib3c.indicators.prefs.lib3c_line_overlay;

/**
 * Stores an edited overlay line (mode 1) or removes it (mode 0) in the background; after a removal
 * the editor's list is reloaded.
 */
public final class SaveLineTask extends AsyncTaskBase<Void, Void, Void> {
    public final LineOverlayAdapter adapter;
    public final OverlayLine line;
    public final int mode;

    public SaveLineTask(LineOverlayAdapter adapter, OverlayLine line, int mode) {
        this.adapter = adapter;
        this.line = line;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        OverlayDatabase db = new OverlayDatabase(adapter.overlay.getApplicationContext());
        // A save replaces the stored row: the line is removed by its data id and then added again.
        db.removeLine(line.dataId);
        if (mode == 1) {
            db.saveLine(line);
        }
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (mode == 0) {
            lib3c_line_overlay activity = (lib3c_line_overlay) adapter.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.reloadLines();
            }
        }
    }
}
