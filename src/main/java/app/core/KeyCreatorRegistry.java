/*
 * Maps parameter classes to the KeyCreator that serves them, with a shared default registry
 * holding one KeyCreator for KeyParameters.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class KeyCreatorRegistry {
    public final HashMap keyCreators;
    public static final KeyCreatorRegistry DEFAULT_REGISTRY;

    static {
        KeyCreator keyCreator = new KeyCreator();
        KeyCreatorRegistry registry = new KeyCreatorRegistry();

        try {
            Class<KeyParameters> paramsClass = KeyParameters.class;
            registry.registerKeyCreator(keyCreator, paramsClass);
        }
        catch (GeneralSecurityException e) {
            // A fresh registry has no existing entry, so the conflict check cannot fire here; the
            // checked exception is rethrown unchecked for static initialisation.
            throw new IllegalStateException("unexpected error.", e);
        }
        DEFAULT_REGISTRY = registry;
    }

    public KeyCreatorRegistry() {
        super();
        this.keyCreators = new HashMap();
    }

    public final synchronized void registerKeyCreator(final KeyCreator creator,
                                                      final Class paramsClass) throws GeneralSecurityException {
        KeyCreator existing = (KeyCreator) this.keyCreators.get(paramsClass);

        // Registering an equal creator again is allowed and simply replaces it; only a different
        // creator for the same class is rejected.
        if (existing != null && !existing.equals(creator)) {
            String errorMsg = "Different key creator for parameters class " + paramsClass + " already inserted";
            throw new GeneralSecurityException(errorMsg);
        }

        this.keyCreators.put(paramsClass, creator);
    }

}
