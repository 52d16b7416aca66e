/*
 * Runs a two-step chooser over the widget data items. showCategories lists the category names, and
 * a tap opens showCategory, which lists only that category's items with the current one checked.
 * Picking an item stores its id, closes the dialog and reports the id, while Cancel returns to the
 * category list. The widgets and categories arrays must be filled before either list is shown, and
 * show keeps one dialog at a time by closing the previous one.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Picks one of the widget data items: first a category, then an item of it. MultiTask 15 loads
 * the items and categories and opens the dialog on the selected item's category. The listener is
 * given the picked item's id.
 */
public final class WidgetPickerDialog {
    public final Context context;
    public final ValueChangedListener listener;
    public int selectedWidgetId;
    public WidgetInfo[] widgets;
    public WidgetCategory[] categories;
    private AlertDialog dialog;

    public WidgetPickerDialog(Context context, int selectedWidgetId, ValueChangedListener listener) {
        this.context = context;
        this.selectedWidgetId = selectedWidgetId;
        this.listener = listener;
        new MultiTask(this, context).execute();
    }

    public void showCategories() {
        String[] names = new String[categories.length];
        for (int i = 0; i < categories.length; i++) {
            names[i] = context.getString(categories[i].nameRes);
        }
        show(new AlertDialog.Builder(context, ThemeHelper.getDialogTheme())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The field is passed, not the constructor argument, so after an earlier
                        // pick the newly picked item is the one checked.
                        showCategory(categories[which], selectedWidgetId);
                    }
                }));
    }

    public void showCategory(WidgetCategory category, int selectedId) {
        final ArrayList<WidgetInfo> items = new ArrayList<>();
        // This is a position within the filtered list, not within widgets, and it stays -1
        // (nothing checked) when the selected id is not in this category. Example: widgets A
        // (category 1, id 5), B (category 2, id 7) and C (category 1, id 9), with category 1 and
        // selectedId 9, give items [A, C] and checked 1.
        int checked = -1;
        for (WidgetInfo widget : widgets) {
            if (widget.categoryId == category.id) {
                if (widget.id == selectedId) {
                    checked = items.size();
                }
                items.add(widget);
            }
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        show(new AlertDialog.Builder(context, ThemeHelper.getDialogTheme())
                .setTitle(category.nameRes)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectedWidgetId = items.get(which).id;
                        // The dialog is closed first, so the picker is already gone when the
                        // listener is told.
                        dismiss();
                        listener.onValueChanged(selectedWidgetId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancel goes back one step to the category list instead of closing the
                        // picker.
                        showCategories();
                    }
                }));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared, so a second dismiss does nothing and show never closes the
            // same dialog twice.
            dialog = null;
        }
    }

    private void show(AlertDialog.Builder builder) {
        dismiss();
        dialog = builder.show();
    }
}
