package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values given to a model factory (the model key among them).
 */
public class ModelExtras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
