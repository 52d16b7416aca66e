package app.core;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;

/**
 * The theme and shortcut helpers under the name their callers use (they are kept in ThemeHelper),
 * and the app's community key: an EC key in the Android key store that signs the reports.
 */
public class KeyboardHelper extends ThemeHelper {
    static final String KEY_ALIAS = "lib3c_community_ec_v1";

    /** Reads the settings and the shortcuts again. */
    public static void init(Context context) {
        DisplayUtil.init(context);
        shortcuts = new ItemDescriptor[0];
        loadShortcuts(context);
    }

    public static int getTheme() {
        return getThemeRes();
    }

    public static ItemDescriptor getDescriptor(int id) {
        return getShortcut(id);
    }

    /** Makes the community key; false when the key store cannot. */
    public static boolean createKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            generator.generateKeyPair();
            return true;
        } catch (Exception e) {
            Log.e("3c.app", "Failed to create the community key", e);
            return false;
        }
    }

    /** Drops the community key and the enrollment made with it. */
    public static void resetKey(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            ks.deleteEntry(KEY_ALIAS);
        } catch (Exception e) {
            Log.w("3c.app", "Failed to delete the community key", e);
        }
        context.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE).edit().remove("iid").remove("enrolled").apply();
    }
}
