/*
 * Parses an OkHttp response by streaming its body into the file at destPath, passing each chunk
 * through the EncryptorDelegate when the data is judged encrypted. onParse reads the first two
 * bytes of any existing file at destPath as a header and opens the output through
 * FileOutputStreamFactory. If a ProgressCallback is set, it hands off to writeTo; otherwise it
 * calls writeStream directly. writeStream does the chunked copy, and writeTo wraps it to turn byte
 * counts into progress reports. The value returned is the factory's expand object, cast to T.
 */
package com.hy.multiapp.libnetwork.parser;

import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.callback.FileOutputStreamFactory;
import rxhttp.wrapper.callback.OutputStreamFactory;
import rxhttp.wrapper.callback.ProgressCallback;
import rxhttp.wrapper.entity.DownloadOffSize;
import rxhttp.wrapper.entity.ExpandOutputStream;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.utils.LogUtil;

public class ApkStreamParser<T> implements Parser<T> {

    /**
     * Chunk size of 8 × 1024 × 1024 = 8,388,608 bytes; writeStream allocates one buffer of this
     * size per call.
     */
    private static final int LENGTH_BYTE = 1024 * 1024 * 8;
    /**
     * Built in the constructor from destPath; onParse asks it for both the output stream and the
     * result object.
     */
    private OutputStreamFactory osFactory;
    /**
     * Optional; while it is null, onParse skips writeTo and no progress is reported.
     */
    private ProgressCallback progressCallback;
    private String destPath;
    private String key;
    private EncryptorDelegate encryptorDelegate;

    public ApkStreamParser(String destPath, String key, EncryptorDelegate delegate) {
        osFactory = new FileOutputStreamFactory(destPath);
        this.destPath = destPath;
        this.key = key;
        this.encryptorDelegate = delegate;
    }

