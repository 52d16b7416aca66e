package app.core;

/**
 * Makes models of a class; createWithExtras falls back on create.
 */
public interface ModelFactory {
    Model create(Class modelClass);

    default Model createWithExtras(Class modelClass, ModelExtras extras) {
        return create(modelClass);
    }
}
