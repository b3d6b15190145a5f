// Stand-in for RxHttp (rxhttp.wrapper, not served): opens the stream a download is written to.
package rxhttp.wrapper.callback;

import java.io.IOException;

import okhttp3.Response;
import rxhttp.wrapper.entity.ExpandOutputStream;

public abstract class OutputStreamFactory<T> {
    public abstract ExpandOutputStream<T> getOutputStream(Response response) throws IOException;
}
