package app.core;

/**
 * The app's settings store under the name its callers use: an editor of it, and its apply.
 */
public final class SettingsStore {
    public static SettingsEditor edit() {
        return DisplayUtil.editor();
    }

    public static void apply(PrefsEditor editor) {
        editor.apply();
    }
}
