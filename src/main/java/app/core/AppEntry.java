package app.core;

import android.graphics.drawable.Drawable;

/**
 * Plain holder. Every field stays null until it is assigned.
 */
public final class AppEntry {
	/** An icon pack's label, as the pack list shows it. */
	public String packageName;
	/** An icon pack's package, which its shortcuts and settings screen are found by. */
	public String title;
	public Drawable icon;
}
