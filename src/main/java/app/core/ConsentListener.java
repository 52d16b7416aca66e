package app.core;

/**
 * Told the answer of the community consent dialog: true to share, false for "not now".
 */
public interface ConsentListener {
    void onConsentResult(boolean share);
}
