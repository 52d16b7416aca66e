package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Base dialog that applies the app's dialog theme to its context, content views and window decor.
 */
public abstract class BaseThemedDialog extends AppCompatDialog
{
    protected Activity activity;
    private View contentView;

    public BaseThemedDialog(Activity activity)
    {
        super(activity, UiUtils.getDialogTheme());
        this.activity = activity;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static View getContentView(BaseThemedDialog baseDialog)
    {
        return baseDialog.contentView;
    }

    /*
     * Set this to your android icons per view id to make sure they are updated depending on theme
     */
    public int[][] getAndroidIcons()
    {
        // By default there are no icons to tint.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    public void requestLayout()
    {
    	// Default delay is 100 ms.
    	requestLayout(100);
    }
    
    public void requestLayout(int time)
    {
    	// request new layout
    	Handler handler = new Handler();
    	// new Handler() binds to the calling thread's Looper, so this must be called on a thread
    	// that has one.
    	handler.postDelayed(new LayoutRequest(this, 9), time);
    }

    @Override
    public void setContentView(int id)
    {
        // The theme is set before inflating so the inflated views resolve the dialog's theme
        // attributes.
        Context context = getContext();

        // apply the dialog theme to the context
        context.setTheme(UiUtils.getDialogTheme());

        // set content view
        setContentView(LayoutInflater.from(context).inflate(id, null, false), null);
        
        // theme the window decor
        Window window = getWindow();
        // getWindow() can return null; decor theming is skipped in that case.
        if (window != null)
        {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            UiUtils.themeDecorView(decorView);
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
        getContext().setTheme(UiUtils.getDialogTheme());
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
                    UiUtils.themeViews(activity, view);
                }
                UiUtils.themeDialog(activity, this);
            }
            catch (Exception e)
            {
                Log.d("3c.ui", "Failed to init views", e);
            }

            if (PrefsUtil.useAndroidIconTint()) {
                int[][] idsAndroids = getAndroidIcons();
                if (idsAndroids != null) {
                    // Passes 2 for the dark theme and 1 for light. Each row's first element is the
                    // view id to tint.
                    int theme = PrefsUtil.isDarkTheme() ? 2 : 1;
                    for (int[] idsAndroid : idsAndroids) {
                        UiUtils.tintAndroidIcon(getContext(), findViewById(idsAndroid[0]), idsAndroid, theme);
                    }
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
