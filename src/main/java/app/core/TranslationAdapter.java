/*
 * Feeds a list with two-line rows: indexes maps each list position to an entry of the parallel
 * keys, localized and originals arrays, so row order comes from indexes alone. The first line
 * shows the original text or the key; the second falls back to the app's current string resource
 * named by the key when no translation is stored.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lib3c.ui.settings.activities.lib3c_translate;

/**
 * The rows of the translation screen, in the order of indexes: each string in English and in the
 * language being edited (the saved translation, else the string shown now).
 */
public final class TranslationAdapter extends BaseAdapter {
    /**
     * Held weakly so the adapter does not keep the screen alive; once cleared, untranslated rows
     * get an empty second line.
     */
    public WeakReference<lib3c_translate> activity;
    public String[] keys;
    public String[] localized;
    public String[] originals;
    public int[] indexes;

    @Override
    public int getCount() {
        // A null indexes array means an empty list.
        return indexes == null ? 0 : indexes.length;
    }

    @Override
    public Object getItem(int position) {
        return keys[indexes[position]];
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's index in the parallel arrays, not its list position.
        return indexes[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when the list passes one, else inflates the platform two-line
        // layout.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        int i = indexes[position];
        String translated = localized[i];
        if (translated == null || translated.isEmpty()) {
            lib3c_translate screen = activity.get();
            // Looks the key up as a string resource name; id 0 means no such resource, and the
            // line is then empty.
            int id = screen != null ? screen.getResources().getIdentifier(keys[i], "string", screen.getPackageName()) : 0;
            translated = id != 0 ? screen.getString(id) : "";
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(originals[i] != null ? originals[i] : keys[i]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(translated);
        return view;
    }
}
