package com.hy.multiapp.master.launch;

import android.app.Application;
import android.content.Intent;

public class LaunchHelper {

    private static Application sApplication;

    public static void setUp(Application application, String userId) {
        sApplication = application;
    }

    public static void register(Application application, Class startupActivityClass) {
        sApplication = application;
    }

    public static boolean isSupported() {
        return false;
    }

    /**
     * Starts entryActivityClass, in a new task, with forwardIntent's extras and flags. Does nothing
     * before setUp or register has given the application.
     */
    public static void launch(Class entryActivityClass, Intent forwardIntent) {
        if (sApplication == null) {
            return;
        }
        Intent intent = new Intent(forwardIntent);
        intent.setClass(sApplication, entryActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApplication.startActivity(intent);
    }

}
