package core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.preference.Preference;

import app.core.SupportEmailSender;
import app.core.TaskBase;
import app.core.ThemeHelper;
import app.core.ToastUtils;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * The support entries of the help screen: 0 picks a settings file to import (request 1354),
 * 1 shows the app's version, 2 writes a support request mail with the app's support files,
 * 3 creates a file to export the settings to (request 1355).
 */
public class SupportClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final int mode;

    public SupportClickListener(lib3c_help_fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    String getVersion() {
        try {
            PackageInfo info = this.fragment.requireContext().getPackageManager().getPackageInfo(this.fragment.requireContext().getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "?";
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.mode) {
            case 0:
                this.fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 1354);
                break;
            case 1:
                ToastUtils.showToast(this.fragment.requireContext(), this.fragment.requireContext().getPackageName() + " " + getVersion());
                break;
            case 2: {
                SupportEmailSender sender = new SupportEmailSender(this.fragment.requireContext());
                sender.recipient = "support@app.example";
                sender.subject = "Support request - " + this.fragment.requireContext().getPackageName() + " " + getVersion();
                sender.body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                        .append(", Android ").append(Build.VERSION.RELEASE).append("\r\n\r\n");
                final String title = preference.getTitle() != null ? preference.getTitle().toString() : sender.subject;
                // the app's support files (battery data, settings, last history) go with the request
                new TaskBase(this.fragment.requireActivity(), R.string.text_processing, 0, true) {
                    @Override
                    public void doInBackground() {
                        ThemeHelper.getInstance().addSupportFiles(sender.context, sender, sender.context.getCacheDir().getPath(), this);
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        hideProgress();
                        sender.sendEmail(title);
                    }
                }.executeParallel(); // the history loads on the serial executor meanwhile
                break;
            }
            default:
                this.fragment.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
                        .putExtra(Intent.EXTRA_TITLE, "settings.json"), 1355);
                break;
        }
        return true;
    }
}
