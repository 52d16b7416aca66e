/*
 * Holds one parsed battery stats snapshot: battery info, per-pid stats, wake locks, wakeup
 * reasons, per-uid power stats and apps. saveFile and loadFile write and read it as pretty-printed
 * JSON through one shared Gson instance, with field names as JSON keys.
 */
package lib3c.battery;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

@Keep
public class dumpsys_stats$BatteryStats {
    public dumpsys_stats$BatteryInfo batteryInfo = new dumpsys_stats$BatteryInfo();
    public ArrayList<dumpsys_stats$PidStats> pids = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakelockEntry> wakelocks = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakeupReason> wakeups = new ArrayList<>();
    public HashMap<Integer, dumpsys_stats$UIDPowerStats> powerStats = new HashMap<>();
    public HashMap<Integer, dumpsys_stats$AppStats> apps = new HashMap<>();

    private static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        // Lets NaN and infinite doubles be written instead of failing serialisation.
        builder.serializeSpecialFloatingPointValues();
        builder.setPrettyPrinting();
        gson = builder.create();
    }

    public dumpsys_stats$BatteryStats() {
    }

    public void saveFile(@NonNull String filepath) {
        try (Writer writer = new FileWriter(filepath)) {
            try {
                // JsonIOException is unchecked, so a write error here goes to the caller; the
                // catch below only logs failures to open or close the file.
                gson.toJson(this, this.getClass(), gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            // Touch the pattern class so it gets initialised
            Pattern uidPattern = BatteryPatterns.uidLinePattern;
        } catch (IOException e) {
            Log.e("3c.stats", "Failed to serialize battery stats", e);
        }
    }

    @Nullable
    public static dumpsys_stats$BatteryStats loadFile(@NonNull String filepath) {
        // Any failure, such as a missing file or malformed JSON, is logged and gives null.
        try (Reader reader = new FileReader(filepath)) {
            Type type = new TypeToken<dumpsys_stats$BatteryStats>() {}.getType();
            return (dumpsys_stats$BatteryStats) gson.fromJson(reader, TypeToken.get(type));
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to load battery stats", e);
        }

        return null;
    }
}
