/*
 * Predicate pair that tests a field descriptor or a raw class.
 */
package app.battery;

public interface CompatibilityFilter {
    boolean matchesField(FieldDescriptor field);

    boolean matchesClass(Class<?> rawType);
}
