/*
 * Wraps a SharedPreferences.Editor and forwards each call to it, returning itself so chained calls
 * keep this type. A PrefsStore is unwrapped to the preferences it holds before edit is called, so
 * writes go to those preferences directly. The aliases setString, putStringValue and putText, as
 * well as putValue and putStrings, all end in putString. Nothing is written until commit or apply
 * is called on this wrapper.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Editor of the app's preferences (PrefsStore). Numbers written with putValue are stored as
 * strings, the way list preferences keep them.
 */
public class PrefsEditor implements SharedPreferences.Editor {
    public final SharedPreferences.Editor editor;

    public PrefsEditor(SharedPreferences prefs) {
        // Only one level is unwrapped; any other SharedPreferences is edited as given.
        this.editor = (prefs instanceof PrefsStore ? ((PrefsStore) prefs).prefs : prefs).edit();
    }

    public PrefsEditor() {
        this(DisplayUtil.getPrefs());
    }

    @Override
    public PrefsEditor putString(String key, String value) {
        this.editor.putString(key, value);
        return this;
    }

    public PrefsEditor setString(String key, String value) {
        return putString(key, value);
    }

    public PrefsEditor putStringValue(String key, String value) {
        return putString(key, value);
    }

    public PrefsEditor putText(String key, String value) {
        return putString(key, value);
    }

    public PrefsEditor putValue(String key, int value) {
        // For example, putValue(key, 5) stores the string "5", not an int, so it must be read back
        // with getString; reading it with getInt would not match the stored type.
        return putString(key, String.valueOf(value));
    }

    /** Stores a list of strings '|'-separated; null removes it. */
    public PrefsEditor putStrings(String key, String[] values) {
        if (values == null) {
            return remove(key);
        }
        // For example, {"a","b"} becomes "a|b". Values must not contain '|' for a split to give
        // them back, and an empty array stores an empty string rather than removing the key.
        return putString(key, String.join("|", values));
    }

    @Override
    public PrefsEditor putStringSet(String key, Set<String> values) {
        this.editor.putStringSet(key, values);
        return this;
    }

    @Override
    public PrefsEditor putInt(String key, int value) {
        this.editor.putInt(key, value);
        return this;
    }

    @Override
    public PrefsEditor putLong(String key, long value) {
        this.editor.putLong(key, value);
        return this;
    }

    @Override
    public PrefsEditor putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        return this;
    }

    @Override
    public PrefsEditor putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        return this;
    }

    @Override
    public PrefsEditor remove(String key) {
        this.editor.remove(key);
        return this;
    }

    @Override
    public PrefsEditor clear() {
        this.editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // commit writes synchronously and reports success, while apply below returns at once and
        // writes in the background.
        return this.editor.commit();
    }

    @Override
    public void apply() {
        this.editor.apply();
    }
}
