package app.core;

/**
 * A widget that lays out others.
 */
public class LayoutContainer extends LayoutWidget {
}
