package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class ClassUtils {

    /**
     * Calls the public method functionName on target, or its static one when target is a Class,
     * passing params when the method takes an argument. Returns null when there is no such method.
     */
    public static Object invoke(Object target, String moduleName, String functionName,
                                Map<String, Object> params) {
        if (null != target) {
            boolean isClass = target instanceof Class;
            Class<?> clz = isClass ? (Class<?>) target : target.getClass();
            Object receiver = isClass ? null : target;
            for (Method method : clz.getMethods()) {
                if (!method.getName().equals(functionName)
                        || (isClass && !Modifier.isStatic(method.getModifiers()))) {
                    continue;
                }
                try {
                    return method.getParameterTypes().length == 0
                            ? method.invoke(receiver) : method.invoke(receiver, params);
                } catch (Exception e) {
                    BCoreLog.e(moduleName + "." + functionName + " failed: " + e.getCause());
                    return null;
                }
            }
        }
        BCoreLog.w(moduleName + " has no function " + functionName);
        return null;
    }
}
