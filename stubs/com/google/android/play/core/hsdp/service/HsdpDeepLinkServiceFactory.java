// Stand-in for the Play Core deep-link service factory (com.google.android.play.core.hsdp), which no
// public registry serves. There is no Play service here: no service is made.
package com.google.android.play.core.hsdp.service;

import android.content.Context;

public final class HsdpDeepLinkServiceFactory {
    private HsdpDeepLinkServiceFactory() {
    }

    /** The deep-link service for the context; none without Play. */
    public static Object _lambda$createInternal$1(Context context) {
        return null;
    }
}
