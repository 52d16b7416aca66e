package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Kind 2: answer to "install the feature?" for a shortcut whose app is missing; yes opens the
 * store page of the package named before '/' in the shortcut's component (item.value).
 * Kinds 3 and 4: the color preference at index of a widget settings screen (host): kind 4 is its
 * click listener and hands the click to the kind-3 action, which records the preference picked.
 */
public final class ShortcutClickAction implements ResultCallback, Preference.OnPreferenceClickListener {
    public final int kind;
    public final Object host;
    public final Object target;
    public final int index;
    public Preference picked;

    public ShortcutClickAction(ItemDescriptor item, int slash, Activity activity, int kind) {
        this.kind = kind;
        this.host = activity;
        this.target = item;
        this.index = slash;
    }

    public ShortcutClickAction(Object host, int index, Preference preference, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = preference;
        this.index = index;
    }

    public ShortcutClickAction(Object host, ShortcutClickAction action, int index, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = action;
        this.index = index;
    }

    @Override
    public void onResult(boolean yes) {
        if (!yes || kind != 2) {
            return;
        }
        ItemDescriptor item = (ItemDescriptor) target;
        String packageName = item.value.substring(0, index);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) host).startActivity(intent);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (kind == 4) {
            ShortcutClickAction action = (ShortcutClickAction) target;
            action.picked = preference;
            return true;
        }
        return false;
    }
}
