package app.core;

/**
 * The system id given to one work spec.
 */
public final class SystemIdRecord {
    public final String workSpecId;
    public final int systemId;

    public SystemIdRecord(int systemId, String workSpecId) {
        this.systemId = systemId;
        this.workSpecId = workSpecId;
    }
}
