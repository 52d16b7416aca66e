package app.core;

// SKELETON
public interface InstallDiagnostics {
    void logDiagnosticCompressed();
    void logInstallResult(int code, Object data);
}
