package app.core;

// SKELETON
public class ConfigSource {
}
