package app.battery;

// SKELETON
public class ContextDiagnosticException {
}
