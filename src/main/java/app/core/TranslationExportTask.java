/*
 * Background task that writes translated strings into an Android string-resource XML file and then
 * sends that file through SupportEmailSender. doInBackground first compares each englishStrings
 * entry with the string the app currently resolves for that key and counts the differences. It
 * then writes a resource entry for each non-empty text that differs. onPostExecute either shows a
 * failure toast or builds the email with the file attached. The three arrays are indexed in
 * parallel, and the first pass overwrites translatedStrings with the current resource values.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import lib3c.ui.settings.activities.lib3c_translate;

public final class TranslationExportTask extends TaskBase {

    /**
     * keys, englishStrings and translatedStrings are read in parallel and must each have at least
     * keys.length entries.
     */
    public final String[] keys;
    public final String[] englishStrings;
    public final String[] translatedStrings;
    /**
     * Number of entries whose text differs from the current resource string; it is written into
     * the file's comment line.
     */
    public int updateCount;
    public String filePath;
    public lib3c_translate activity;
    public final lib3c_translate source;
    /**
     * Set when writing or closing fails, and checked by onPostExecute.
     */
    private boolean exportFailed;

    public TranslationExportTask(final lib3c_translate source, final lib3c_translate activity, final String[] keys,
                                 final String[] englishStrings, final String[] translatedStrings) {
        super(activity, R.string.text_processing, R.drawable.share, true);
        this.source = source;
        updateCount = 0;
        this.keys = keys;
        this.englishStrings = englishStrings;
        this.translatedStrings = translatedStrings;
    }

    @Override
    public final void doInBackground() {
        // The working activity is taken from source here, before anything uses it, and
        // onPostExecute relies on it being set.
        activity = source;

        // The file is named after the locale; e.g. language de and country DE give
        // <storage>/support/translation_de-DE.txt.
        filePath = AppPaths.getStoragePath(activity) + "/support/translation_" + activity.locale.getLanguage() + "-" + activity.locale.getCountry() + ".txt";
        BufferedWriter fileWriter = null;
        try {
            fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8), 8192);
            /* write header */
            fileWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            fileWriter.write("<resources>\n");

            /* Compare strings and count updates */
            int i, identifier;
            for (i = 0; i < keys.length; ++i) {
                final String text = englishStrings[i];
                // getIdentifier returns 0 when no string resource has that name, which leaves the
                // entry empty, so any non-empty text for that key counts as changed.
                identifier = activity.getResources().getIdentifier(keys[i], "string", activity.getPackageName());
                try {
                    // Get existing string in overridden pack
                    translatedStrings[i] = "";
                    if (identifier != 0)
                        translatedStrings[i] = activity.getString(identifier);
                } catch (final Resources.NotFoundException ignored) {
                }

                // Equality is decided by the collator rather than by String.equals, so texts the
                // collator treats as equal are neither counted nor written.
                if (text != null && !text.isEmpty() && FormatUtils.collator.compare(text, translatedStrings[i]) != 0) {
                    updateCount++;
                }
            }

            /* Write translations for given locale */
            fileWriter.write("<!-- update " + updateCount + " translations -->\n");
            for (i = 0; i < keys.length; ++i) {
                final String text = englishStrings[i];
                if (text != null && !text.isEmpty()) {
                    if (FormatUtils.collator.compare(text, translatedStrings[i]) != 0) {
                        // Add string definition
                        if (text.indexOf('%') == -1) {
                            fileWriter.write("<string name=\"" + keys[i] + "\">");
                        } else {
                            fileWriter.write("<string name=\"" + keys[i] + "\" formatted=\"false\">");
                        }
                        // Add escaped string content
                        fileWriter.write(text.replace("\'", "\\\'").replace("...", "\u2026").replace("\n", "\\n").replace("&", "&amp;"));
                        // Add string end tag
                        fileWriter.write("</string>\n");
                    }
                }
            }

            /* Write footer */
            fileWriter.write("</resources>\n");
        } catch (final Exception e) {
            // Failures are logged and onPostExecute reports them instead of sending the email.
            Log.e("3c.ui", "Failed to prepare translation", e);
            exportFailed = true;
        } finally {
            // Closing in finally flushes the buffered writer; a failure to close also marks the
            // export as failed.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (final IOException e) {
                    Log.e("3c.ui", "Failed to prepare translation", e);
                    exportFailed = true;
                }
            }
        }
    }

    @Override
    public final void onPostExecute(final Object result) {
        // The progress display is closed before either outcome is reported.
        super.finishProgress();

        if (exportFailed) {
            Toast.makeText(activity, R.string.text_op_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Create email feedback instance
        final SupportEmailSender tt = new SupportEmailSender(activity);
        // The subject uses the source's locale, the same one that named the file.
        tt.subject = "Translation Request - " + source.locale.getLanguage() + "-" + source.locale.getCountry();
        tt.recipient = "support@app.example";

        // Attach the translation file
        tt.attachmentPaths.add(filePath);

        // Get App name and version
        String sep = ((RequestSigner.isOnline(activity)) ? " " : ".");

        // The name becomes package name, separator, " - " and version name, with a space separator
        // when RequestSigner.isOnline is true and a period otherwise; e.g. "pkg. - 1.2", or "pkg.
        // - 0.1" when the version lookup fails.
        String name = activity.getPackageName();
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(name, 0);
            name += sep + " - " + pInfo.versionName;
        } catch (final Exception ignored) {
            name += sep + " - 0.1";
        }

        // Add to the body
        tt.body.append("Here is my new/updated translation (").append(name).append(")\r\n\r\n");

        // Then send the email
        tt.sendEmail(activity.getString(R.string.text_request_translation));
    }
}
