/*
 * Requests the one permission named by the "permission" extra through PermissionHelper, passing
 * the "message" extra (default 0) and request code 100. The activity finishes as soon as any
 * permission result arrives, whether or not it was granted. Transitions are suppressed on entry
 * and on finish.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.core.ActivityHelper;
import app.core.PermissionHelper;
import app.core.ThemeHelper;

/**
 * An activity that handles the permission request
 * 
 *
 */
public class lib3c_activity_permission extends Activity {
    // Called when the Activity is created
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        
        ThemeHelper.applyTheme(this);

        String permission = getIntent().getStringExtra("permission"); //NON-NLS
        int message = getIntent().getIntExtra("message", 0);
        // The permission is wrapped in a one-element array; a missing extra passes a null element.
        PermissionHelper.requestPermission(this, new String[]{permission}, message, 100);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ThemeHelper.wrapContext(newBase));
        ThemeHelper.prepareActivity(this);
        ActivityHelper.register(this);
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
