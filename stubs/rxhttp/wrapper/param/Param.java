// Stand-in for RxHttp (rxhttp.wrapper, not served): a request being built - url, method, query,
// headers; subclasses add the body. buildRequest makes the OkHttp request.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class Param<P extends Param<P>> {
    protected static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final String url;
    private final String method;
    private final Headers.Builder headers = new Headers.Builder();
    private final List<Object[]> queries = new ArrayList<>();
    private boolean assemblyEnabled = true;

    protected Param(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public static NoBodyParam get(String url) {
        return new NoBodyParam(url);
    }

    public static JsonParam postJson(String url) {
        return new JsonParam(url);
    }

    public abstract P add(String key, Object value);

    protected abstract RequestBody getRequestBody();

    @SuppressWarnings("unchecked")
    private P self() {
        return (P) this;
    }

    public P addQuery(String key, Object value) {
        queries.add(new Object[]{key, value, false});
        return self();
    }

    public P addEncodedQuery(String key, Object value) {
        queries.add(new Object[]{key, value, true});
        return self();
    }

    public P addAllQuery(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) addQuery(e.getKey(), e.getValue());
        return self();
    }

    public P addAllEncodedQuery(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) addEncodedQuery(e.getKey(), e.getValue());
        return self();
    }

    public P addHeader(String key, String value) {
        headers.addUnsafeNonAscii(key, value);
        return self();
    }

    /**
     * The flag is only stored here and returned by isAssemblyEnabled, and buildRequest never reads
     * it, whereas RxHttp uses it to decide whether its global parameter hook is applied to the
     * request.
     */
    public P setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return self();
    }

    public boolean isAssemblyEnabled() {
        return assemblyEnabled;
    }

    public Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Object[] q : queries) {
            String value = q[1] == null ? null : String.valueOf(q[1]);
            if ((Boolean) q[2]) builder.addEncodedQueryParameter((String) q[0], value);
            else builder.addQueryParameter((String) q[0], value);
        }
        return new Request.Builder().url(builder.build()).headers(headers.build())
                .method(method, getRequestBody()).build();
    }
}
