package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;

/**
 * The mA page's support request: under a progress dialog, dumps the device's power_supply files
 * and offers them by mail, so a current reader can be found for the device.
 */
public final class RecommendationTest extends TaskBase {
    public final Context ctx;
    public final String subject;
    public SupportEmailSender sender;

    public RecommendationTest(Activity owner, String message, Context ctx, String subject) {
        super(owner, message, 0, true, false);
        this.ctx = ctx;
        this.subject = subject;
    }

    @Override
    public void doInBackground() {
        sender = new SupportEmailSender(ctx);
        sender.recipient = "support@app.example";
        sender.subject = subject + " - " + Build.MANUFACTURER + " " + Build.MODEL;
        sender.body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append("\r\n\r\n");
        BufferedOutputStream os = sender.openOutputStream(new File(ctx.getCacheDir(), "support/battery_info.txt").getPath());
        if (os != null) {
            SupportEmailSender.writeDirectoryContents(os, "/sys/class/power_supply");
            try {
                os.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        dismissProgress();
        sender.sendEmail(subject);
    }
}
