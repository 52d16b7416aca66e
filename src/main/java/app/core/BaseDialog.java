package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.battery.UiUtils;

/**
 * Base dialog that applies the app's dialog theme to its context, content views and window decor.
 */
public abstract class BaseDialog extends AppCompatDialog
{
    protected Activity parentActivity;
    /** The screen the dialog shows over. */
    public final Context context;
    private View contentView;

    public BaseDialog(Activity activity)
    {
        super(activity, UiUtils.getDialogThemeStyle());
        this.parentActivity = activity;
        this.context = activity;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static View getContentView(BaseDialog baseDialog)
    {
        return baseDialog.contentView;
    }

    /*
     * Set this to your android icons per view id to make sure they are updated depending on theme
     */
    public int[][] getButtonIcons()
    {
        // By default there are no icons to tint.
        return null;
    }

    /**
     * Colour icons per view id: rows of {view id, icon for the light theme, icon for the dark
     * theme}.
     */
    public int[][] getColorResourceIds()
    {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void setContentView(int id)
    {
        // The theme is set before inflating so the inflated views resolve the dialog's theme
        // attributes.
        Context context = getContext();

        // apply the dialog theme to the context
        context.setTheme(UiUtils.getDialogThemeStyle());

        // set content view
        setContentView(LayoutInflater.from(context).inflate(id, null, false), null);
        
        // theme the window decor
        Window window = getWindow();
        // getWindow() can return null; decor theming is skipped in that case.
        if (window != null)
        {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            ThemeHelper.refreshDecor(decorView);
        }
    }

    @Override
    public void setContentView(@NonNull View content)
    {
        setContentView(content, null);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void setContentView(@NonNull View content, ViewGroup.LayoutParams params)
    {
        // apply the dialog theme to the context
        getContext().setTheme(UiUtils.getDialogThemeStyle());
        // keep content view
        contentView = content;

        // set content view
        if (params == null)
            super.setContentView(content);
        else
            super.setContentView(content, params);
        
        // setPadding takes pixels, so this is 4 px on each side.
        content.setPadding(4, 4, 4, 4);

        if (!notheming) {
            // Theming errors are logged so the dialog still shows unthemed.
            try
            {
                if (content instanceof ViewGroup) 
                {
                    ViewGroup view = (ViewGroup) content;
                    UiUtils.themeViewGroup(parentActivity, view);
                }
                UiUtils.tintDialogTitle(parentActivity, this);
            }
            catch (Exception e)
            {
                Log.d("3c.ui", "Failed to init views", e);
            }

            int[][] idsAndroids = getButtonIcons();
            // Column 2 of a colour row in the dark theme, of a button row ({view id, dark icon,
            // light icon}) in the light theme. Each row's first element is the view id.
            int theme = DisplayUtil.isDarkTheme() ? 2 : 1;
            if (idsAndroids != null) {
                for (int[] idsAndroid : idsAndroids) {
                    UiUtils.setButtonImage(getContext(), findViewById(idsAndroid[0]), idsAndroid, 3 - theme);
                }
            }
            int[][] colorIds = getColorResourceIds();
            if (colorIds != null) {
                for (int[] colorId : colorIds) {
                    UiUtils.setButtonImage(getContext(), findViewById(colorId[0]), colorId, theme);
                }
            }
        }
    }

    private boolean notheming = false;
    
    @Override
    public void setTitle(int title)
    {
        // Resolves the resource id to its string before passing it on.
        super.setTitle(getContext().getString(title));
    }

    @Override
    public void show()
    {
        super.show();
    }
}
