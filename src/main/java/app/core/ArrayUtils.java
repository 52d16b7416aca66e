package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ccc71.bmw.R;

public class ArrayUtils {
    /** A copy of data, or null for null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** a followed by b; a null side counts as empty, and two nulls give null. */
    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null) {
            return copy(b);
        }
        if (b == null) {
            return copy(a);
        }
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Copies a range [start, end) of one array into another at destOffset.
     */
    public static void copyInts(int destOffset, int start, int end, int[] source, int[] destination) {
        System.arraycopy(source, start, destination, destOffset, end - start);
    }

    public static void copyObjects(int destOffset, int start, int end, Object[] source, Object[] destination) {
        System.arraycopy(source, start, destination, destOffset, end - start);
    }

    /** Opens the store page of the system helper app, which reads the battery stats for this app. */
    public static void showInstallHelper(Activity activity) {
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageNames.helperPackage)));
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.text_op_failed);
        }
    }

    /** Opens a file in an app that shows its MIME type (any type when null). */
    public static void open(Activity activity, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.text_op_failed);
        }
    }

    /** Shows the folder in a file manager; the callback learns whether one opened it. */
    public static void openFolder(Activity activity, ShellFile folder, LoadCallback callback) {
        boolean opened;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + folder.getPath()), "resource/folder");
            activity.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        if (callback != null) callback.onResult(opened);
    }
}
