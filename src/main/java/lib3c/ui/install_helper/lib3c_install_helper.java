package lib3c.ui.install_helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import ccc71.bmw.R;

/**
 * Installs the system helper (package ccc71.at.system) that reads the battery stats: opens its
 * store page, then answers OK when the helper is installed on return, cancelled otherwise. Started
 * with extra "ccc71.at.APK_INSTALL" for request 1001 (20).
 */
public class lib3c_install_helper extends Activity {
    public static final String HELPER_PACKAGE = "ccc71.at.system";
    // An install was started and has not been answered yet (the screen was left before the answer)
    static boolean active;

    /** True while an install started here waits for its answer. */
    public static boolean isActive() {
        return active;
    }

    /** Starts the install again (after it was cancelled). */
    public static void install(Activity activity) {
        Intent intent = new Intent(activity, lib3c_install_helper.class);
        intent.putExtra("ccc71.at.APK_INSTALL", true);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (isHelperInstalled()) {
            finishWith(RESULT_OK);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.text_store_url) + HELPER_PACKAGE)));
            active = true;
        } catch (Exception e) {
            // no store to install it from
            finishWith(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(isHelperInstalled() ? RESULT_OK : RESULT_CANCELED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from the store
        finishWith(isHelperInstalled() ? RESULT_OK : RESULT_CANCELED);
    }

    boolean isHelperInstalled() {
        try {
            getPackageManager().getPackageInfo(HELPER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void finishWith(int result) {
        active = false;
        setResult(result);
        finish();
    }
}
