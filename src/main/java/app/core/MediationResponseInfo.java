/*
 * Immutable record of a mediation ad response: adapter class name, response id, extras bundle, the
 * loaded source's response and every source's response. Equality and hashing cover all five
 * fields. toString renders the record as pretty-printed JSON, using the JsonName annotations as
 * keys and a Bundle adapter so the extras can be serialised. Only the source list must be
 * non-null; every other field may be null.
 */
package app.core;

import android.os.Bundle;

import com.google.android.libraries.ads.mobile.sdk.internal.util.AndroidBundleTypeAdapterFactory;

import java.util.List;
import java.util.Objects;

public final class MediationResponseInfo {
    /**
     * The JsonName values become the JSON keys that toString emits.
     */
    @JsonName("Mediation Adapter Class Name")
    private final String mediationAdapterClassName;
    @JsonName("Response ID")
    private final String responseId;
    @JsonName("Response Extras")
    private final Bundle responseExtras;
    @JsonName("Loaded Ad Source Response Info")
    private final AdSourceResponse
            loadedAdSourceResponseInfo;
    @JsonName("Ad Source Responses")
    private final List<AdSourceResponse> adSourceResponses;

    public MediationResponseInfo(
            String mediationAdapterClassName,
            String responseId,
            Bundle responseExtras,
            AdSourceResponse loadedAdSourceResponseInfo,
            List adSourceResponses) {
        // getClass acts as a null check, so a null source list throws NullPointerException at
        // construction.
        adSourceResponses.getClass();
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseId = responseId;
        this.responseExtras = responseExtras;
        this.loadedAdSourceResponseInfo = loadedAdSourceResponseInfo;
        this.adSourceResponses = adSourceResponses;
    }

    public final List getAdSourceResponses() {
        return adSourceResponses;
    }

    public final String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public final String getResponseId() {
        return responseId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediationResponseInfo)) {
            return false;
        }
        MediationResponseInfo that = (MediationResponseInfo) o;
        // Each field is compared with a null-safe helper, so two null values count as equal.
        if (!WidgetHelper.equalsNullSafe(mediationAdapterClassName, that.mediationAdapterClassName)) {
            return false;
        }
        if (!WidgetHelper.equalsNullSafe(responseId, that.responseId)) {
            return false;
        }
        if (!WidgetHelper.equalsNullSafe(responseExtras, that.responseExtras)) {
            return false;
        }
        if (!WidgetHelper.equalsNullSafe(loadedAdSourceResponseInfo, that.loadedAdSourceResponseInfo)) {
            return false;
        }
        if (!WidgetHelper.equalsNullSafe(adSourceResponses, that.adSourceResponses)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Get the hash code for each field that contributes to equality:
        String str = mediationAdapterClassName;
        int mediationAdapterClassNameHash = str == null ? 0 : str.hashCode();
        String str2 = responseId;
        int responseIdHash = str2 == null ? 0 : str2.hashCode();

        // Combine the hash codes of all contributing fields using a prime
        // number (eg, 31) to help avoid collisions:
        int hash = mediationAdapterClassNameHash;
        hash = (hash * 31) + responseIdHash;
        // Null extras and a null loaded-source response each add 0 to the hash.
        hash = (hash * 31) + (responseExtras == null ? 0 : responseExtras.hashCode());
        hash =
                (hash * 31) + (loadedAdSourceResponseInfo == null ? 0 : loadedAdSourceResponseInfo.hashCode());
        // No null guard is needed here, because the constructor rejects a null list.
        hash = (hash * 31) + adSourceResponses.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        JsonBuilder gb = new JsonBuilder();
        // The Bundle adapter factory lets the extras field serialise; without it the Bundle has no
        // JSON mapping here.
        gb.registerTypeAdapterFactory(new AndroidBundleTypeAdapterFactory());
        OutputStyle style = OutputStyle.PRETTY;
        Objects.requireNonNull(style);
        gb.style = style;
        // With serializeNulls on, null fields still appear as explicit JSON nulls.
        gb.serializeNulls = true;
        return gb.create().toJson(this);
    }
}
