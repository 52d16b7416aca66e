package app.core;

/**
 * An icon the app embeds for the icon packs; lib3c.ui.lib3c_embedded_icons lists them (this app
 * embeds none).
 */
public class EmbeddedIcon {
}
