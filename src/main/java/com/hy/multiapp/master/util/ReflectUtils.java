/*
 * Reflection helpers that look up and call methods and fields by name, turning most failures into
 * a null or default return instead of an exception. Lookups use getDeclaredMethod and
 * getDeclaredField, so they find members declared on the given class itself, including private
 * ones, but not inherited ones, and make each result accessible. The typed helpers wrap
 * invokeByName and fall back to a default when it returns null. Diagnostics are logged at error
 * level.
 */
package com.hy.multiapp.master.util;

import android.text.TextUtils;

import com.lody.virtual.helper.utils.VLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";


    //----------------------------------------------------------
    // public static
    //----------------------------------------------------------


    /**
     * printMethods
     */
    public static void printMethods(Class clazz){
        try {
            VLog.e(TAG, "printMethods()==> class=" + clazz.getName());

            // A null clazz throws inside the try and is caught, so it prints a stack trace instead
            // of logging.
            for (Method method : clazz.getDeclaredMethods()) {
                VLog.e(TAG, "printMethods()==> method=" + method.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * printClassName
     */
    public static void printClassName(Class<?> clazz){
        if(clazz == null){
            VLog.e(TAG, "printClassName()==> class IS NULL!!!");
            return;
        }
        VLog.e(TAG, "printClassName()==> class=" + clazz.getName());
    }


    /**
     * invokeIntByName
     */
    public static int invokeIntByName(
            Object object,
            String funName,
            Class[] parameterTypes,
            Object[] parameterValues,
            int defValue) {
        // A null result, whether from a null object, a failed lookup or the method itself, yields
        // defValue; the target must otherwise return an int or Integer, because the cast sits
        // outside any catch.
        Object value = invokeByName(object, funName, parameterTypes, parameterValues);
        if(value != null){
            return (Integer)value;
        }else{
            return defValue;
        }
    }

    /**
     * invokeStringByName
     */
    public static String invokeStringByName(
            Object object,
            String funName,
            Class[] parameterTypes,
            Object[] parameterValues,
            String defValue) {
        Object value = invokeByName(object, funName, parameterTypes, parameterValues);
        if(value != null){
            // Same rule as invokeIntByName: the target must return a String or null.
            return (String)value;
        }else{
            return defValue;
        }
    }

    /**
     * invokeByName
     */
    public static Object invokeByName(
            Object object,
            String funName,
            Class[] parameterTypes,
            Object[] parameterValues) {
        if(object == null){
            return null;
        }
        try {
            Class cls = object.getClass();
            // Parameter types must match the declaration exactly; a method taking int needs
            // int.class, not Integer.class.
            Method method = cls.getDeclaredMethod(funName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameterValues);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * invoke
     */
    public static Object invoke(
            Object object,
            Method method,
            Object[] parameterValues) {
        if(object == null){
            return null;
        }
        try {
            // Only object is checked; a null method throws inside the try and also returns null.
            method.setAccessible(true);
            return method.invoke(object, parameterValues);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeStaticByName(
            Class cls,
            String funName,
            Class[] parameterTypes,
            Object[] parameterValues) {
        if(cls == null){
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(funName, parameterTypes);
            method.setAccessible(true);
            // A null receiver is how Method.invoke runs a static method; for an instance method it
            // throws, and the catch returns null.
            return method.invoke(null, parameterValues);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeStatic(
            Method method,
            Object[] parameterValues) {
        if(method == null){
            return null;
        }
        try {
            // Unlike the by-name helpers, this does not call setAccessible, so the method must
            // already be accessible, such as one returned by getDeclaredMethodSafely.
            return method.invoke(null, parameterValues);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Class<?> classForName(String className, ClassLoader classLoader){
        Class<?> clz = null;

        try {
            // initialize is false, so the class's static initializers do not run here.
            clz = Class.forName(className, false, classLoader);
            VLog.e(TAG, "clazzForName()==> loadClass success!!!");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            VLog.e(TAG, "clazzForName()==> loadClass failure!!! " + className);
        }

        // Null when the class was not found; the class name is logged after the stack trace.
        return clz;
    }

    public static Method getDeclaredMethodSafely(Class cls, String funName, Class<?>... parameterTypes) {
        if (cls == null) {
            VLog.e(TAG, "getDeclaredMethod()==> clazz IS NULL!!!");
            return null;
        }
        if (TextUtils.isEmpty(funName)) {
            VLog.e(TAG, "getDeclaredMethod()==> methodName IS NULL!!!");
            return null;
        }
        // A null varargs array, from passing (Class[]) null, is treated as no parameters.
        if (parameterTypes == null) {
            parameterTypes = new Class[0];
        }
        try {
            Method method = cls.getDeclaredMethod(funName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            VLog.e(TAG, "getDeclaredMethod()==> method NOT FOUND!!!");
            return null;
        }
    }

    public static Field getDeclaredFieldSafely(Class<?> cls, String classField) {
        if (cls == null) {
            VLog.e(TAG, "getDeclaredField()==> clazz IS NULL!!!");
            return null;
        }
        if (TextUtils.isEmpty(classField)) {
            VLog.e(TAG, "getDeclaredField()==> fieldName IS NULL!!!");
            return null;
        }
        try {
            // The returned field is already accessible, so callers can read or write private
            // values; fields from superclasses are not found.
            Field field = cls.getDeclaredField(classField);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            VLog.e(TAG, "getDeclaredField()==> fieldName NOT FOUND!!!");
            return null;
        }
    }


}
