// Stand-in for RxHttp (rxhttp.wrapper, not served): the shared OkHttp client and the hook that may
// change every request before it is sent.
package rxhttp.wrapper;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.callback.Function;
import rxhttp.wrapper.param.Param;

public class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private OkHttpClient okClient;
    private Function<Param<?>, Param<?>> onParamAssembly;

    public static RxHttpPlugins init(OkHttpClient client) {
        plugins.okClient = client;
        return plugins;
    }

    @SuppressWarnings("unchecked")
    public RxHttpPlugins setOnParamAssembly(Function onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (plugins.okClient == null) plugins.okClient = new OkHttpClient();
        return plugins.okClient;
    }

    public static Param<?> onParamAssembly(Param<?> param) throws Exception {
        Function<Param<?>, Param<?>> hook = plugins.onParamAssembly;
        return hook == null || !param.isAssemblyEnabled() ? param : hook.apply(param);
    }
}
