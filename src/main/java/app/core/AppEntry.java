package app.core;

import android.graphics.drawable.Drawable;

/**
 * Plain holder. Every field stays null until it is assigned.
 */
public final class AppEntry {
	public String packageName;
	public String title;
	public Drawable icon;
}
