// Stand-in for RxHttp (rxhttp.wrapper, not served): the hook type of RxHttpPlugins.setOnParamAssembly.
package rxhttp.wrapper.callback;

public interface Function<T, R> {
    R apply(T t) throws Exception;
}
