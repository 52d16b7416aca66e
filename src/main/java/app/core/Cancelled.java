package app.core;

// SKELETON
public class Cancelled {
}
