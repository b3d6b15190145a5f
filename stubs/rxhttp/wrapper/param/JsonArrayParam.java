// Stand-in for RxHttp (rxhttp.wrapper, not served): a POST whose body is one JSON array.
package rxhttp.wrapper.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonArrayParam extends Param<JsonArrayParam> {
    private final List<Object> body = new ArrayList<>();

    public JsonArrayParam(String url) {
        super(url, "POST");
    }

    /** Appends the object {key: value}. */
    @Override
    public JsonArrayParam add(String key, Object value) {
        body.add(Collections.singletonMap(key, value));
        return this;
    }

    public JsonArrayParam add(Object element) {
        body.add(element);
        return this;
    }

    public JsonArrayParam addAll(Map<String, ?> map) {
        body.add(map);
        return this;
    }

    public JsonArrayParam addAll(List<?> list) {
        body.addAll(list);
        return this;
    }

    public JsonArrayParam addAll(String json) {
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonArray() ? addAll(element.getAsJsonArray()) : add(element);
    }

    public JsonArrayParam addAll(JsonArray array) {
        for (JsonElement e : array) body.add(e);
        return this;
    }

    public JsonArrayParam addAll(JsonObject object) {
        return add(object);
    }

    public JsonArrayParam addJsonElement(String json) {
        return add(JsonParser.parseString(json));
    }

    public JsonArrayParam addJsonElement(String key, String json) {
        return add(key, JsonParser.parseString(json));
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(GSON.toJson(body), MediaType.get("application/json; charset=utf-8"));
    }
}
