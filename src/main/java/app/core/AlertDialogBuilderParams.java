/*
 * Mutable bag of settings for building an alert dialog: icon, title, message, custom and footer
 * views, two buttons with their listeners, and list content given as plain items or an adapter
 * with selection and check state. Only the themed context and the inflater taken from it are fixed
 * at construction. Every other field is public and filled in directly by callers.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

public final class AlertDialogBuilderParams {

    public final LayoutInflater inflater;
    public final ContextThemeWrapper context;

    public Drawable icon;
    public CharSequence title;
    public View customView;
    public View footerView;

    public boolean cancelable;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;

    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;

    public CharSequence[] items;
    public DialogListAdapter adapter;
    public ItemSelectionListener itemSelectedListener;
    public RecyclerConfig recyclerSettings;

	public boolean[] checkedItems;
	public boolean checkable;

    public int checkedItem = -1;

	public Object itemData;

    /**
     * Creates the parameters for the given themed context.
     *
     * @param context the parent context
     */
    public AlertDialogBuilderParams(ContextThemeWrapper context) {
        this.context = context;
        // Taken from the themed wrapper so that views inflated through it use that theme.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
