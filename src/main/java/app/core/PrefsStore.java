/*
 * Wraps another SharedPreferences and forwards each call to it, but each typed getter that catches
 * ClassCastException returns the caller's default when a key holds a value of another type. String
 * reads go through the three-argument getString, which the two-argument override calls with
 * allowEmpty true, so only callers passing false get empty strings replaced. Writes go through a
 * PrefsEditor built around this wrapper, and listeners are registered on the wrapped preferences.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * The app's preferences: a SharedPreferences that also reads strings with a fall back to the
 * default when the stored value is empty.
 */
public class PrefsStore implements SharedPreferences {
    /**
     * The wrapped preferences; every read, contains check and listener registration is forwarded
     * here.
     */
    public final SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Reads a string; unless allowEmpty is set, an empty stored value gives the default, so values
     * parsed as numbers never come back empty.
     */
    public String getString(String key, String def, boolean allowEmpty) {
        String value;
        try {
            value = this.prefs.getString(key, def);
        } catch (ClassCastException e) {
            // a value stored under another type reads as the default
            return def;
        }
        // Example: with "" stored and def "5", allowEmpty false returns "5" and allowEmpty true
        // returns "". A null read, with no key and a null default, returns def, which is also
        // null.
        if (value == null || (!allowEmpty && value.length() == 0)) {
            return def;
        }
        return value;
    }

    public String readString(String key, String def, boolean allowEmpty) {
        return getString(key, def, allowEmpty);
    }

    public String getStringPref(String key, String def, boolean allowEmpty) {
        return getString(key, def, allowEmpty);
    }

    /**
     * The two-argument form keeps empty stored values, as the SharedPreferences override below
     * does.
     */
    public String getStringPref(String key, String def) {
        return getString(key, def, true);
    }

    @Override
    public Map<String, ?> getAll() {
        return this.prefs.getAll();
    }

    @Override
    public String getString(String key, String def) {
        return getString(key, def, true);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        // Unlike the scalar getters, this read is forwarded without catching ClassCastException.
        return this.prefs.getStringSet(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        try {
            return this.prefs.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public long getLong(String key, long def) {
        try {
            return this.prefs.getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public float getFloat(String key, float def) {
        try {
            return this.prefs.getFloat(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        try {
            return this.prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    @Override
    public PrefsEditor edit() {
        // Each call makes a new PrefsEditor over this wrapper rather than over the wrapped
        // preferences.
        return new PrefsEditor(this);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
