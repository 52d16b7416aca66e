/*
 * OK-button handler for the favorite edit dialog. The activity, name, two flags, both input fields
 * and a callback are captured at construction. On click, all of them are passed with the dialog
 * and the pressed button to FavoritesAdapter.saveFavorite.
 */
package app.battery;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Forwards the OK button of the favorite edit dialog to {@link FavoritesAdapter}.
 */
public final class EditDialogOkListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String name;
    /**
     * allowEmpty and numeric are passed through unchanged; their effect is decided inside
     * saveFavorite.
     */
    public final boolean allowEmpty;
    public final boolean numeric;
    public final EditText nameInput;
    public final EditText valueInput;
    public final BooleanListenerAdapter callback;

    public EditDialogOkListener(Activity activity, String name, boolean allowEmpty, boolean numeric,
                                EditText nameInput, EditText valueInput, BooleanListenerAdapter callback) {
        this.activity = activity;
        this.name = name;
        this.allowEmpty = allowEmpty;
        this.numeric = numeric;
        this.nameInput = nameInput;
        this.valueInput = valueInput;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FavoritesAdapter.saveFavorite(activity, name, allowEmpty, numeric,
                nameInput, valueInput, callback, dialog, which);
    }
}
