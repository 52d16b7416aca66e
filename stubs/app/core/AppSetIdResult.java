package app.core;

// SKELETON
public class AppSetIdResult {
}
