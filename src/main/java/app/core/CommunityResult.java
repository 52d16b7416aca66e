package app.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The community comparison of a model as the server answers it: model key "k", reporting devices
 * "n", devices still needed "need", original capacity "orig", health range "health" and the
 * statistics "stats", each {"v", "min", "max"}.
 */
public final class CommunityResult extends CacheEntry {

    public static CommunityResult parse(JSONObject root) {
        CommunityResult result = new CommunityResult();
        result.key = root.optString("k", null);
        result.samples = root.optInt("n", 0);
        result.needed = root.has("need") ? Integer.valueOf(root.optInt("need", 0)) : null;
        result.original = root.optInt("orig", 0);
        result.range = parseStat(root.optJSONObject("health"));
        HashMap<String, StatValue> stats = new HashMap<>();
        JSONObject values = root.optJSONObject("stats");
        if (values != null) {
            Iterator<String> names = values.keys();
            while (names.hasNext()) {
                String name = names.next();
                StatValue stat = parseStat(values.optJSONObject(name));
                if (stat != null) {
                    stats.put(name, stat);
                }
            }
        }
        result.stats = stats;
        return result;
    }

    // A statistic without a value counts as absent.
    static StatValue parseStat(JSONObject o) {
        if (o == null || !o.has("v")) {
            return null;
        }
        long value = o.optLong("v", 0);
        return new StatValue(value, o.optLong("min", value), o.optLong("max", value));
    }
}
