/*
 * Looks up the GCMParameterSpec class once, in static setup, and caches reflective handles to its
 * getTLen and getIV methods. Each lookup runs through AccessController.doPrivileged. Any lookup
 * that fails leaves its field null, and both fields are null when the class itself is absent, so
 * users must check for null.
 */
package app.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/** Reflective access to javax.crypto.spec.GCMParameterSpec. */
public abstract class GcmReflection {
    
    /**
     * Null when the class cannot be found, which sends static setup down the branch that nulls
     * both method fields.
     */
    public static final Class CLS = Preconditions.findClass("javax.crypto.spec.GCMParameterSpec", GcmReflection.class);
    
    public static Method getTLenMethod;
    
    public static Method getIvMethod;

    static {
        Method ivMethod = null;
        if (CLS != null) {
            try {
                // The constructor lookup is performed, its result is not kept
                Constructor constructor = (Constructor) AccessController.doPrivileged(new ConstructorLookup());
            }
            catch (PrivilegedActionException e) {
            }
            Method tLenMethod = null;
            try {
                tLenMethod = (Method) AccessController.doPrivileged(new MethodLookup("getTLen"));
            }
            catch (PrivilegedActionException e) {
            }
            // Stays null if the getTLen lookup threw.
            GcmReflection.getTLenMethod = tLenMethod;
            try {
                ivMethod = (Method) AccessController.doPrivileged(new MethodLookup("getIV"));
            }
            catch (PrivilegedActionException e) {
            }
            // Stays null if the getIV lookup threw.
            GcmReflection.getIvMethod = ivMethod;
        }
        else {
            GcmReflection.getTLenMethod = null;
            GcmReflection.getIvMethod = null;
        }
    }
}
