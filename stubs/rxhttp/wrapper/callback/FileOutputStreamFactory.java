// Stand-in for RxHttp (rxhttp.wrapper, not served): writes a download to a file path; appends when the
// request resumes at an offset (DownloadOffSize).
package rxhttp.wrapper.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Response;
import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.entity.ExpandOutputStream;

public class FileOutputStreamFactory extends OutputStreamFactory<String> {
    private final String localPath;

    public FileOutputStreamFactory(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public ExpandOutputStream<String> getOutputStream(Response response) throws IOException {
        File file = new File(localPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("can not create " + dir);
        boolean append = OkHttpCompat.getDownloadOffSize(response) != null;
        return new ExpandOutputStream<>(localPath, new FileOutputStream(file, append));
    }
}
