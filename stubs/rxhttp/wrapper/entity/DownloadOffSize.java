// Stand-in for RxHttp (rxhttp.wrapper, not served): request tag holding the offset a resumed download starts at.
package rxhttp.wrapper.entity;

public class DownloadOffSize {
    private final long offSize;

    public DownloadOffSize(long offSize) {
        this.offSize = offSize;
    }

    public long getOffSize() {
        return offSize;
    }
}
