/*
 * Subclasses lib3c_widgets_settings without adding or overriding anything, so all its behaviour
 * comes from that base.
 */
package ccc71.bmw;

import lib3c.widgets.lib3c_widgets_settings;

public class settings extends lib3c_widgets_settings {
}
