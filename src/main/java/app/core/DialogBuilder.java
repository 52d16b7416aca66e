/*
 * Builds alert dialogs in the app's style. The builder picks the dialog theme, and each standard
 * setter is routed to a with* method that returns this builder, so chains keep its type and views
 * set through setView get the screen margin as padding. buildAndShow creates and shows the dialog,
 * then restyles it: it themes its views, swaps the window background for the light or dark
 * drawable, clears the title panel's backgrounds, removes list dividers and colours the buttons
 * with the accent. Styling comes after show because the dialog's content views are set up when it
 * is first shown.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.battery.UiUtils;

import ccc71.bmw.R;

public class DialogBuilder extends AlertDialog.Builder {
    /**
     * Application context used for resources, icon tinting and inflation; it outlives the dialog,
     * unlike the context passed in.
     */
    public Context appContext;

    public static void themeDialog(AlertDialog dialog) {
        // Restyles the whole decor view tree with the app theme, so it needs the dialog's views in
        // place and is called after show.
        ThemeHelper.applyTheme(dialog.getContext(), (ViewGroup) dialog.getWindow().getDecorView());
    }

    public DialogBuilder(Context context) {
        this(context, 0);
    }

    public DialogBuilder(Context context, int themeResId) {
        // A theme of 0 means the app's current dialog theme from ThemeHelper; any other id is used
        // as given.
        super(context, themeResId == 0 ? ThemeHelper.getDialogTheme() : themeResId);
        this.appContext = context.getApplicationContext();
    }

    public DialogBuilder withCancelable(boolean cancelable) {
        return (DialogBuilder) super.setCancelable(cancelable);
    }

    public DialogBuilder withTitle(int title) {
        return (DialogBuilder) super.setTitle(title);
    }

    public DialogBuilder withTitleText(CharSequence title) {
        return (DialogBuilder) super.setTitle(title);
    }

    public DialogBuilder withIcon(int drawable) {
        if (DisplayUtil.hasThemedIcons()) {
            // no vector icon setting is built: the tinted icon with colour 0 is the plain drawable
            super.setIcon(IconHelper.getTintedDrawable(this.appContext, drawable, 0));
            return this;
        }
        super.setIcon(drawable);
        return this;
    }

    public DialogBuilder withMessage(int title) {
        return (DialogBuilder) super.setMessage(title);
    }

    public DialogBuilder withMessageText(CharSequence message) {
        return (DialogBuilder) super.setMessage(message);
    }

    public DialogBuilder withView(View v) {
        // super.setView returns this builder, so the cast holds; the view is then padded by the
        // screen margin on all four sides.
        DialogBuilder builder = (DialogBuilder) super.setView(v);
        int padding = (int) v.getResources().getDimension(R.dimen.screen_margin);
        v.setPadding(padding, padding, padding, padding);
        return builder;
    }

    public DialogBuilder withPositiveButton(int text, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setPositiveButton(text, listener);
    }

    public DialogBuilder withNegativeButton(int text, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setNegativeButton(text, listener);
    }

    public DialogBuilder withOnCancelListener(DialogInterface.OnCancelListener listener) {
        return (DialogBuilder) super.setOnCancelListener(listener);
    }

    public DialogBuilder withAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setAdapter(adapter, listener);
    }

    @Override
    public AlertDialog show() {
        // A plain show never asks the window to adjust for text input.
        return buildAndShow(false);
    }

    public AlertDialog buildAndShow(boolean shouldAdjustForInput) {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The two soft input modes differ only by the caller's choice; they are set before
            // show so the window opens with them.
            if (shouldAdjustForInput) {
                window.setSoftInputMode(37);
            } else {
                window.setSoftInputMode(32);
            }
        }
        dialog.show();
        themeDialog(dialog);
        try {
            // Looks up the platform's id for the dialog's parent panel; when there is no such id
            // or view, the lookups come back empty and only the window background changes. Any
            // exception here is caught, so styling never stops the dialog from being returned.
            int titleId = this.appContext.getResources().getIdentifier("parentPanel", "id", "android");
            View parentPanel = null;
            Window w = dialog.getWindow();
            if (w != null) {
                View dv = w.getDecorView();
                if (dv != null) {
                    dv.setBackgroundResource(DisplayUtil.isLightTheme() ? R.drawable.at_dialog_background_light : R.drawable.at_dialog_background_dark);
                    parentPanel = dv.findViewById(titleId);
                    if (parentPanel != null) {
                        parentPanel.setBackground(null);
                        parentPanel.setBackgroundColor(Color.TRANSPARENT);
                        // The panel's direct children are cleared too, so the window drawable
                        // shows through; deeper views keep their backgrounds.
                        if (parentPanel instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) parentPanel;
                            int count = vg.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View v = vg.getChildAt(i);
                                v.setBackground(null);
                                v.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Lays the dialog's views out again 100 ms later; new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(() -> UiUtils.requestLayoutRecursive((ViewGroup) dialog.getWindow().getDecorView()), 100);
        // getListView is null unless the dialog was given a list, for example through withAdapter.
        ListView lv = dialog.getListView();
        if (lv != null) {
            lv.setDivider(null);
            lv.setDividerHeight(0);
        }
        // Buttons in the state listed first get the full accent; any other state matches the empty
        // set and gets a colour whose alpha is masked to at most 0x80. For example, accent
        // 0xFF2196F3 gives 0x802196F3, about half opacity.
        ColorStateList stateList = new ColorStateList(new int[][]{new int[]{16842910}, new int[0]}, new int[]{DisplayUtil.getAccentColor(), DisplayUtil.getAccentColor() & 0x80ffffff});
        // Each of the three buttons asked for is recoloured only when the dialog has it.
        Button btn = dialog.getButton(-2);
        if (btn != null) {
            btn.setTextColor(stateList);
        }
        btn = dialog.getButton(-1);
        if (btn != null) {
            btn.setTextColor(stateList);
        }
        btn = dialog.getButton(-3);
        if (btn != null) {
            btn.setTextColor(stateList);
        }
        return dialog;
    }

    @Override
    public AlertDialog.Builder setView(View v) {
        // Routing through withView means views set by the platform's setView call also get the
        // padding.
        return withView(v);
    }

    @Override
    @TargetApi(21)
    public AlertDialog.Builder setView(int layoutResId) {
        // Inflates with the application context, not the dialog's themed one, and skips the
        // padding that withView adds.
        super.setView(LayoutInflater.from(this.appContext).inflate(layoutResId, null, false));
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return withTitleText(title);
    }

    @Override
    public AlertDialog.Builder setTitle(int title) {
        return withTitle(title);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return withMessageText(message);
    }

    @Override
    public AlertDialog.Builder setMessage(int title) {
        return withMessage(title);
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean b) {
        return withCancelable(b);
    }

    @Override
    public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        return withOnCancelListener(onCancelListener);
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return withAdapter(adapter, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int buttonLabel, DialogInterface.OnClickListener listener) {
        // There is no with* method for the neutral button, so this calls the platform directly and
        // returns this builder.
        super.setNeutralButton(buttonLabel, listener);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int buttonLabel, DialogInterface.OnClickListener listener) {
        return withPositiveButton(buttonLabel, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int buttonLabel, DialogInterface.OnClickListener listener) {
        return withNegativeButton(buttonLabel, listener);
    }

    @Override
    public AlertDialog.Builder setIcon(int resId) {
        return withIcon(resId);
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable icon) {
        // Drawable icons are set as given, without the tinting that withIcon may apply to resource
        // ids.
        super.setIcon(icon);
        return this;
    }
}
