// Stand-in for RxHttp (rxhttp.wrapper, not served): a GET request; every parameter goes into the query.
package rxhttp.wrapper.param;

import okhttp3.RequestBody;

public class NoBodyParam extends Param<NoBodyParam> {
    public NoBodyParam(String url) {
        super(url, "GET");
    }

    @Override
    public NoBodyParam add(String key, Object value) {
        return addQuery(key, value);
    }

    @Override
    protected RequestBody getRequestBody() {
        return null;
    }
}
