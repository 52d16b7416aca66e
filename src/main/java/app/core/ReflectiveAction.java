package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Kind 0 looks up a declared method by name on the GCM parameter class. Other kinds read tag
 * length and IV from the given spec by reflection and return them in a GcmResult.
 */
public final class ReflectiveAction implements PrivilegedExceptionAction
{
    public final int kind;
    public final Object target;

    public ReflectiveAction(ByteArrayHolder holder, AlgorithmParameterSpec target) {
        kind = 1;
        this.target = target;
    }

    public ReflectiveAction(String target) {
        kind = 0;
        this.target = target;
    }

    @Override
    public final Object run() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (kind) {
            case 0:
                return GcmReflection.gcmParameterSpecClass.getDeclaredMethod((String) this.target);
            default:
                Method getTLen = GcmReflection.getTLenMethod;
                AlgorithmParameterSpec spec = (AlgorithmParameterSpec) this.target;
                int tagLength = (Integer) getTLen.invoke(spec);
                byte[] bytes = (byte[]) GcmReflection.getIvMethod.invoke(spec);
                GcmResult result = new GcmResult(tagLength, ArrayUtils.copy(bytes));
                return result;
        }
    }
}
