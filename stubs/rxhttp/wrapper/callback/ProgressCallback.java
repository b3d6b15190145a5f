// Stand-in for RxHttp (rxhttp.wrapper, not served): download progress callback.
package rxhttp.wrapper.callback;

public interface ProgressCallback {
    void onProgress(int progress, long currentSize, long totalSize);
}
