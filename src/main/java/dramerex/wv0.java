package dramerex;

/**
 * Names of the traced ad operations.
 */
public enum wv0 {
    CUI_NAME_NATIVE_AD_SIGNAL,
    CUI_NAME_INIT_FIREBASE_ANALYTICS
}
