// Stand-in for a JSON helper of the Open Measurement SDK (kept under its shrunk name).
package dramerex;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class c72 {
    /** The object's members as a map of names to their values as text. */
    public static HashMap<String, String> a(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
