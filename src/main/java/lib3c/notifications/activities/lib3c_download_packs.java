/*
 * Screen for downloadable packs that also installs a downloaded package file. onCreate sets the
 * row layout params, the theme flags and comeBack from the launching intent, and each onResume
 * starts a LoadTask. installPackage either opens the system installer and polls installResult,
 * which onActivityResult fills in, or runs a pm install command through lib3c_root. onDestroy
 * recycles the icon bitmaps and unregisters installReceiver when receiverIdle is false.
 */
package lib3c.notifications.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableRow;

import app.core.BaseSettingsActivity;
import app.core.DisplayUtil;
import app.core.PackReceiver;
import app.core.DownloadHolder;
import app.core.ToastUtils;
import app.core.DownloadResultHandler;
import app.core.TempFiles;
import app.core.LoadTask;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;

import lib3c.lib3c_root;

/**
 * Activity listing downloadable icon packs
 */
public class lib3c_download_packs extends BaseSettingsActivity {
    public static final int defaultMode = 0;

    /**
     * Returns true only when the install is confirmed. Without root, that means the installer
     * reports success, or the package is found afterwards; with root, it means the first output
     * line of the pm command contains "success".
     */
    public static boolean installPackage(lib3c_download_packs context, Context applicationContext, String outputFile, String appToDownload) {
        boolean result = false;
        if(!lib3c_root.isRooted()) {
            // Clears the previous result so the polling loop below waits for a fresh answer from
            // onActivityResult.
            context.installResult = null;
            Intent promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            promptInstall.setDataAndType(TempFiles.getFileUri(applicationContext, new File(outputFile)), "application/vnd.android.package-archive");
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            promptInstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            try {
                // 10121 is the request code that onActivityResult recognizes and turns into
                // installResult.
                context.startActivityForResult(promptInstall, 10121);
                // wait up to 45 seconds for the install result
                int i = 450;
                // The loop ends as soon as onActivityResult sets installResult. If no result
                // arrives in time, installResult stays null and the method returns false.
                while (context.installResult == null && i-- > 0) {
                    SystemClock.sleep(100);
                }
                // A reported failure is checked again by looking up the package, so an app that
                // ended up installed still counts as success. NameNotFoundException leaves the
                // result false.
                if (context.installResult != null && !context.installResult) {
                    try {
                        context.installResult = applicationContext.getPackageManager().getApplicationInfo(appToDownload, 0) != null;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                if (context.installResult != null && context.installResult) {
                    result = true;
                }
            } catch (Exception e) {
                ToastUtils.showToast(context, R.string.text_op_failed);
            }
        }
        else {
            // The -r flag reinstalls over an existing copy. A null or empty output leaves the
            // result false.
            ArrayList<String> res = lib3c_root.runCommand("pm install -r " + outputFile);
            if (res != null && res.size() > 0)
                result = res.get(0).toLowerCase().contains("success");
        }
        return result;
    }

	/**
	 * Row layout parameters
	 */
	public TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Weighted parameters for the table rows
     */
    public final TableRow.LayoutParams weightedRowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, 1.0f);
    public String[] packNames;
    public final SparseArray sparseCache = new SparseArray();
    public int themeStyle;
    public boolean lightTheme;
    /**
     * Set to true while the activity is resumed
     */
    public boolean resumed;
    /**
     * Set from the come_back extra; reopens the notification packs on back
     */
    public boolean comeBack = false;
    /**
     * Bitmaps recycled when the activity is destroyed
     */
    public Bitmap[] iconBitmaps;
    public PackReceiver installReceiver;
    /**
     * Result of the last install request, null while pending
     */
    public Boolean installResult = null;
    /**
     * When false, installReceiver is unregistered on destroy
     */
    public boolean receiverIdle = true;
    public final DownloadHolder downloadListener = new DownloadHolder(this, 0);
    public final DownloadHolder cancelListener = new DownloadHolder(this, 1);
    public int pendingState = 0;

    @Override
    public final String getHelpUrl() {
        return "https://docs.example/wp/?page_id=319";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer's answer only sets the shared installResult flag. Every other request code
        // is handed to DownloadResultHandler.
        if (requestCode == 10121) {
            installResult = (resultCode == Activity.RESULT_OK);
            return;
        }
        new DownloadResultHandler(this, requestCode);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Reopens the notification packs screen with come_back set after the normal back handling,
        // and any failure to start it is ignored.
        if (comeBack) {
            try {
                Intent result = new Intent(this, lib3c_notification_packs.class);
                result.putExtra("come_back", true);
                startActivity(result);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's initial params with ones that fill the row height, adding 5 dp side
        // margins; a density of 2 gives 10 px.
        this.rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.rowParams.rightMargin = (int) (5 * this.getResources().getDisplayMetrics().density);
        this.rowParams.leftMargin = (int) (5 * this.getResources().getDisplayMetrics().density);
        this.themeStyle = DisplayUtil.getThemeStyle();
        this.lightTheme = DisplayUtil.isLightTheme();
        Intent it = this.getIntent();
        if (it != null) {
            this.comeBack = it.getBooleanExtra("come_back", false);
        }
        this.setContentView(R.layout.at_download_icon_packs);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Every bitmap is recycled and its slot cleared, then the array is dropped.
        if (this.iconBitmaps != null) {
            for (int i = 0, l = this.iconBitmaps.length; i < l; i++) {
                Bitmap bmp = this.iconBitmaps[i];
                if (bmp != null) {
                    bmp.recycle();
                    this.iconBitmaps[i] = null;
                }
            }
            this.iconBitmaps = null;
        }
        if (!this.receiverIdle && this.installReceiver != null) {
            this.unregisterReceiver(this.installReceiver);
        }
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Starts a new load on every resume, so returning to this screen reloads its content.
        new LoadTask(8, this).execute(new Void[0]);
    }
}
