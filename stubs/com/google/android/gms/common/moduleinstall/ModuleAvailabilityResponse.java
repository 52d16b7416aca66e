package com.google.android.gms.common.moduleinstall;

/**
 * Stand-in for Play services' answer on optional modules: an availability status and whether all are there.
 */
public class ModuleAvailabilityResponse {
    public final int availabilityStatus;
    public final boolean modulesAvailable;

    public ModuleAvailabilityResponse(int availabilityStatus, boolean modulesAvailable) {
        this.availabilityStatus = availabilityStatus;
        this.modulesAvailable = modulesAvailable;
    }
}
