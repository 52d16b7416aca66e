/*
 * Collects a backend name, extras and priority in public fields and turns them into a
 * TransportContext, reporting every missing required field in one exception.
 */
package app.core;

/**
 * Builds a TransportContext; the backend name and the priority are required.
 */
public final class TransportContextBuilder {
    public String backendName;
    public byte[] extras;
    public EventPriority priority;

    public TransportContextBuilder setBackendName(String backendName) {
        // Only the name setter rejects null; priority and extras are assigned through the fields.
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public TransportContext build() {
        // With neither required field set the message becomes "Missing required properties:
        // backendName priority".
        String missing = "";
        if (backendName == null) {
            missing += " backendName";
        }
        if (priority == null) {
            missing += " priority";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new TransportContext(backendName, extras, priority);
    }
}
