// Stand-in for RxHttp (rxhttp.wrapper, not served): request logging, off unless setDebug(true).
package rxhttp.wrapper.utils;

import android.util.Log;

import okhttp3.Response;

public class LogUtil {
    private static boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(Response response, String result) {
        if (debug) Log.d("RxHttp", response.request().method() + " " + response.request().url()
                + " -> " + response.code() + " " + result);
    }
}
