package app.core;

/**
 * A parameter set of headered keys: the byte written in front of the key data names the set.
 */
public final class HeaderedKeyParams {
    public final int headerByte;

    public HeaderedKeyParams(int headerByte) {
        this.headerByte = headerByte;
    }
}
