/*
 * Reads the "in-app" string extra and either hands it to PrefsHolder.showInApp, when the license
 * info has no pro ID, or shows an InAppDialog for it. The activity finishes when the dialog is
 * dismissed, on onAppsDismissed, or after any activity result once
 * PrefsHolder.handleActivityResult has seen it. Window transitions are suppressed both on entry
 * and in finish().
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.core.ActivityHelper;
import app.core.InAppDialog;
import app.core.OnAppsDismissedListener;
import app.core.PrefsHolder;
import app.core.ThemeHelper;

/**
 * An activity that handles the in apps popup request
 * 
 *
 */
public class lib3c_activity_inapps extends Activity implements DialogInterface.OnDismissListener, OnAppsDismissedListener {
    // Called when the Activity is created
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before content is set, so it comes ahead of
        // super.onCreate and the theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        
        ThemeHelper.applyTheme(this);

        
        String in_app = getIntent().getStringExtra("in-app"); //NON-NLS
        // No dialog or dismiss listener is set on this path, so only onAppsDismissed or
        // onActivityResult can finish the activity here.
        if (PrefsHolder.getLicenseInfo().getProID() == null) {
        	PrefsHolder.showInApp(this, in_app);
        	return;
        }	
        
        InAppDialog dialog = new InAppDialog(this, in_app);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeHelper.refreshTheme(this);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    	finish();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ThemeHelper.wrapContext(newBase));
        ThemeHelper.registerActivity(this);
        ActivityHelper.register(this);
    }

    @Override
    public final void finish() {
    	super.finish();
        overridePendingTransition(0, 0);
    }

	@Override
	public final void onAppsDismissed(boolean selected) {
	    finish();
	}

    @Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not forwarded, and the activity finishes whatever the outcome.
		PrefsHolder.handleActivityResult(this, requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}    	
}
