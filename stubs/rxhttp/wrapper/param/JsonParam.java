// Stand-in for RxHttp (rxhttp.wrapper, not served): a POST whose body is one JSON object (nulls kept).
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonParam extends Param<JsonParam> {
    private final Map<String, Object> body = new LinkedHashMap<>();

    public JsonParam(String url) {
        super(url, "POST");
    }

    @Override
    public JsonParam add(String key, Object value) {
        body.put(key, value);
        return this;
    }

    public JsonParam addAll(Map<String, ?> map) {
        body.putAll(map);
        return this;
    }

    public JsonParam addAll(String json) {
        return addAll(JsonParser.parseString(json).getAsJsonObject());
    }

    public JsonParam addAll(JsonObject object) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) body.put(e.getKey(), e.getValue());
        return this;
    }

    public JsonParam addJsonElement(String key, String json) {
        return add(key, JsonParser.parseString(json));
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(GSON.toJson(body), MediaType.get("application/json; charset=utf-8"));
    }
}
