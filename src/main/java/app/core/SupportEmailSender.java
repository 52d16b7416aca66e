/*
 * Builds a support email. Callers fill in recipient, subject and body, open attachment files with
 * openOutputStream (which records each path), and may dump directory contents into those files
 * with writeDirectoryContents. sendEmail then shares everything through a chooser. Write errors
 * are swallowed, unreadable files are noted inline, and attachments that cannot be turned into
 * URIs are left out. The streams are buffered, so data reaches a file only after the caller
 * flushes or closes its stream.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class SupportEmailSender {

    public String recipient = null;
    public String subject = null;
    public final StringBuilder body = new StringBuilder();
    public final ArrayList<String> attachmentPaths = new ArrayList<>();
    public final Context context;

    public SupportEmailSender(Context context) {
        // Only the application context is kept, so starting the chooser needs
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static void writeString(BufferedOutputStream os, String text) {
        try {
            // Encodes with the platform default charset; a failed write is ignored, and the caller
            // cannot see it.
            os.write(text.getBytes());
        }
        catch(Exception ignored) {
        }
    }

    /**
     * For each entry of path that is a directory, writes every regular file directly inside it,
     * line by line and prefixed by its absolute path. Files lying directly in path are not
     * written, and subdirectories are not searched further.
     */
    public static void writeDirectoryContents(BufferedOutputStream os, String path) {
        writeString(os, "\r\nContent of " + path + "\r\n");
        File dir = new File(path);
        String[] dirs = dir.list();
        if(dirs == null) {
            dirs = new String[]{path};
        }

        for(String d: dirs) {
            File aDir = new File(StringUtils.join(path, "/", d));
            String[] files;
            if(aDir.isDirectory() && aDir.exists() && (files = aDir.list()) != null) {
                for(String file: files) {
                    File f = new File(path + "/" + d + "/" + file);
                    if(!f.isFile() || !f.exists()) continue;
                    // append the file contents
                    FileReader fr = null;
                    BufferedReader br = null;
                    try
                    {
                        fr = new FileReader(f);
                        br = new BufferedReader(fr, 1024);
                        String line;
                        // There is no line break after the prefix, so the file's first line
                        // follows the path on the same line.
                        writeString(os, f.getAbsolutePath() + ": ");
                        while ((line = br.readLine()) != null) {
                            writeString(os, line + "\r\n");
                        }
                        br.close();
                        fr.close();
                    }
                    catch(Exception ex) {
                        // Readers are closed here as well, because the close calls in the try
                        // block are skipped once an exception is thrown; errors from closing are
                        // ignored.
                        writeString(os, "Unreadable because " + ex.getMessage() + "\r\n");
                        try {
                            if (br != null)
                                br.close();
                        } catch (IOException ignored) {
                        }
                        try {
                            if (fr != null)
                                fr.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }

    public final BufferedOutputStream openOutputStream(String path) {
        ShellFile record_file = FileFactory.create(path);
        // Parent directories are created when the file is missing or unreadable.
        if(!record_file.exists() || !record_file.isReadable()) {
            ((ShellFile) record_file.getParent()).mkdirs();
        }
        // The path is recorded before the stream is opened, so it is attached even if opening
        // fails.
        this.attachmentPaths.add(record_file.getPath());
        BufferedOutputStream os = null;
        try {
            OutputStream output = record_file.getOutputStream();
            os = new BufferedOutputStream(output);
        } catch(Exception ex) {
        }
        // Returns null when the stream could not be opened.
        return os;
    }

    public final void sendEmail(String title) {
        ArrayList<Uri> uris;
        String[] recipients = new String[]{this.recipient};
        String subject = this.subject;
        String text = this.body.toString();
        Intent message = new Intent("android.intent.action.SEND_MULTIPLE");
        message.setType("message/rfc822");
        message.putExtra("android.intent.extra.EMAIL", recipients);
        message.putExtra("android.intent.extra.SUBJECT", subject);
        message.putExtra("android.intent.extra.TEXT", text);
        Context context = this.context;
        if(this.attachmentPaths != null && !this.attachmentPaths.isEmpty()) {
            uris = new ArrayList<>();
            for (String path : this.attachmentPaths) {
                try {
                    // A file that cannot be turned into a URI is skipped, and the remaining files
                    // are still attached.
                    uris.add(TempFiles.toUri(context, new File(path)));
                } catch (Exception ignored) {
                }
            }

            message.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            // With attachments the MIME type changes to application/txt; without attachments it
            // stays message/rfc822.
            message.setType("application/txt");
        }

        try {
            Intent chooser = Intent.createChooser(message, title);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is not an Activity;
            // FLAG_GRANT_READ_URI_PERMISSION grants read access to the attached URIs.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooser);
        } catch (Exception ex) {
            // Failures, such as having no app to handle the chooser, are only logged.
            Log.e("3c.ui.utils", "Failed to send support request email", ex);
        }
    }

}
