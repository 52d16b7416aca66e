package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * This device's values for the community comparison, by field.
 */
public final class CommunityResults {
    public final List<CategoryValue> categories = new ArrayList<>();
}
