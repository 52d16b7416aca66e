package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Play Core split-install request (and its builder): the languages to install.
 */
public final class LocaleRequest {
    public final List<Locale> locales = new ArrayList<>();

    public LocaleRequest() {
    }

    /** Builds the request from a builder: the builder's languages. */
    public LocaleRequest(LocaleRequest builder) {
        this.locales.addAll(builder.locales);
    }
}
