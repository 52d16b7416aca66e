package app.core;

/**
 * Logs the diagnostics of a module install.
 */
public interface InstallDiagnostics {
    void logDiagnosticCompressed();
    void logInstallResult(int code, Object data);
}
