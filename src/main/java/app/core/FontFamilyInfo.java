package app.core;

/**
 * A font family read from a font XML resource.
 */
public final class FontFamilyInfo {
}
