/*
 * Installs Xposed before-hooks on TextView's three text selection handle getters, but only when
 * HarmonyOS is detected. installHooks checks the OS brand, then hooks getTextSelectHandle,
 * getTextSelectHandleLeft and getTextSelectHandleRight in turn. Each hook reads the hidden
 * drawable field and its resource id. When the drawable is null and the id is nonzero, it returns
 * a drawable loaded from the view's context and the original getter is skipped; otherwise the
 * original runs unchanged. Hooking failures are printed and ignored, so each getter is hooked
 * independently.
 */
package com.hy.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * 华为鸿蒙系统 Hook设置 文本选择柄
 */
public class TextSelectHandleHook {

    public static void installHooks() {
        if (isHuaweiHarmonyOs()) {
            hookTextSelectHandle();
            hookTextSelectHandleLeft();
            hookTextSelectHandleRight();
        }
    }

    /**
     * Looks the field up by name on the object's runtime class and casts without a check; int
     * fields come back boxed as Integer and unbox on assignment.
     */
    private static <T> T getHiddenField(Object instance, String filedName) throws IllegalAccessException {
        Field field = XposedHelpers.findField(instance.getClass(), filedName);
        return (T) field.get(instance);
    }

    // 判断当前系统是否为HarmonyOS
    private static final String HARMONY = "harmony";

    public static void hookTextSelectHandle() {
        try {
            XposedHelpers.findAndHookMethod(TextView.class, "getTextSelectHandle", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {

                    Drawable mTextSelectHandle = getHiddenField(param.thisObject, "mTextSelectHandle");
                    int mTextSelectHandleRes = getHiddenField(param.thisObject, "mTextSelectHandleRes");
                    // setResult in a before-hook returns this value to the caller without running
                    // the original getter.
                    if (null == mTextSelectHandle && 0 != mTextSelectHandleRes) {
                        param.setResult(((View) (param.thisObject)).getContext().getDrawable(mTextSelectHandleRes));
                    }
                }
            });
        } catch (Throwable e) {
            // If this getter is absent on the running TextView, only this hook is skipped and the
            // other two still install.
            e.printStackTrace();
        }
    }

    public static void hookTextSelectHandleLeft() {
        try {
            XposedHelpers.findAndHookMethod(TextView.class, "getTextSelectHandleLeft", new XC_MethodHook() {

                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {

                    Drawable mTextSelectHandle = getHiddenField(param.thisObject, "mTextSelectHandleLeft");
                    int mTextSelectHandleRes = getHiddenField(param.thisObject, "mTextSelectHandleLeftRes");

                    if (null == mTextSelectHandle && 0 != mTextSelectHandleRes) {
                        param.setResult(((View) (param.thisObject)).getContext().getDrawable(mTextSelectHandleRes));
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void hookTextSelectHandleRight() {
        try {
            XposedHelpers.findAndHookMethod(TextView.class, "getTextSelectHandleRight", new XC_MethodHook() {

                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {

                    Drawable mTextSelectHandle = getHiddenField(param.thisObject, "mTextSelectHandleRight");
                    int mTextSelectHandleRes = getHiddenField(param.thisObject, "mTextSelectHandleRightRes");

                    if (null == mTextSelectHandle && 0 != mTextSelectHandleRes) {
                        param.setResult(((View) (param.thisObject)).getContext().getDrawable(mTextSelectHandleRes));
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前手机是否为华为HarmonyOS（鸿蒙系统)
     */
    public static boolean isHuaweiHarmonyOs() {
        try {
            // The class exists only on Huawei builds; elsewhere Class.forName throws and the
            // method returns false. getOsBrand is static, so the argument to invoke is ignored,
            // and a null result also yields false.
            Class<?> aClass = Class.forName("com.huawei.system.BuildEx");
            Method method = aClass.getMethod("getOsBrand");
            return HARMONY.equals(method.invoke(aClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
