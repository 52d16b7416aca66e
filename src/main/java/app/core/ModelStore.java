package app.core;

import java.util.LinkedHashMap;

/**
 * The models of one screen, by key.
 */
public final class ModelStore {
    public final LinkedHashMap<String, Model> models = new LinkedHashMap<>();
}
