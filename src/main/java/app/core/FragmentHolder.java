/*
 * Listener that holds a reference to an androidx.fragment.app.y instance.
 */
package app.core;

public final class FragmentHolder implements HostListener {

    public final androidx.fragment.app.y fragmentHost;

    public FragmentHolder(androidx.fragment.app.y fragmentHost) {
        this.fragmentHost = fragmentHost;
    }
}
