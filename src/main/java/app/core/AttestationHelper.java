package app.core;

// SKELETON
public class AttestationHelper {
}
