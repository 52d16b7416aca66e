package app.core;

/**
 * Which apps a list shows; the ordinal is stored in the "appFilter_" settings.
 */
public enum FilterType {
    All,
    User,
    System
}
