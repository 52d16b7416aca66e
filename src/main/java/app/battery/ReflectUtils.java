package app.battery;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection on the class loader's path list, used to add split code and native libraries.
 */
public final class ReflectUtils {
    /** The field of that name on the object's class or one of its superclasses, made accessible. */
    public static Field getField(Object target, String name) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalStateException("Field " + name + " not found on " + target.getClass().getName());
    }

    private static Method getMethod(Class<?> start, String name, Class<?>... types) {
        for (Class<?> cls = start; cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new IllegalStateException("Method " + name + " not found on " + start.getName());
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Calls name(argType) on target and casts the result to returnType. */
    public static Object callMethodSimple(Object target, String name, Class<?> returnType, Class<?> argType, Object arg) {
        return returnType.cast(invoke(getMethod(target.getClass(), name, argType), target, arg));
    }

    /** Calls name(type1, File, type3) on target. */
    public static Object callMethod(Object target, String name, Class<?> type1, Object arg1, File arg2, Class<?> type3, Object arg3) {
        return invoke(getMethod(target.getClass(), name, type1, File.class, type3), target, arg1, arg2, arg3);
    }

    /** Asks cls.isDexOptNeeded(path), the check DexFile offers for a dex file. */
    public static Object callStaticMethod(Class<?> cls, String path) {
        return invoke(getMethod(cls, "isDexOptNeeded", String.class), null, path);
    }
}
