/*
 * Three under-age consent tags carrying the codes -1, 0 and 1; the constructor does not keep its
 * code.
 */
package app.core;

public enum UnderAgeConsent {
    TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED(-1),
    TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE(0),
    TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE(1);

    UnderAgeConsent(int value) {}
}
