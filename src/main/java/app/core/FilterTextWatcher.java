/*
 * Pushes the filter text into the compare screen on each edit. Only afterTextChanged acts: it
 * stores the whole current text, not the changed span, then has the screen rebuild its model
 * picker.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import ccc71.at.activities.battery.at_community_compare;

/**
 * Filters the community model picker as the filter text changes (kind 1).
 */
public final class FilterTextWatcher implements TextWatcher {
    public final at_community_compare screen;
    public final int kind;

    public FilterTextWatcher(at_community_compare screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter is stored before the rebuild so the picker reads the new text.
        screen.filter = s.toString();
        screen.updateModelPicker();
    }
}
