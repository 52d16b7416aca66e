package app.core;

import com.motorola.mod.ModOEMSubsystemService;

/**
 * The result holder of one OEM subsystem request of a service.
 */
public final class ReceiverResultImpl {
    public final ModOEMSubsystemService service;
    public int code;

    public ReceiverResultImpl(ModOEMSubsystemService service) {
        this.service = service;
    }
}
