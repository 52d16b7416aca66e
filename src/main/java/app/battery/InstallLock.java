package app.battery;

/**
 * Lock held while the class loader's path lists are read and rewritten. Also shades colors for
 * the level drawables.
 */
public final class InstallLock {
    /**
     * Adds shade to each of red, green and blue and alphaShade to alpha, each kept within 0..255.
     * A positive shade lightens the color, a negative one darkens it.
     */
    public static int shadeColor(int color, int shade, int alphaShade) {
        return (clamp((color >>> 24) + alphaShade) << 24)
                | (clamp(((color >> 16) & 0xFF) + shade) << 16)
                | (clamp(((color >> 8) & 0xFF) + shade) << 8)
                | clamp((color & 0xFF) + shade);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
