package lib3c.battery;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.jp0;
import app.core.n02;
import app.core.sg0;
import app.core.tg0;
import app.core.wb0;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The whole parsed battery dump, written and read as JSON by field name.
 */
@Keep
public class dumpsys_stats$BatteryStats {
    public dumpsys_stats$BatteryInfo batteryInfo = new dumpsys_stats$BatteryInfo();
    public ArrayList<dumpsys_stats$PidStats> pids = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakelockEntry> wakelocks = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakeupReason> wakeups = new ArrayList<>();
    public HashMap<Integer, dumpsys_stats$UIDPowerStats> powerStats = new HashMap<>();
    public HashMap<Integer, dumpsys_stats$AppStats> apps = new HashMap<>();

    /**
     * Built once, so saveFile and loadFile share the same settings.
     */
    private static final sg0 gson;

    static {
        final tg0 builder = new tg0();
        builder.j = true;
        wb0 style = wb0.e;
        Objects.requireNonNull(style);
        builder.l = style;
        gson = builder.a();
    }

    public dumpsys_stats$BatteryStats() {
    }

    /**
     * Overwrites the file; an IOException from opening or closing it is logged, not thrown.
     */
    public void saveFile(@NonNull String filepath) {
        try (Writer writer = new FileWriter(filepath)) {
            try {
                gson.i(this, this.getClass(), gson.f(writer));
            } catch (IOException e) {
                throw new jp0(e);
            }
            // Touch the pattern class so it gets initialised
            Pattern uidPattern = BatteryPatterns.uidLinePattern;
        } catch (IOException e) {
            Log.e("3c.stats", "Failed to serialize battery stats", e);
        }
    }

    /**
     * Returns null on any failure, such as a missing file or bad content, after logging it.
     */
    @Nullable
    public static dumpsys_stats$BatteryStats loadFile(@NonNull String filepath) {
        try (Reader reader = new FileReader(filepath)) {
            Type type = new n02<dumpsys_stats$BatteryStats>() {}.b;
            return (dumpsys_stats$BatteryStats) gson.b(reader, new n02<>(type));
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to load battery stats", e);
        }

        return null;
    }
}
