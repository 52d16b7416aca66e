package app.core;

// SKELETON
public class DataHolder {
}
