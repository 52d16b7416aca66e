package app.core;

/**
 * Stores a formatted value as a string setting, e.g. a color as "#%08X".
 */
public final class FormatHelper {
    public static void putFormatted(String format, Object[] args, PrefsEditor editor, String key, PrefsEditor commitEditor) {
        editor.putString(key, String.format(format, args));
        DisplayUtil.commit(commitEditor);
    }
}
