package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds an alert dialog in the app's dialog theme.
 */
public final class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context, ThemeHelper.getDialogTheme());
    }
}
