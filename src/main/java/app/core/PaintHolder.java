/*
 * Wraps one TextPaint preset to text size 10; the static ThreadLocal starts empty.
 */
package app.core;

import android.text.TextPaint;

public final class PaintHolder {
	public static final ThreadLocal threadCache;
	public final TextPaint paint;

	static {
		threadCache = new ThreadLocal();
	}

	public PaintHolder() {
		paint = new TextPaint();
		paint.setTextSize(10.0F);
	}
}
