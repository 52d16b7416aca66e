package app.core;

/**
 * What the device reports about its battery: technology, health, cycle count (-1 when unknown) and
 * the capacity worked out from the charge counter (0 when unknown).
 */
public final class DeviceProfile {
    public String technology;
    public int health;
    public int cycles = -1;
    public int capacityMah;
    public int chargeCounterMah;
    public int plugged;
}
