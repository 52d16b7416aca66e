package app.core;

/**
 * Checks run when a crypto service is built. There is no approved-only mode here, so every
 * service passes.
 */
public class ServiceChecks {
    public static void verify() {
        // nothing to enforce without an approved-only mode
    }
}
