/*
 * Turns a Pipeline into a Primitive and may throw GeneralSecurityException.
 */
package app.core;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory {
     Primitive derivePrimitive(Pipeline pipeline) throws GeneralSecurityException;
}
