package com.vellatra.commonlibrary.crypto;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GenericUtils {
    /**
     * A new instance of the index-th type argument of o's generic superclass (walking up to the first
     * parameterized one), made with its public no-arg constructor; null when there is none or it cannot be made.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getGenericInstance(Object o, int index) {
        try {
            Class<?> c = o.getClass();
            while (c != null && !(c.getGenericSuperclass() instanceof ParameterizedType)) c = c.getSuperclass();
            if (c == null) return null;
            Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[index];
            if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
            return t instanceof Class ? (T) ((Class<?>) t).newInstance() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
