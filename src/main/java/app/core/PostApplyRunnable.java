package app.core;

/**
 * Applies, on the main thread, the typeface a TypefaceApplier holds.
 */
public final class PostApplyRunnable implements Runnable {
    public final TypefaceApplier applier;

    public PostApplyRunnable(TypefaceApplier applier) {
        this.applier = applier;
    }

    @Override
    public void run() {
        applier.applyTypeface(applier.style.typeface);
    }
}
