package app.core;

// SKELETON
public class RegularImmutableList {
    public static RegularImmutableList EMPTY;
}
