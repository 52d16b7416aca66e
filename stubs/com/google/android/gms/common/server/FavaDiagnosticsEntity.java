package com.google.android.gms.common.server;

/**
 * Stand-in for Play services' diagnostics entry: a version, a name and a value.
 */
public class FavaDiagnosticsEntity {
    public final int version;
    public final String name;
    public final int value;

    public FavaDiagnosticsEntity(int version, String name, int value) {
        this.version = version;
        this.name = name;
        this.value = value;
    }
}
