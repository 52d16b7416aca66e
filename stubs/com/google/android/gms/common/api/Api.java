package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' API descriptor: only its name.
 */
public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
