/*
 * Static helpers for package inspection, bitmap scaling and ad consent checks; apart from a few
 * static consent flags they keep no state. Package helpers take an ApplicationInfo, either from
 * getAppInfo or from the caller, and read its paths and flags. The scaling helpers build a scale
 * matrix and copy the bitmap through it. The ad helpers read IAB TCF keys from the default shared
 * preferences.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.annotation.Nullable;

import app.core.FileFactory;
import app.core.PrefsHolder;
import app.core.StringUtils3;

public class AppUtils {
	/**
	 * Picks the suffix of compiled-code files by API level: API 26 and up gives "vdex", API 24–25
	 * gives "art", older releases give "dex.art".
	 */
	public static final String artFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "vdex" : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "art" : "dex.art";
	public static final String classesFileName = new StringBuilder("@classes.").append(artFormat).toString();
	
	/**
	 * Returns null instead of throwing when the package is not installed, so callers must check
	 * the result.
	 */
	public static ApplicationInfo getAppInfo(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			return packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
			return null;
		}
	}
	
	public static String getApkPath(@Nullable ApplicationInfo ai)
	{
		if (ai == null) return null;
		
        // Prefers publicSourceDir and falls back to sourceDir; path stays null when both are null.
        String path = ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir;
		// A .zip path is replaced by an .apk one where possible; any other path is returned as is.
		if (path != null && path.endsWith(".zip"))
		{
			// When sourceDir itself names an .apk, it wins over the zip.
			if (ai.sourceDir != null &&
                    ai.sourceDir.endsWith(".apk"))
            {
                path = ai.sourceDir;
            }
			else
            {
                // Otherwise guesses an APK by name, e.g. "/x/res.zip" becomes "/x/pkg.apk" and
                // "/x/a.zip" becomes "/x/a.apk"; the guess is used only if that file exists, else
                // the zip path is returned.
                String fixed = path.replace("res.zip", "pkg.apk").replace(".zip", ".apk");
                if (FileFactory.getFile(fixed).exists()) path = fixed;
            }
		}
		return path;
	}
	
	public static String getDalvikCachePath()
	{
		// From API 20 (KITKAT_WATCH) the cache has one subfolder per instruction set, giving
		// "/data/dalvik-cache/<set>/"; earlier releases get the bare folder.
		return new StringBuilder("/data/dalvik-cache/").append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? StringUtils3.getInstructionSet() + "/" : "").toString();
	}
	
	/**
	 * Takes height before width. The scale factors are newWidth/width and newHeight/height, e.g. a
	 * 100x50 bitmap with newWidth 200 and newHeight 25 gets factors 2.0 and 0.5; filtering is off,
	 * so there is no bilinear smoothing.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		
		// RESIZE THE BIT MAP
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		
		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Same scaling as scaleBitmap, applied to the drawable's bitmap; the result is wrapped in a
	 * new BitmapDrawable and the passed drawable is not modified.
	 */
	public static BitmapDrawable scaleDrawable(BitmapDrawable canvasVerticalText, int newHeight, int newWidth)
	{
		Bitmap bm = canvasVerticalText.getBitmap();
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		
		// RESIZE THE BIT MAP
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

		// "RECREATE" THE NEW BITMAP
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		
		return new BitmapDrawable(bm);
	}
	
	/**
	 * True only for the two disabled states; default, enabled and any exception, for example one
	 * thrown for an unknown package, all yield false.
	 */
	@SuppressLint("InlinedApi")
	public static boolean isAppDisabled(Context context, String packageName, String className)
	{
		boolean app_disabled = false;
		try {
			int enabled = context.getPackageManager().getApplicationEnabledSetting(packageName);
			if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
				app_disabled = true;
		} catch (Exception e) {
			// treated as not disabled
		}
		return app_disabled;
	}
	
	public static boolean isSystemApp(ApplicationInfo ai)
	{
		boolean isSysApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
		boolean isSysUpd = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		// System apps that were not updated count as system unless they are installed under /data
		// or /mnt; updated system apps always count.
		if (isSysApp && !isSysUpd)
		{
			if (ai.sourceDir == null)
				return true;
			if (!ai.sourceDir.startsWith("/data") && !ai.sourceDir.startsWith("/mnt") && !(ai.sourceDir != null && ai.sourceDir.startsWith("/vendor/app/")))
				return true;
		}
		else if (isSysApp)
			return true;
		// Remaining case: apps under /vendor/app/ count as system even without FLAG_SYSTEM, e.g.
		// sourceDir "/vendor/app/x.apk" gives true and "/data/app/x.apk" gives false.
		return ai.sourceDir != null && ai.sourceDir.startsWith("/vendor/app/");
	}

    /**
     * Always false before API 21; otherwise true only when mode equals MODE_ALLOWED, and
     * checkOpNoThrow returns a mode rather than throwing for a denied op.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        boolean access = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int mode = 0;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null)
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            access = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return access;
    }

    /** Consent information of the ad consent flow, once requested. */
    public static com.google.android.ump.ConsentInformation consentInfo;
    /**
     * Static, so these values are shared by every caller and last only as long as the process.
     */
    public static boolean consentRequested;
    public static boolean consentFormShown;

    /** In-app items can be offered when the app has some (its lib3c_inapps product list). */
    public static boolean supportsInApps(Context context) {
        // The context is not used; the result is true when the license info lists at least one
        // product ID.
        return PrefsHolder.getLicenseInfo().getAllIDs().length != 0;
    }

    /** The platform tells instant apps apart from API 26 on. */
    public static boolean isInstantAppApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Ads may be shown when GDPR does not apply, or when the stored consent string (IABTCF) grants
     * purpose 1 (storing information on the device).
     */
    public static boolean canShowAds(Context context) {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // A missing gdprApplies key reads as 0, which counts as GDPR not applying.
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) {
            return true;
        }
        String purposes = prefs.getString("IABTCF_PurposeConsents", "");
        // The string holds one character per purpose, so index 0 is purpose 1; e.g. "1011" allows
        // ads, while an empty string does not.
        return purposes.length() > 0 && purposes.charAt(0) == '1';
    }

    /** Ads are personalized when GDPR does not apply, or when purposes 3 and 4 are granted. */
    public static boolean isPersonalized(Context context) {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) {
            return true;
        }
        String purposes = prefs.getString("IABTCF_PurposeConsents", "");
        // Indexes 2 and 3 are purposes 3 and 4, and the length must exceed 3 before index 3 is
        // read; e.g. "1011" gives true and "1101" gives false.
        return purposes.length() > 3 && purposes.charAt(2) == '1' && purposes.charAt(3) == '1';
    }
}
