/*
 * Text watcher that tells the password field, after every change, whether it holds any text; the
 * before and after hooks do nothing.
 */
package app.battery;

import android.text.Editable;
import android.text.TextWatcher;

import lib3c.ui.widgets.lib3c_password_edit_text;

public final class PasswordTextWatcher implements TextWatcher {
    public final lib3c_password_edit_text editText;

    public PasswordTextWatcher(lib3c_password_edit_text editText) {
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A length of 0 gives false, and any length of one or more gives true.
        boolean hasText = charSequence.length() > 0;
        int i4 = lib3c_password_edit_text.ID;
        this.editText.setHasText(hasText);
    }
}
