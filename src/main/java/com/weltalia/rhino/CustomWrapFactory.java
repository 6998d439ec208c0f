package com.weltalia.rhino;

import co.taltevio.weltalia.wrappers.factory.CustomWrappersGen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * Shows Java objects to JS through their wrapper from {@link CustomWrappersGen}: the wrap overload
 * for the nearest class in the object's superclass chain is chosen at run time. Objects without
 * an overload, and wrappers themselves, get Rhino's plain reflective view. Strings, numbers and
 * booleans reach JS as primitives.
 */
public class CustomWrapFactory extends WrapFactory {

    private static final Map<Class<?>, Method> WRAP_METHODS = new HashMap<>();
    /** Runtime class to its overload, or null when it has none. */
    private static final Map<Class<?>, Method> RESOLVED = new HashMap<>();

    static {
        for (Method method : CustomWrappersGen.class.getMethods()) {
            if (method.getName().equals("wrap") && method.getParameterTypes().length == 5) {
                WRAP_METHODS.put(method.getParameterTypes()[0], method);
            }
        }
    }

    public CustomWrapFactory() {
        setJavaPrimitiveWrap(false);
    }

    @Override
    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
        if (!(javaObject instanceof ExtendedWrapper)) {
            Method wrapMethod = findWrapMethod(javaObject.getClass());
            if (wrapMethod != null) {
                Object wrapper;
                try {
                    wrapper = wrapMethod.invoke(null, javaObject, cx, scope, staticType, this);
                } catch (InvocationTargetException e) {
                    throw Context.throwAsScriptRuntimeEx(e.getCause());
                } catch (IllegalAccessException e) {
                    throw Context.throwAsScriptRuntimeEx(e);
                }
                return super.wrapAsJavaObject(cx, scope, wrapper, null);
            }
        }
        return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
    }

    private static Method findWrapMethod(Class<?> type) {
        synchronized (RESOLVED) {
            if (RESOLVED.containsKey(type)) {
                return RESOLVED.get(type);
            }
            Method method = null;
            for (Class<?> c = type; c != null && method == null; c = c.getSuperclass()) {
                method = WRAP_METHODS.get(c);
            }
            RESOLVED.put(type, method);
            return method;
        }
    }
}
