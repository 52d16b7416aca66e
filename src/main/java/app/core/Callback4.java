package app.core;

// SKELETON
public class Callback4 {
}
