package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Base of the app's dialogs: the dialog theme, the text scale of its views and the icons of the
 * theme on its image buttons.
 */
public class BaseDialog extends AppCompatDialog {
    public final Activity parentActivity;
    /** The screen the dialog shows over. */
    public final Context context;

    public BaseDialog(Activity activity) {
        super(activity, ThemeHelper.getDialogTheme());
        this.parentActivity = activity;
        this.context = activity;
    }

    /** Image buttons and their icons: rows of {view id, icon for the dark theme, icon for the light theme}. */
    public int[][] getButtonIcons() {
        return null;
    }

    /** Colour buttons and their icons: rows of {view id, icon for the light theme, icon for the dark theme}. */
    public int[][] getColorResourceIds() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        if (view instanceof ViewGroup) {
            ThemeHelper.applyTheme(getContext(), (ViewGroup) view);
        }
        boolean light = DisplayUtil.isLightTheme();
        setIcons(getButtonIcons(), light ? 2 : 1);
        setIcons(getColorResourceIds(), light ? 1 : 2);
    }

    void setIcons(int[][] rows, int column) {
        if (rows == null) {
            return;
        }
        for (int[] row : rows) {
            View v = findViewById(row[0]);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(row[column]);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(getContext().getString(titleId));
    }
}
