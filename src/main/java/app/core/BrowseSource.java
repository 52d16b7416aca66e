package app.core;

// SKELETON
public class BrowseSource {
}
