/*
 * Clears the stored state of every confirmation message in the background, then shows a success
 * toast on the UI side.
 */
package app.battery;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class SettingsTask extends BackgroundTask
{
    public final lib3c_ui_settings settings;

    public SettingsTask(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
        super(10);
        this.settings = settings;
    }

    @Override
    public Object doInBackground(Object[] args) {
        // Each Messages constant is passed to ConfirmDialog.reset in declaration order.
        for (int i = 0; i < Messages.values().length; i++) {
            Messages m = Messages.values()[i];
            ConfirmDialog.reset(m);
        }

        return null;
    }

    @Override
    public void onPostExecute(Object aVoid) {
        // Shown after every run, since the background step reports no outcome.
        ToastHelper.show(settings, UiStrings.text_op_success, false);
    }
}
