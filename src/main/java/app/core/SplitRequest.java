package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A request to install feature modules and languages.
 */
public final class SplitRequest {
    public final ArrayList modules = new ArrayList();
    public final List<Locale> languages = new ArrayList<>();
}
