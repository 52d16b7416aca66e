package app.core;

import java.util.ArrayList;

/**
 * The context operations shared by single elements and by combined contexts.
 */
public final class ContextOps {
    /** The element itself when it has that key, else null. */
    public static CoroutineContext getElement(CoroutineContext element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** The element with the key removed: the empty context when it matched, else the element. */
    public static ContextElement removeKey(CoroutineContext element, ContextKey key) {
        return element.getKey() == key ? EmptyCoroutineContext.INSTANCE : element;
    }

    /**
     * left plus right: every element of right replaces the element of the same key in left. The
     * empty context adds nothing.
     */
    public static ContextElement combine(ContextElement left, ContextElement right) {
        if (right == EmptyCoroutineContext.INSTANCE || right == EmptyContext.INSTANCE) {
            return left;
        }
        ArrayList<CoroutineContext> elements = new ArrayList<>();
        collect(left, elements);
        ArrayList<CoroutineContext> added = new ArrayList<>();
        collect(right, added);
        for (CoroutineContext element : added) {
            for (int i = elements.size() - 1; i >= 0; i--) {
                if (elements.get(i).getKey() == element.getKey()) {
                    elements.remove(i);
                }
            }
            elements.add(element);
        }
        if (elements.isEmpty()) {
            return EmptyCoroutineContext.INSTANCE;
        }
        if (elements.size() == 1) {
            return elements.get(0);
        }
        return new Combined(elements);
    }

    /**
     * The context of a new coroutine: the scope's context plus context, with the default
     * dispatcher added when neither names an interceptor.
     */
    public static ContextElement newContext(Supplier scope, ContextElement context) {
        ContextElement combined = combineContexts(scope.get(), context, true);
        if (combined != DispatcherDefaults.DEFAULT && combined.get(UninitializedMarker.KEY) == null) {
            return combined.plus(DispatcherDefaults.DEFAULT);
        }
        return combined;
    }

    /** a plus b; no element of this app is copied into a child context, so nothing else is done. */
    public static ContextElement combineContexts(ContextElement a, ContextElement b, boolean isNewCoroutine) {
        return a.plus(b);
    }

    private static void collect(ContextElement context, ArrayList<CoroutineContext> out) {
        if (context == EmptyContext.INSTANCE || context == EmptyCoroutineContext.INSTANCE) {
            return;
        } else if (context instanceof Combined) {
            out.addAll(((Combined) context).elements);
        } else if (context instanceof CoroutineContext) {
            out.add((CoroutineContext) context);
        }
    }

    /**
     * Resumes a walk over the continuation's iterator: every remaining element is consumed, then
     * the walk is done.
     */
    public static Object iterate(Object receiver, ContinuationImpl continuation) {
        if (continuation.iterator != null) {
            while (continuation.iterator.hasNext()) {
                continuation.iterator.next();
            }
        }
        return null;
    }

    /** A context of several elements with distinct keys. */
    public static final class Combined implements ContextElement {
        public final ArrayList<CoroutineContext> elements;

        Combined(ArrayList<CoroutineContext> elements) {
            this.elements = elements;
        }

        @Override
        public CoroutineContext get(ContextKey key) {
            for (CoroutineContext element : elements) {
                if (element.getKey() == key) {
                    return element;
                }
            }
            return null;
        }

        @Override
        public Object fold(Object initial, BiInvoker operation) {
            Object result = initial;
            for (CoroutineContext element : elements) {
                result = operation.invoke(result, element);
            }
            return result;
        }

        @Override
        public ContextElement plus(ContextElement context) {
            return combine(this, context);
        }

        @Override
        public ContextElement minusKey(ContextKey key) {
            ArrayList<CoroutineContext> rest = new ArrayList<>(elements);
            rest.removeIf(element -> element.getKey() == key);
            if (rest.isEmpty()) {
                return EmptyCoroutineContext.INSTANCE;
            }
            return rest.size() == 1 ? rest.get(0) : new Combined(rest);
        }
    }
}
