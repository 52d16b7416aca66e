package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Installs feature modules through the controller; the modules are part of the app, so a request
 * completes at once.
 */
public final class ModuleHelper {
    public final ModuleController controller = new ModuleController();

    /** The language tags of the locales. */
    public static ArrayList toLanguageList(List<Locale> locales) {
        ArrayList<String> languages = new ArrayList<>(locales.size());
        for (Locale locale : locales) {
            languages.add(locale.toLanguageTag());
        }
        return languages;
    }
}
