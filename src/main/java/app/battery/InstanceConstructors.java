/*
 * Picks how instances of a requested type will be created, returning an ObjectConstructor chosen
 * once per call to create. User-registered instance creators are consulted first, by exact type
 * and then by raw class. Failing those, a declared no-argument constructor is used, then a
 * built-in creator for common collection and map interfaces, and finally an UnsafeAllocator. Every
 * chosen creator is given this object, so it can reach the shared accessor and the creator map.
 */
package app.battery;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class InstanceConstructors {
    /**
     * Registered creators keyed by Type, so a parameterized type and its raw class can have
     * different entries.
     */
    public final Map<Type, InstanceCreator<?>> instanceCreators;
    public final ReflectionAccessor accessor = ReflectionAccessor.INSTANCE;

    public InstanceConstructors(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.instanceCreators = instanceCreators;
    }

    /**
     * The order of checks sets precedence: a creator registered for the exact type beats one for
     * the raw class, and both beat any constructor found by reflection.
     */
    public <T> ObjectConstructor<T> create(TypeToken<T> typeToken) {
        Type type = typeToken.type;
        Class<? super T> rawType = typeToken.rawType;

        // first check for a user-defined instance creator
        final InstanceCreator<T> typeCreator = (InstanceCreator<T>) instanceCreators.get(type);
        if (typeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    // The creator receives the full generic type, not the raw class, so it can
                    // tell parameterizations apart.
                    return typeCreator.createInstance(type);
                }
            };
        }

        // Next try raw type match for instance creators
        final InstanceCreator<T> rawTypeCreator =
                (InstanceCreator<T>) instanceCreators.get(rawType);
        if (rawTypeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    // Even when matched by raw class, the creator is still handed the full generic
                    // type.
                    return rawTypeCreator.createInstance(type);
                }
            };
        }

        // Interfaces have no declared constructor, so they fall through here to the collection and
        // map defaults.
        ObjectConstructor<T> defaultConstructor = newDefaultConstructor(rawType);
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        ObjectConstructor<T> defaultImplementation = newDefaultImplementationConstructor(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }

        // Last resort for any type not handled above; no null check follows, so whatever the
        // allocator returns is used.
        return newUnsafeAllocator(type, rawType);
    }

    @Override
    public String toString() {
        return instanceCreators.toString();
    }

    /** Constructors for common collection and map interface implementations. */
    private <T> ObjectConstructor<T> newDefaultImplementationConstructor(
            final Type type, Class<? super T> rawType) {
        // Subtypes are tested before their supertypes: a sorted set or enum set would also match
        // Set, and a queue would also match Collection.
        if (SortedSet.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new SortedSetCreator(this);
        } else if (EnumSet.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new EnumSetCreator(this, type);
        } else if (Set.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new SetCreator(this);
        } else if (Queue.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new QueueCreator(this);
        } else if (Collection.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new CollectionCreator(this);
        } else if (Map.class.isAssignableFrom(rawType)) {
            return newMapConstructor(type, rawType);
        }
        return null;
    }

    /** Constructors for common map interface implementations. */
    private <T> ObjectConstructor<T> newMapConstructor(final Type type, Class<? super T> rawType) {
        // The navigable concurrent map is tested before the general concurrent map, which it also
        // implements.
        if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new NavigableMapCreator(this);
        } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new ConcurrentMapCreator(this);
        } else if (SortedMap.class.isAssignableFrom(rawType)) {
            return (ObjectConstructor<T>) new SortedMapCreator(this);
        } else if (type instanceof ParameterizedType) {
            // Only the key type matters here; the value type plays no part in choosing the
            // creator.
            Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (keyType == null) {
                throw new NullPointerException();
            }
            // Maps whose keys are not strings get the general map constructor
            if (!String.class.isAssignableFrom(TypeUtils.getRawType(TypeUtils.canonicalize(keyType)))) {
                return (ObjectConstructor<T>) new MapCreator(this);
            }
        }
        // Reached for maps with String keys and for raw, non-parameterized map types.
        return (ObjectConstructor<T>) new StringMapCreator(this);
    }

    /**
     * Looks up the no-args constructor of the raw type and makes it accessible if needed.
     *
     * @return an object constructor that creates instances using that constructor, or null if there is none
     */
    private <T> ObjectConstructor<T> newDefaultConstructor(Class<? super T> rawType) {
        try {
            // getDeclaredConstructor() finds a no-argument constructor of any visibility and
            // throws NoSuchMethodException when there is none.
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            final ObjectConstructor<T> result;
            // A constructor that is not accessible is made accessible through the shared accessor
            // before it is wrapped; both branches wrap it the same way.
            if (!constructor.isAccessible()) {
                accessor.makeAccessible(constructor);
                result = (ObjectConstructor<T>) new DefaultConstructor(this, constructor);
            } else {
                result = (ObjectConstructor<T>) new DefaultConstructor(this, constructor);
            }
            return result;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Builds an UnsafeAllocator for the raw class, passing the full type along.
     */
    private <T> ObjectConstructor<T> newUnsafeAllocator(
            final Type type,
            final Class<? super T> rawType
    ) {
        return (ObjectConstructor<T>) new UnsafeAllocator(this, rawType, type);

    }
}
