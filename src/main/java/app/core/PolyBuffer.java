package app.core;

/**
 * Device description sent with a consent request: platform type, SDK version and model.
 */
public final class PolyBuffer {
    public final int kind;
    public final byte flags;
    public int type;
    public int sdkVersion;
    public String model;

    public PolyBuffer(int kind, byte flags) {
        this.kind = kind;
        this.flags = flags;
    }
}
