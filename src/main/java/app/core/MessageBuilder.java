package app.core;

/**
 * Builder of an immutable lite message: copyOnWrite gives it its own copy of instance before a
 * change, build hands instance out. The static helpers are the string joins the compiled string
 * templates use.
 */
public class MessageBuilder {
    public Object instance;
    private boolean built;

    public MessageBuilder(Object instance) {
        this.instance = instance;
    }

    /** Makes instance private to this builder before it is changed. */
    public void copyOnWrite() {
        if (built) {
            instance = ((LiteCopy) instance).copy();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return instance;
    }

    /** A message that can be copied field by field. */
    public interface LiteCopy {
        Object copy();
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendAndBuild(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** The part of name between prefixLength and the last suffixLength characters. */
    public static String extractNodeId(int suffixLength, String name, int prefixLength) {
        return name.substring(prefixLength, name.length() - suffixLength);
    }

    /** One step of a hash over several fields: (hash + the field's hash) * multiplier. */
    public static int hashStep(int hash, Object field, int multiplier) {
        return (hash + (field == null ? 0 : field.hashCode())) * multiplier;
    }
}
