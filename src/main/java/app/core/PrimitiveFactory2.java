/*
 * Contract turning key input into a primitive result, possibly throwing GeneralSecurityException.
 */
package app.core;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory2 {
    PrimitiveResult getPrimitive(KeyInput keyInput) throws GeneralSecurityException;
}
