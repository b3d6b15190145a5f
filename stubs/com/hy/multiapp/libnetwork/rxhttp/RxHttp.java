// Stand-in for the code RxHttp's annotation processor (rxhttp-compiler, not served) generates into
// this package: entry points, query/header builders, and the calls that run the request on OkHttp
// (off the main thread) as an RxJava Observable.
package com.hy.multiapp.libnetwork.rxhttp;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Response;
import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.RxHttpPlugins;
import rxhttp.wrapper.callback.FileOutputStreamFactory;
import rxhttp.wrapper.entity.ExpandOutputStream;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.utils.LogUtil;

@SuppressWarnings("unchecked")
public class RxHttp<P extends Param<P>, R extends RxHttp<P, R>> {
    protected final P param;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(Param.get(url));
    }

    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(Param.postJson(url));
    }

    public R addQuery(String key, Object value) {
        param.addQuery(key, value);
        return (R) this;
    }

    public R addEncodedQuery(String key, Object value) {
        param.addEncodedQuery(key, value);
        return (R) this;
    }

    public R addAllQuery(Map<String, ?> map) {
        param.addAllQuery(map);
        return (R) this;
    }

    public R addAllEncodedQuery(Map<String, ?> map) {
        param.addAllEncodedQuery(map);
        return (R) this;
    }

    public R addHeader(String key, String value) {
        param.addHeader(key, value);
        return (R) this;
    }

    public R setAssemblyEnabled(boolean enabled) {
        param.setAssemblyEnabled(enabled);
        return (R) this;
    }

    public Observable<String> asString() {
        return asParser(response -> {
            String text = response.body().string();
            LogUtil.log(response, text);
            return text;
        });
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                return parser.onParse(response);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Writes the body to destPath; progress goes to progressConsumer on the given scheduler. */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        return asParser(response -> {
            ExpandOutputStream<String> out = new FileOutputStreamFactory(destPath).getOutputStream(response);
            long total = OkHttpCompat.getContentLength(response);
            long done = 0;
            int last = -1;
            try (InputStream in = response.body().byteStream(); OutputStream os = out.getOs()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    os.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > last) {
                        last = percent;
                        report(scheduler, progressConsumer, new Progress(percent, done, total));
                    }
                }
            }
            if (total <= 0) report(scheduler, progressConsumer, new Progress(100, done, total));
            LogUtil.log(response, out.getExpand());
            return out.getExpand();
        });
    }

    private static void report(Scheduler scheduler, Consumer<Progress> consumer, Progress progress) {
        scheduler.scheduleDirect(() -> {
            try {
                consumer.accept(progress);
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        });
    }

    private Response execute() throws Exception {
        Param<?> p = RxHttpPlugins.onParamAssembly(param);
        Response response = RxHttpPlugins.getOkHttpClient().newCall(p.buildRequest()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpStatusCodeException(response);
        }
        return response;
    }
}
