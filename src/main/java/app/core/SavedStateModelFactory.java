package app.core;

/**
 * Makes models with their public no-argument constructor, and keeps the lifecycle and state
 * registry that reused models get their saved state from.
 */
public final class SavedStateModelFactory implements ModelFactory {
    public final LifecycleRef lifecycle;
    public final StateRegistry registry;

    public SavedStateModelFactory(LifecycleRef lifecycle, StateRegistry registry) {
        this.lifecycle = lifecycle;
        this.registry = registry;
    }

    @Override
    public Model create(Class modelClass) {
        try {
            return (Model) modelClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
