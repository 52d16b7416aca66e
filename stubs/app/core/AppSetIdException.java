package app.core;

// SKELETON
public class AppSetIdException {
}
