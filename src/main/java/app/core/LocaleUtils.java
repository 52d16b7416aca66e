/*
 * Moves locale lists between Android Configuration objects, the platform default and
 * AppLocaleList; the conversion methods pass them as a language-tag string, while
 * applyLocaleIfChanged copies newConfig's list into dstConfig only when it differs from
 * oldConfig's.
 */
package app.core;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
    public static void applyLocaleIfChanged(Configuration oldConfig, Configuration newConfig,
                                            Configuration dstConfig) {
        LocaleList oldList = oldConfig.getLocales();
        LocaleList newList = newConfig.getLocales();

        // LocaleList equality also compares order, so a reordered list counts as a change; both
        // the list and the single locale field are copied.
        if (!oldList.equals(newList)) {
            dstConfig.setLocales(newList);
            dstConfig.locale = newConfig.locale;
        }
    }


    public static AppLocaleList toAppLocales(Configuration config) {
        return AppLocaleList
                .forLanguageTags(config.getLocales().toLanguageTags());
    }

    public static void setDefaultLocales(AppLocaleList appLocales) {
        LocaleList.setDefault(LocaleList.forLanguageTags(appLocales.impl
                .localeList.toLanguageTags()));
    }

    public static void setConfigLocales(Configuration config,
                                        AppLocaleList appLocales) {
        config.setLocales(LocaleList.forLanguageTags(appLocales.impl
                .localeList.toLanguageTags()));
    }

}
