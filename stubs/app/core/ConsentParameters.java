package app.core;

// SKELETON
public class ConsentParameters {
}
