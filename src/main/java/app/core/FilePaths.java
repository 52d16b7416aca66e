package app.core;

// SKELETON
public class FilePaths {
}
