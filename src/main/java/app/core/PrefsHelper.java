package app.core;

// SKELETON
public class PrefsHelper {
}
