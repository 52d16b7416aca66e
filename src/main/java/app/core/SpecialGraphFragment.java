package app.core;

/**
 * The history tab shown inside the status tab.
 */
public class SpecialGraphFragment extends GraphFragment {
}
