/*
 * Wraps AlertDialog.Builder so that dialogs start in the theme ThemeHelper.getDialogTheme gives,
 * and adds chainable setters that each return this builder. Several names are aliases that forward
 * to one core setter. All show variants end in show(closeOutside, focus), which creates, shows and
 * focuses the dialog.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog.Builder in the app's dialog theme, with the setter names its callers use; the
 * show variants say whether a touch outside closes the dialog and which field gets the keyboard.
 */
public class AlertBuilder extends AlertDialog.Builder {

    public AlertBuilder(Context context) {
        // The theme is fixed at construction, so every dialog this builder creates uses the app's
        // dialog theme.
        super(context, ThemeHelper.getDialogTheme());
    }

    /**
     * Returning this, typed as AlertBuilder, keeps a chain going through the other helpers; the
     * inherited setters return the plain builder type.
     */
    public AlertBuilder message(int messageId) {
        setMessage(messageId);
        return this;
    }

    public AlertBuilder icon(int iconId) {
        setIcon(iconId);
        return this;
    }

    public AlertBuilder withTitle(int titleId) {
        setTitle(titleId);
        return this;
    }

    /**
     * Same as withTitle; setDialogView and setCustomView forward to withView the same way.
     */
    public AlertBuilder setDialogTitle(int titleId) {
        return withTitle(titleId);
    }

    public AlertBuilder withView(View view) {
        setView(view);
        return this;
    }

    public AlertBuilder setDialogView(View view) {
        return withView(view);
    }

    public AlertBuilder setCustomView(View view) {
        return withView(view);
    }

    public AlertBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    /**
     * Forwards to positiveButton, as setOkButton and setPositive do; setting a positive button
     * again replaces the earlier text and listener.
     */
    public AlertBuilder withPositive(int textId, DialogInterface.OnClickListener listener) {
        return positiveButton(textId, listener);
    }

    public AlertBuilder setOkButton(int textId, DialogInterface.OnClickListener listener) {
        return positiveButton(textId, listener);
    }

    public AlertBuilder setPositive(int textId, DialogInterface.OnClickListener listener) {
        return positiveButton(textId, listener);
    }

    public AlertBuilder withNegative(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    /**
     * Forwards to withNegative, like setNegative.
     */
    public AlertBuilder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        return withNegative(textId, listener);
    }

    public AlertBuilder setNegative(int textId, DialogInterface.OnClickListener listener) {
        return withNegative(textId, listener);
    }

    public AlertBuilder neutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(textId, listener);
        return this;
    }

    /**
     * Shows the dialog. A touch outside closes it when closeOutside is set; an EditText given as
     * focus gets the keyboard.
     */
    public AlertDialog show(boolean closeOutside, View focus) {
        AlertDialog dialog = create();
        // Set on the created dialog before it is shown, so the flag holds from the first touch.
        dialog.setCanceledOnTouchOutside(closeOutside);
        dialog.show();
        // A null focus or any view that is not an EditText fails this test, so no keyboard is
        // requested.
        if (focus instanceof EditText) {
            ThemeHelper.showKeyboard(getContext(), (EditText) focus);
        }
        return dialog;
    }

    public AlertDialog showDialog(boolean closeOutside, View focus) {
        return show(closeOutside, focus);
    }

    public AlertDialog display(boolean closeOutside, View focus) {
        return show(closeOutside, focus);
    }

    /**
     * Like showDialog and display, this creates and shows the dialog and returns it.
     */
    public AlertDialog setDismissOnTouchOutside(boolean closeOutside, View focus) {
        return show(closeOutside, focus);
    }
}
