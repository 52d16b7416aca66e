package app.core;

// SKELETON
public class ContextFolder {
}
