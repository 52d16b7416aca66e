package app.core;

import android.content.Context;

/**
 * An empty slot of the overlay widget: it keeps its place but shows no text and no icon.
 */
public class BlankItem extends IconTheme {
    public BlankItem(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getText() {
        return "";
    }
}
