/*
 * Serves one fixed adapter for exactly one raw class and answers null for every other type.
 */
package app.battery;

public final class ExactTypeFactory implements AdapterCreator {
    public final TypeAdapter adapter;
    public final Class rawType;

    public ExactTypeFactory(Class cls, TypeAdapter typeAdapter) {
        this.rawType = cls;
        this.adapter = typeAdapter;
    }

    @Override
    public final <T> TypeAdapter<T> createAdapter(Gson gson, TypeToken<T> typeToken) {
        // The comparison is reference equality on the raw class, so subclasses and supertypes of
        // rawType get null.
        return typeToken.rawType == this.rawType ? this.adapter : null;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Factory[type=");
        stringBuilder.append(this.rawType.getName());
        stringBuilder.append(",adapter=");
        stringBuilder.append(this.adapter);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
