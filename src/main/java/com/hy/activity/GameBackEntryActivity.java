/*
 * Shows the startup splash layout and ignores the back button, and offers a static helper that
 * loads a class by name through a given class loader.
 */
package com.hy.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hy.multiapp.master.R;
import com.lody.virtual.helper.utils.VLog;

public class GameBackEntryActivity extends Activity {

    private static final String TAG = GameBackEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_splash);
    }

    @Override
    public void onBackPressed() {
        // disable the onBackPressed
    }


    public static Class<?> loadClassByName(String className, ClassLoader classLoader) {
        Class<?> iClass = null;
        try {
            // initialize is false, so the class's static initializers do not run here; a missing
            // class is logged and null is returned.
            iClass = Class.forName(className, false, classLoader);
            VLog.e(TAG, "clazzForName()==> loadClass success!!!");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            VLog.e(TAG, "clazzForName()==> loadClass failure!!! " + className);
        }
        return iClass;
    }
}
