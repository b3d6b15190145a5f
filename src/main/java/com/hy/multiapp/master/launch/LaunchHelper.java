package com.hy.multiapp.master.launch;

import android.app.Application;
import android.content.Intent;

public class LaunchHelper {

    public static void setUp(Application application, String securityJavaArguments) {
    }

    public static void register(Application application, Class startupActivityClass) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static void launch(Class entryActivityClass, Intent forwardIntent) {
    }

}
