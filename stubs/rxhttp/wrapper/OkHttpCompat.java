// Stand-in for RxHttp (rxhttp.wrapper, not served): response helpers used by the download parsers.
package rxhttp.wrapper;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.DownloadOffSize;

public class OkHttpCompat {
    public static DownloadOffSize getDownloadOffSize(Response response) {
        return response.request().tag(DownloadOffSize.class);
    }

    /** The body length, or -1 when the server did not say. */
    public static long getContentLength(Response response) {
        ResponseBody body = response.body();
        return body == null ? -1 : body.contentLength();
    }
}
