package app.battery;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Error listener that reports the exception together with the stored message.
 */
public final class ErrorHandler implements ErrorListener {
    public final lib3c_ui_settings context;
    public final String message;

    public ErrorHandler(lib3c_ui_settings context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onError(Exception e) {
        // Every exception is reported with the same message given at construction.
        StringSplitter.reportError(context, message, e);
    }
}
