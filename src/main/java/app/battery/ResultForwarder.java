package app.battery;

/**
 * Adapts the editor's save callback: each saved result starts an update on the target dialog.
 */
public final class ResultForwarder implements BatteryEditor.OnSaveListener {
    public final BatteryDialog target;

    public ResultForwarder(BatteryDialog target) {
        this.target = target;
    }

    @Override
    public final void onResult(SettingsData settingsData) {
        this.target.startUpdate(settingsData);
    }
}
