package app.core;

// SKELETON
public class SuccessListener {
}