    /**
     * Closes each non-null argument in turn and swallows IOException, so one failing close does
     * not stop the rest.
     */
    private void close(Closeable... closeable) {
        for (Closeable cb : closeable) {
            try {
                if (null == cb) {
                    continue;
                }
                cb.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    private boolean isFile(File file) {
        return file.exists() && file.isFile();
    }

    /**
     * Total size is the response length plus any resume offset, e.g. offset 1,000 and content
     * length 9,000 give 10,000; a content length of -1 means unknown and stays -1.
     */
    private void writeTo(Response response, String key, byte[] head, ResponseBody body, OutputStream os, ProgressCallback callback) throws IOException {
        DownloadOffSize downloadOffSize = OkHttpCompat.getDownloadOffSize(response);
        long offSize = downloadOffSize != null ? downloadOffSize.getOffSize() : 0;
        long contentLength = OkHttpCompat.getContentLength(response);
        long sourceLength = contentLength == -1L ? contentLength : contentLength + offSize;
        // Single-element arrays let the lambda below update these values, since captured locals
        // must be effectively final.
        final long[] lastProgress = {0};
        final long[] currentSize = {0L};
        final long[] lastTime = {0L};
        writeStream(key, head, offSize, body.byteStream(), os, readLength -> {
            long totalSize = readLength + offSize;
            currentSize[0] = totalSize;
            // With an unknown total, reports go out at most once per 500 ms with percent 0.
            if (sourceLength == -1L) {
                long time = System.currentTimeMillis();
                if (time - lastTime[0] > 500L) {
                    Progress progress = new Progress(0, totalSize, sourceLength);
                    callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
                    lastTime[0] = time;
                }
            } else {
                // With a known total, a report fires only when the integer percent rises, e.g.
                // 5,000 of 10,000 bytes gives 50, and a later chunk still at 50 is not reported.
                int percent = (int) ((totalSize * 100) / sourceLength);
                if (percent > lastProgress[0]) {
                    lastProgress[0] = percent;
                    Progress progress = new Progress(percent, totalSize, sourceLength);
                    callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
                }
            }
        });
        // With an unknown length no report reached 100 during the copy, so one final 100 report is
        // sent with the last byte count.
        if (sourceLength == -1L) {
            Progress progress = new Progress(100, currentSize[0], sourceLength);
            callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
        }
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    @Override
    public T onParse(@NotNull Response response) throws IOException {
        // If this header is non-null, writeStream classifies encryption by it instead of by the
        // first received chunk, which matters when the response continues a partial file.
        byte[] head = readHead(destPath);
        DownloadOffSize downloadOffSize = OkHttpCompat.getDownloadOffSize(response);
        long offSize = downloadOffSize != null ? downloadOffSize.getOffSize() : 0;
        ResponseBody body = response.body();
        // A missing body is reported as an HttpStatusCodeException for this response.
        if (body == null) {
            throw new HttpStatusCodeException(response);
        }

        ExpandOutputStream os = osFactory.getOutputStream(response);
        T result = (T) os.getExpand();
        LogUtil.log(response, result.toString());
        try {
            if (getProgressCallback() != null) {
                writeTo(response, key, head, body, os.getOs(), getProgressCallback());
            } else {
                writeStream(key, head, offSize, body.byteStream(), os.getOs(), readLength -> {
                });
            }
        } finally {
            // Runs even if writing throws, so both the file stream and the body are released.
            close(os.getOs(), body);
        }
        return result;
    }

    /**
     * Returns the first two bytes of the file, or null when the file is absent, is not a regular
     * file, yields fewer than two bytes, or raises an IOException, whose stack trace is printed.
     */
    public byte[] readHead(String headFilePath) {
        try {
            File headFile = new File(headFilePath);
            if (isFile(headFile)) {
                FileInputStream headFis = new FileInputStream(headFile);
                byte[] headBuffer = new byte[2];
                int len = headFis.read(headBuffer);
                close(headFis);
                return len >= 2 ? headBuffer : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * 将inputStream写入到outputStream中
     */
    public void writeStream(String key,
                            byte[] head,
                            long start,
                            InputStream inputStream,
                            OutputStream outputStream,
                            OnReadLengthCallback callback) throws IOException {
        if (inputStream == null || outputStream == null) {
            throw new IllegalArgumentException("inStream or outStream can not be null");
        }
        byte[] dataBytes = new byte[LENGTH_BYTE];
        // The first read happens before the loop so that its bytes can decide encryption when no
        // head was supplied.
        int length = inputStream.read(dataBytes, 0, LENGTH_BYTE);
        boolean isEncryption;
        if (head != null) {
            isEncryption = encryptorDelegate.isEncryptApk(head);
        } else {
            isEncryption = encryptorDelegate.isEncryptApk(dataBytes);
        }
        // The key is derived only for an encrypted package; a plain one needs none.
        byte[] keyBuff = isEncryption ? encryptorDelegate.getKey(key) : null;
        // The key offset is fixed for the whole stream: the CRC of the key modulo the key length,
        // e.g. a CRC of 1,000 with a 16-byte key gives 8.
        long crc32Value = isEncryption ? encryptorDelegate.crc32(keyBuff) : 0;
        long pos = isEncryption ? crc32Value % keyBuff.length : 0;
        long readLength = 0;
        while (length != -1) {
            if (isEncryption) {
                // The start value passed here is this chunk's absolute offset, beginning at the
                // resume offset, so position carries across reads; the returned array replaces the
                // buffer.
                dataBytes = encryptorDelegate.onDecryptBin(keyBuff, dataBytes, length, start, pos);
            }
            // readLength counts only bytes from this response, while start also includes the
            // offset.
            readLength += length;
            start += length;
            outputStream.write(dataBytes, 0, length);
            if (callback != null) {
                callback.onReadLength(readLength);
            }
            // Later reads size themselves by dataBytes.length, that is, by whichever array
            // onDecryptBin last returned.
            length = inputStream.read(dataBytes, 0, dataBytes.length);
        }
    }

    /**
     * 文件读取回调
     */
    private interface OnReadLengthCallback {
        /**
         * Receives the running count of bytes from this response after each chunk is written;
         * writeTo adds the resume offset itself.
         */
        void onReadLength(long readLength);
    }
}
