package app.core;

// SKELETON
public class SortComparator {
}
