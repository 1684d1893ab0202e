/*
 * Returns the first type argument of the object's direct superclass, such as String for new
 * Base<String>(){}, or the superclass itself when it is not parameterised.
 */
package com.selmetix.cotter.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeResolver {
    public static Class<?> resolveTypeArgument(Object object) {
        Type type = object.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return (Class) type;
    }
}
