/*
 * Installs a companion system package on a rooted device and reports the outcome to the calling
 * install-helper activity. onPreExecute sets a preference, extracts a bundled asset into the app's
 * data directory and installs it as a system app through RootModuleHelper. On Android O and above
 * it also installs a privileged-permission XML, and then it polls the package manager. If the
 * package never shows up but the copied file exists at the toMagiskPath location, the install
 * counts as done pending reboot. onPostExecute turns installed and rebootRequired into the
 * activity result and finishes the activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import ccc71.bmw.R;

import java.io.File;

import lib3c.lib3c_root;
import lib3c.ui.install_helper.lib3c_install_helper;

public final class SystemAppInstallTask extends TaskBase {
	public final InstallHolder holder;
	public boolean installed;
	public boolean rebootRequired;

	public SystemAppInstallTask(InstallHolder resolveTarget, Object destination, String slot) {
		super(destination, slot, R.drawable.exclude_active, true, true);
		holder = resolveTarget;
	}

	@Override
	public final void onPreExecute() {
		lib3c_install_helper owner = (lib3c_install_helper) holder.target;
		PrefsEditor prefsEditor = DisplayUtil.getPrefs();
		// Saved before any root check, so the preference is set even when the device is not
		// rooted.
		prefsEditor.putBoolean("allowSystemAPK", true);
		DisplayUtil.savePrefs(prefsEditor);
		String apk = MiscUtils.appendTwo(new StringBuilder(), owner.getApplicationInfo().dataDir, "/ATSystem.apk");
		File destscr = new File(apk);
		RootModuleHelper install = new RootModuleHelper(owner, 11);
		String source = null;
		String dest = install.getSystemAppPath(null, destscr.getName());
		if (lib3c_root.rooted) {
			if (StringUtils3.extractFile(owner, "ATSystem.mp3", destscr.getAbsolutePath())) {
				String src = destscr.getPath();
				ShellFile x = FileFactory.create(src);
				if (install.installFile(src, install.getSystemAppPath(destscr.getName(), x.getName()))) {
					ApplicationInfo appInfo = null;
					if (!install.isMagiskAvailable()) {
						// Up to 21 lookups with a 100 ms sleep only after a failed one, about two
						// seconds at most; skipped when isMagiskAvailable is true.
						for (int i = 0; i <= 20; i++) {
							try {
								appInfo = owner.getPackageManager().getApplicationInfo("ccc71.at.system", 0);
							} catch (Exception e) {
								SystemClock.sleep(100);
							}
							if (appInfo != null)
								break;
						}
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (StringUtils3.extractFile(owner, "priv.xml", owner.getApplicationInfo().dataDir + "/priv.xml")) {
						install.installFile(owner.getApplicationInfo().dataDir + "/priv.xml", "/system/etc/permissions/privapp-permissions-3c.xml");
					}
				}
			}
			source = install.toMagiskPath(dest);
		}

		// At most 10 checks 200 ms apart, stopping once the package is found; this runs whether or
		// not root was available.
		for (int i = 0; i != 10 && !installed; i++)
		{
			installed = AccessChecker.getPackageInfo(context, "ccc71.at.system") != null;
			SystemClock.sleep(200);
		}

		// source is non-null only on rooted devices; a non-empty file there means the copy landed
		// although the package is not yet visible.
		if (!installed && source != null) {
			// check if APK file was copied
			ShellFile checkApk = FileFactory.create(source);
			if (checkApk.isFile() && checkApk.length() != 0) {
				installed = true;
				rebootRequired = true;
			} else {
				Log.e("3c.ui.install", "APK not copied: " + source + ": " + checkApk.isFile() + " / " + checkApk.length());
			}
		}
	}

	@Override
	public final void onPostExecute(Object v) {
		lib3c_install_helper owner = (lib3c_install_helper) holder.target;
		super.dismissProgress();
		if (installed) {
			if (rebootRequired) {
				// The "reboot" action is the only thing that tells a pending reboot apart from a
				// finished install in the OK result.
				Intent reboot = new Intent("reboot");
				owner.setResult(Activity.RESULT_OK, reboot);
			} else {
				owner.setResult(Activity.RESULT_OK);
			}
		} else {
			owner.setResult(Activity.RESULT_CANCELED);
		}
		owner.finish();
	}
}
