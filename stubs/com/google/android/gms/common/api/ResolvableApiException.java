// Stand-in for Google Play services' ResolvableApiException: a failed call whose status carries
// a resolution.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
