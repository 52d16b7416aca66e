/*
 * Hands a context element and a cancel flag to AbstractCoroutine and adds nothing else.
 */
package app.core;

public class ScopedWrapper extends AbstractCoroutine implements ScopeAware {
    public ScopedWrapper(ContextElement element, boolean cancels) {
        super(element, cancels);
    }
}
