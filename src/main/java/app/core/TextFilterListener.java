package app.core;

/**
 * A list filtered by the text typed in the search box.
 */
public interface TextFilterListener {
    boolean acceptsFilter(String filter);

    boolean filterMatches(String filter);
}
