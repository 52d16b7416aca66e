package app.core;

// SKELETON
public class ConsentApp {
}
