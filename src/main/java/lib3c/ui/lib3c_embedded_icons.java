/*
 * Answers the request for embedded icons with an empty array, so none are offered.
 */
package lib3c.ui;

import app.core.EmbeddedIcon;

public class lib3c_embedded_icons {
    public EmbeddedIcon[] getAvailableEmbeddedIcons() {
        return new EmbeddedIcon[0];
    }
}
