package app.core;

import android.content.Context;

/**
 * Told once a language has been loaded: applies the language now set when it differs from the
 * previous one (kind 1: from the settings screen).
 */
public final class LanguageCallback implements ResultListener {
    public final Context context;
    public final String previous;
    public final int kind;

    public LanguageCallback(Context context, String previous, int kind) {
        this.context = context;
        this.previous = previous;
        this.kind = kind;
    }

    @Override
    public void onResultReady(Object result) {
        if (!DisplayUtil.getLanguage(context).equals(previous)) {
            ThemeHelper.applyLanguage(context.getApplicationContext());
        }
    }
}
