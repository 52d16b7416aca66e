/*
 * Decides, per class, whether its values are written as null and skipped on read, so that excluded
 * types never reach their real adapter. createAdapter combines three tests: a version window read
 * from class annotations, rules for inner, anonymous and local classes, and a separate list of
 * CompatibilityFilter strategies for each direction. For a class excluded in neither direction it
 * returns null. Otherwise it returns a wrapping adapter that short-circuits the excluded direction
 * and delegates the other. DEFAULT has no version limit, allows inner classes and has empty
 * strategy lists.
 */
package app.battery;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class ClassExcluder implements AdapterCreator, Cloneable {
    public static final ClassExcluder DEFAULT = new ClassExcluder();
    public boolean serializeInnerClasses = true;
    public double version = -1.0;

    public ClassExcluder() {
    }

    @Override
    public final <T> TypeAdapter<T> createAdapter(final Gson gson, final TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.rawType;
        final boolean isExcludedClass = isExcludedClass(rawType);
        // z governs writing and z2 governs reading. A class rejected by isExcludedClass is
        // excluded both ways, while a strategy can exclude just one direction.
        final boolean z = isExcludedClass || isExcludedByStrategy(rawType, true);
        final boolean z2 = isExcludedClass || isExcludedByStrategy(rawType, false);
        return (z || z2) ? new TypeAdapter<T>() {
            public TypeAdapter<T> delegate;

            @Override
            public final T read(JsonReader jsonReader) throws IOException {
                if (z2) {
                    jsonReader.skipValue();
                    return null;
                }
                // The delegate is fetched through gson.getDelegateAdapter on first use and cached
                // in this adapter, so later reads and writes reuse it.
                TypeAdapter typeAdapter = this.delegate;
                if (typeAdapter == null) {
                    typeAdapter = gson.getDelegateAdapter(ClassExcluder.this, typeToken);
                    this.delegate = typeAdapter;
                }
                return (T) typeAdapter.read(jsonReader);
            }

            @Override
            public final void write(JsonWriter jsonWriter, T value) throws IOException {
                if (z) {
                    jsonWriter.nullValue();
                    return;
                }
                TypeAdapter typeAdapter = this.delegate;
                if (typeAdapter == null) {
                    typeAdapter = gson.getDelegateAdapter(ClassExcluder.this, typeToken);
                    this.delegate = typeAdapter;
                }
                typeAdapter.write(jsonWriter, value);
            }
        } : null;
    }

    public final boolean isExcludedClass(Class<?> cls) {
        // A class is excluded when a version is set and its annotations put it outside that
        // version, when serializeInnerClasses is false and it is a non-static member class, or
        // when it is anonymous or local.
        return (this.version == -1.0 || isValidVersion((Ratio) cls.getAnnotation(Ratio.class), (Until) cls.getAnnotation(Until.class))) ? (this.serializeInnerClasses || !isInnerClass(cls)) ? isAnonymousOrLocal(cls) : true : true;
    }

    public final boolean isExcludedByStrategy(Class<?> cls, boolean z) {
        for (CompatibilityFilter matchesClass : z ? this.serializationStrategies : this.deserializationStrategies) {
            if (matchesClass.matchesClass(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final boolean isAnonymousOrLocal(Class<?> cls) {
        // Enums are exempted because an enum constant with a body is itself an anonymous subclass.
        return !Enum.class.isAssignableFrom(cls) && (cls.isAnonymousClass() || cls.isLocalClass());
    }

    public final boolean isInnerClass(Class<?> cls) {
        // Modifier bit 8 is static, so only non-static member classes count as inner.
        return cls.isMemberClass() && !((cls.getModifiers() & 8) != 0);
    }

    public final boolean isValidVersion(Ratio ratio, Until until) {
        // The Ratio bound is inclusive and the Until bound is exclusive. Version 2.0 passes Ratio
        // 2.0 with Until 3.0, but fails Until 2.0. A missing annotation leaves that side open.
        return (ratio == null || ratio.value() <= this.version) && (until == null || until.value() > this.version);
    }

    public List<CompatibilityFilter> serializationStrategies = Collections.emptyList();
    public List<CompatibilityFilter> deserializationStrategies = Collections.emptyList();
    public int excludedModifiers = 136;
}
