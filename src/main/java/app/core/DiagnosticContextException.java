package app.core;

// SKELETON
public class DiagnosticContextException {
}
