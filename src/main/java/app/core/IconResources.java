package app.core;

import android.util.Pair;

import ccc71.bmw.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Resource tables of the home-screen widgets (icons, level layouts, frames and the size, scale
 * and padding of each background style), plus two helpers: the ZIP end-of-central-directory search
 * used to read APK signatures and the result of a finished future.
 * The res folder holds only some of the widget drawables, so the tables hold those; an entry of
 * 0 draws nothing.
 */
public final class IconResources {
    // Icons by index 0 to 39
    public static final int[] icons = {
            R.drawable.device_access_battery, R.drawable.batt_charging, R.drawable.batt_discharging,
            R.drawable.thermo1, R.drawable.screen, R.drawable.screen_off, R.drawable.cpu, R.drawable.gpu
    };
    public static final int[] lowIcons = icons;
    public static final int[] lowDrawables = icons;
    // Icons that follow the plug state, by index - 128
    public static final int[] pluggedIcons = {R.drawable.batt_charging};
    public static final int[] unpluggedIcons = {R.drawable.batt_discharging};
    public static final int[] highIcons = pluggedIcons;
    public static final int[] highDrawables = pluggedIcons;

    // Battery level layouts by percent: the nearer of the empty and full layouts
    public static final int[] levelLayouts = new int[101];

    // Frames by layout (no level bar, right, left, both) and frame style 0 to 14 (the settings
    // offer 14, the default, and 0); row 3 also lists the styles in the settings
    public static final int[][] frames = new int[4][15];
    public static final int[][] backgrounds = frames;
    public static final int[][] gridDrawables = frames;

    // By background style: icon size in dp, icon scale, no padding needed, divider of the system
    // corner radius added as padding (2: half the radius on each side)
    public static final int[][] iconSizeTable = {new int[15]};
    public static final int[] iconScaleTable = new int[15];
    public static final boolean[] noPaddingTable = new boolean[15];
    public static final int[] paddingTable = new int[15];

    // Set once the debug log is being recorded
    public static Object cache;

    static {
        Arrays.fill(iconSizeTable[0], 72);
        Arrays.fill(iconScaleTable, 2);
        Arrays.fill(paddingTable, 2);
        for (int i = 0; i <= 100; i++) {
            levelLayouts[i] = i < 50 ? R.layout.level_00 : R.layout.level_100;
        }
    }

    /**
     * Finds the ZIP End of Central Directory record allowing a comment of up to maxCommentSize
     * bytes: the record (22 bytes plus comment, little endian) and its offset in the file, or null.
     */
    public static Pair<ByteBuffer, Long> findEocd(RandomAccessFile zip, int maxCommentSize) throws IOException {
        long fileSize = zip.length();
        if (fileSize < 22) return null;
        int size = (int) Math.min(fileSize, 22L + maxCommentSize);
        long start = fileSize - size;
        byte[] buf = new byte[size];
        zip.seek(start);
        zip.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        // Scan back from the last possible record; the comment length must reach the file end
        for (int pos = size - 22; pos >= 0; pos--) {
            if (bb.getInt(pos) == 0x06054b50 && (bb.getShort(pos + 20) & 0xFFFF) == size - 22 - pos) {
                ByteBuffer eocd = ByteBuffer.wrap(buf, pos, size - pos).slice().order(ByteOrder.LITTLE_ENDIAN);
                return Pair.create(eocd, start + pos);
            }
        }
        return null;
    }

    /**
     * The value of a future that is done, waiting through interrupts.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }
}
