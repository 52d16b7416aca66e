package app.core;

/**
 * Declares nothing of its own, giving GraphFragment a separate class name.
 */
public class SpecialGraphFragment extends GraphFragment {
}
