package app.core;

/**
 * Stores whether the history shows the current in mA (mode 0) or the rate in %/h (mode 1),
 * then shows it in the status tab's embedded history and in the history and graphics tabs.
 */
public class ConsumptionUnitTask extends AsyncTaskBase<Void, Void, Void> {
    public final BatteryStatusFragment fragment;
    public final int mode;

    public ConsumptionUnitTask(BatteryStatusFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        LimbMath.savePreferMa(this.mode == 0);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (!this.fragment.isFinished()) {
            this.fragment.updateViews();
            this.fragment.refreshTab("history");
            this.fragment.refreshTab("graphics");
        }
    }
}
