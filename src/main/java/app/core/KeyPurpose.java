/*
 * Enumerates ten key purpose constants, ending with a catch-all ANY.
 */
package app.core;

public enum KeyPurpose {
    AGREEMENT, ENCRYPTION, DECRYPTION, KEYGEN, SIGNING, VERIFYING, AUTHENTICATION, VERIFICATION, PRF, ANY
}
