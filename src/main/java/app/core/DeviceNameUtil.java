/*
 * Turns the device's Build.MODEL into a display name using a JSON table of model-to-name entries
 * read from a raw resource. The table is parsed on the first lookup and kept in a volatile static
 * map that all later calls share. A read or parse failure stores an empty map, so the file is not
 * read again. Names found in the table, and models without an entry that contain a space, go
 * through toTitleCase.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import ccc71.bmw.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceNameUtil {
    public static volatile HashMap<String, String> deviceNames;
    public static final Pattern WHITESPACE = Pattern.compile("\\s+");
    public static final Pattern LETTERS = Pattern.compile("[A-Za-z]+");

    // Maps Build.MODEL to a marketing name; among several names a multi-word one without
    // East Asian or full-width characters is preferred
    public static String getMarketingName(Context context) {
        final String model = Build.MODEL;
        String firstPlain = null;
        final String modelTrimmed = model != null ? model.trim() : null;
        // A null or blank model skips the lookup and is returned unchanged, so null stays null.
        if (modelTrimmed != null && !modelTrimmed.isEmpty()) {
            HashMap<String, String> names = DeviceNameUtil.deviceNames;
            if (names == null) {
                try (InputStream openRawResource = context.getApplicationContext().getResources().openRawResource(R.raw.device_marketing_names)) {
                    final StringBuilder sb = new StringBuilder();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, StandardCharsets.UTF_8));
                    // Lines are joined without separators before the whole text is parsed as one
                    // JSON object.
                    while (true) {
                        final String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    final JSONObject jsonObject = new JSONObject(sb.toString());
                    names = new HashMap<String, String>(jsonObject.length() * 2);
                    final Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        names.put(key, jsonObject.getString(key));
                    }
                }
                catch (IOException | JSONException ex) {
                    // The empty map is still cached below, so a bad resource yields plain model
                    // names from then on.
                    names = new HashMap<String, String>();
                }
                DeviceNameUtil.deviceNames = names;
            }
            final String name = names.get(modelTrimmed);
            if (name != null) {
                // A candidate equal to the model, ignoring case, is never chosen in the loop; it
                // can only be returned through the final fallback to the first entry.
                final String lowerCase = modelTrimmed.trim().toLowerCase(Locale.ROOT);
                final ArrayList<String> list = new ArrayList<String>();
                // One table value can hold several names separated by '/'. Each name has its
                // whitespace collapsed, and blank ones are dropped, so "Foo  Bar / FB1" gives
                // ["Foo Bar", "FB1"].
                for (final String part : name.split("/")) {
                    final String cleaned = DeviceNameUtil.WHITESPACE.matcher(part).replaceAll(" ").trim();
                    if (!cleaned.isEmpty()) {
                        list.add(cleaned);
                    }
                }
                String chosen;
                if (!list.isEmpty()) {
                    final int size = list.size();
                    String firstOther = null;
                    int i = 0;
                    candidates:
                    while (true) {
                        if (i >= size) {
                            // If no multi-word name qualifies, the fallback order is the first
                            // single-word plain name, then the first name that differs from the
                            // model, then the first entry. Example with model "fb1" and ["FB1",
                            // "Foo", "Foo Bar"]: "FB1" is skipped, "Foo" becomes firstPlain, and
                            // "Foo Bar" is returned because it has a space.
                            chosen = firstPlain != null ? firstPlain : firstOther != null ? firstOther : list.get(0);
                            break;
                        }
                        chosen = list.get(i);
                        i++;
                        if (chosen.toLowerCase(Locale.ROOT).equals(lowerCase)) {
                            continue;
                        }
                        // Recorded before the character check, so a name with East Asian
                        // characters can still be used as the fallback.
                        if (firstOther == null) {
                            firstOther = chosen;
                        }
                        // skip names with East Asian or full-width characters
                        for (int n = 0; n < chosen.length(); n++) {
                            final char c = chosen.charAt(n);
                            if (c >= '\u3000' && c <= '\ud7ff' || c >= '\uff00' && c <= '\uffef') {
                                continue candidates;
                            }
                        }
                        if (chosen.indexOf(' ') >= 0) {
                            break;
                        }
                        if (firstPlain == null) {
                            firstPlain = chosen;
                        }
                    }
                }
                else {
                    // When every part is blank, the trimmed raw value is used.
                    chosen = name.trim();
                }
                return toTitleCase(chosen);
            }
            if (modelTrimmed.indexOf(' ') >= 0) {
                // The untrimmed model is passed here, so any leading or trailing spaces stay in
                // the result.
                return toTitleCase(model);
            }
        }
        return model;
    }

    /**
     * Rewrites each run of ASCII letters: a run of two or more letters that is all lower-case or
     * all upper-case becomes capitalized, while mixed-case runs and single letters are kept. Other
     * characters are copied through. Example: "FOO bar X1 mIxed" becomes "Foo Bar X1 mIxed".
     */
    public static String toTitleCase(final String s) {
        final Matcher matcher = DeviceNameUtil.LETTERS.matcher(s);
        final StringBuilder sb = new StringBuilder(s.length());
        int end = 0;
        while (matcher.find()) {
            sb.append(s, end, matcher.start());
            final String group = matcher.group();
            final Locale root = Locale.ROOT;
            boolean b;
            if (group.equals(group.toLowerCase(root)) || group.equals(group.toUpperCase(root))) {
                b = true;
            }
            else {
                b = false;
            }
            if (group.length() >= 2 && b) {
                sb.append(Character.toUpperCase(group.charAt(0)));
                sb.append(group.substring(1).toLowerCase(root));
            }
            else {
                sb.append(group);
            }
            end = matcher.end();
        }
        sb.append(s, end, s.length());
        return sb.toString();
    }
}
