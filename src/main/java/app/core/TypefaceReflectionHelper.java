/*
 * Builds a Typeface from a single font family object by calling Typeface's hidden
 * createFromFamiliesWithDefault method through reflection. getCreateMethod looks up that method
 * with a parameter list matching the arguments that createTypeface builds.
 */
package app.core;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceReflectionHelper extends TypefaceFactory {
    @Override
    public final Typeface createTypeface(Object o) {
        Object localObject = null;
        try {
            final Object[] arrayOfObject = new Object[4];

            // The object must fit a one-element array of the inherited element type; any other
            // type makes Array.set throw IllegalArgumentException, which this method does not
            // catch.
            arrayOfObject[0] = Array.newInstance(this.elementType, 1);
            arrayOfObject[1] = "sans-serif";
            arrayOfObject[2] = Integer.valueOf(-1);
            arrayOfObject[3] = Integer.valueOf(-1);
            Array.set(arrayOfObject[0], 0, o);
            // The receiver is null because the target is a static method.
            return (Typeface) this.createMethod.invoke(localObject, arrayOfObject);
        } catch (final IllegalAccessException e) {
            ErrorReporter.report(e);
            // Reflection failures are reported and produce null, so callers must handle a missing
            // Typeface.
            return null;
        } catch (final InvocationTargetException e2) {
            ErrorReporter.report(e2);
        }
        return null;
    }

    @Override
    public final Method getCreateMethod(final Class cls) throws NoSuchMethodException {
        final Class<?>[] parameterTypes = new Class<?>[4];
        parameterTypes[0] = Array.newInstance(cls, 1).getClass();
        int n = 3;
        // n becomes 1, so String is the second parameter and indexes 2 and 3 take int.
        parameterTypes[n -= 2] = String.class;
        parameterTypes[3] = (parameterTypes[2] = Integer.TYPE);
        final Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", (Class<?>[])parameterTypes);
        // The method is not public, so access has to be forced before it can be invoked.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
