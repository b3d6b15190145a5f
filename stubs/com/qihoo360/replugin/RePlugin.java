// Stand-in for RePlugin (com.qihoo360.replugin, not served): the plug-in framework with no plug-ins
// installed, so starting it has nothing to load.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class RePlugin {

    public static void enableDebugger(Context context, boolean enable) {
    }

    public static class App {

        public static void attachBaseContext(Application application, RePluginConfig config) {
        }

        public static void onCreate() {
        }

        public static void onConfigurationChanged(Configuration config) {
        }
    }
}
