package app.tuner.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.core.SupportEmailSender;
import app.core.TaskBase;
import app.core.ThemeHelper;

import ccc71.bmw.R;

/**
 * A support request: a mail to support with the device, the app's version and the app's support
 * files (battery data, settings, last history), offered to the apps that send mail.
 */
public final class SupportReport {

    /** The app's version name and code, "?" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "?";
        }
    }

    public static void launch(Activity activity) {
        final SupportEmailSender sender = new SupportEmailSender(activity);
        sender.recipient = "support@app.example";
        sender.subject = "Support request - " + activity.getPackageName() + " " + getVersion(activity);
        sender.body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append("\r\n\r\n");
        new TaskBase(activity, R.string.text_processing, 0, true) {
            @Override
            public void doInBackground() {
                ThemeHelper.getInstance().addSupportFiles(sender.context, sender, sender.context.getCacheDir().getPath(), this);
            }

            @Override
            public void onPostExecute(Object result) {
                hideProgress();
                sender.sendEmail(sender.subject);
            }
        }.executeParallel(); // the history loads on the serial executor meanwhile
    }
}
