/*
 * Writes an HTTP download body to an output stream, can run every chunk through a Crypto-based
 * transform, and can report progress along the way. onParse reads the first two bytes of any
 * existing local file and takes the resume offset from the response. It then sends the body either
 * through downloadWithProgress or straight to copyStream. copyStream decides once whether to
 * transform, derives key bytes from the file name, and carries a running byte offset so a resumed
 * download continues at the matching key position. onParse's finally block closes the streams
 * whichever path ran.
 */
package com.hy.multiapp.master.download.parser;

import com.hy.multiapp.libencryptor.Crypto;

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

/**
 * 将下载的响应体写入输出流，根据文件头判断是否需要解密，并可回调下载进度
 */
public class FileDownloadParser<T> implements Parser<T> {
    /**
     * 8 × 1024 × 1024 = 8,388,608 bytes, allocated once per copyStream call and reused for every
     * read.
     */
    private static final int BUFFER_SIZE = 8 * 1024 * 1024; // 缓冲区大小

    private OutputStreamFactory outputStreamFactory;
    private ProgressCallback progressCallback;
    /**
     * filePath is where the local header bytes are read from; fileName is what copyStream derives
     * the key bytes from.
     */
    private String filePath, fileName;

    public FileDownloadParser(@NotNull OutputStreamFactory<T> osFactory,
                              String filePath,
                              String fileName,
                              ProgressCallback progressCallback) {
        this.outputStreamFactory = osFactory;
        this.progressCallback = progressCallback;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * The parser writes to filePath through FileOutputStreamFactory and also reads that same path
     * for header bytes, so a partly downloaded file there settles the transform decision on
     * resume.
     */
    public static FileDownloadParser<String> create(String filePath,
                                                    String fileName,
                                                    ProgressCallback progressCallback) {
        return new FileDownloadParser<>(new FileOutputStreamFactory(filePath),
                filePath,
                fileName,
                progressCallback);
    }

    // 功能: 检查文件是否存在且为普通文件
    private boolean isValidFile(File file) {
        // 检查文件是否存在
        if (!file.exists()) {
            return false;
        }
        // 确保是文件而不是目录
        if (!file.isFile()) {
            return false;
        }
        return true;
    }

    /**
     * 读取文件前两个字节用于判断是否加密
     *
     * @return File为有效文件且读取到两个字节时, 返回文件前两个字节; 否则返回null
     */
    public byte[] readHeaderBytes(String filePath) {
        // Stays null unless a regular file exists and at least two bytes were read; any
        // IOException also ends in null.
        byte[] headerBytes = null;
        try {
            File file = new File(filePath);
            if (isValidFile(file)) {
                FileInputStream fis = new FileInputStream(file);
                headerBytes = new byte[2];
                int bytesRead = fis.read(headerBytes);
                closeQuietly(fis);
                // read may return fewer bytes than asked, or -1 on an empty file, and both cases
                // count as no header.
                if (bytesRead < 2) {
                    headerBytes = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            headerBytes = null;
        }
        return headerBytes;
    }

    /**
     * 流拷贝工具方法，需要时对数据进行解密
     */
    public void copyStream(String fileName,
                           byte[] headerBytes,
                           long byteOffset,
                           InputStream inStream,
                           OutputStream outStream,
                           ReadLengthListener readLengthListener) throws IOException {
        if (inStream == null || outStream == null) {
            throw new IllegalArgumentException("inStream or outStream can not be null");
        }


        // The first read happens before the loop so its data can settle the transform decision
        // when no header was given.
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = inStream.read(buffer, 0, buffer.length);
        boolean isDecrypt;
        // The decision is made once for the whole stream. It comes from the local file's header
        // when there is one, otherwise from the first chunk, because a resumed body starts
        // mid-file.
        if (headerBytes != null) {
            isDecrypt = Crypto.isNotZip(headerBytes);
        } else {
            // 没有文件头时根据首次读取的数据判断是否需要解密
            isDecrypt = Crypto.isNotZip(buffer);
        }
        // Key material comes from the file name alone, so the same name always gives the same key
        // bytes and keyLength.
        byte[] md5LowerBytes = Crypto.md5LowerBytes(fileName);
        long crc32 = Crypto.crc32(md5LowerBytes);
        long keyLength = crc32 % md5LowerBytes.length;

        long readLength = 0;
        // When the body is empty, the first read already returned -1, so the loop never runs and
        // nothing is written.
        while (len != -1) {
            if (isDecrypt) {
                // The transform gets this chunk's absolute position in the file, not its place in
                // the buffer. For example, when resuming at 1,000 with a first read of 4,096
                // bytes, it gets 1,000 and then 5,096 for the next chunk.
                buffer = Crypto.xorBytesWindow(md5LowerBytes, buffer, len, byteOffset, keyLength);
            }
            byteOffset += len;
            outStream.write(buffer, 0, len);
            // readLength counts only the bytes read in this call, without the resume offset; the
            // listener adds the offset itself where it needs one.
            if (readLengthListener != null) {
                readLength += len;
                readLengthListener.onReadLength(readLength);
            }
            len = inStream.read(buffer, 0, buffer.length);
        }
    }

    // 安全关闭资源
    private void closeQuietly(Closeable... closeables) {
        // Close failures are swallowed one item at a time, so one failing stream does not stop the
        // rest from closing; null entries are skipped.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public T onParse(@NotNull Response response) throws IOException {
        // 读取本地文件已有的头部字节
        byte[] headerBytes = readHeaderBytes(this.filePath);

        DownloadOffSize offSizeHolder = OkHttpCompat.getDownloadOffSize(response);
        // With no DownloadOffSize on the response, the start position is 0.
        long offSize = offSizeHolder == null ? 0 : offSizeHolder.getOffSize();//下载起始位置
        ResponseBody body = response.body();

        // A null body is reported as HttpStatusCodeException before any output stream is opened.
        if (body == null) throw new HttpStatusCodeException(response);

        ExpandOutputStream outputStream = outputStreamFactory.getOutputStream(response);
        Object outputDesc = outputStream.getExpand();
        // outputDesc is both logged and returned as the parse result, with an unchecked cast to T.
        LogUtil.log(response, outputDesc.toString());
        OutputStream os = outputStream.getOs();

        try {
            if (progressCallback != null) {
                downloadWithProgress(
                        response,
                        fileName,
                        headerBytes,
                        body,
                        os,
                        progressCallback
                );
            } else {
                copyStream(this.fileName, headerBytes, offSize, body.byteStream(), os, (readLength) -> {
                    // do nothing
                });
            }
        } finally {
            // Runs whether the copy finished or threw, so the output stream and the response body
            // are closed either way.
            closeQuietly(os, body);
        }
        return (T) outputDesc;
    }

    private void downloadWithProgress(Response response,
                                      String fileName,
                                      byte[] headerBytes,
                                      ResponseBody body,
                                      OutputStream os,
                                      ProgressCallback callback) throws IOException {
        DownloadOffSize offSizeHolder = OkHttpCompat.getDownloadOffSize(response);
        long offSize = offSizeHolder == null ? 0 : offSizeHolder.getOffSize();
        long contentLength = OkHttpCompat.getContentLength(response);
        // A known total includes the resume offset: for example, offSize 2,000 and contentLength
        // 8,000 give totalLength 10,000. An unknown content length (-1) keeps totalLength at -1.
        long totalLength = contentLength != -1 ? contentLength + offSize : -1;

        // Single-element arrays hold the values the lambda must change, since captured locals must
        // be effectively final.
        final long[] lastProgress = {0};
        final long[] currentDownloadSize = {0};
        final long[] lastTime = {0};
        InputStream inputStream = body.byteStream();
        copyStream(fileName, headerBytes, offSize, inputStream, os, (readLength) -> {
            currentDownloadSize[0] = readLength + offSize;
            if (totalLength == -1) {
                // 无法获取总大小时每500ms回调一次
                long now = System.currentTimeMillis();
                // lastTime starts at 0, so the first chunk always reports. After that, reports
                // come at most once per 500 ms, with progress 0 because the total is unknown.
                if (now - lastTime[0] > 500) {
                    Progress progress = new Progress(0, currentDownloadSize[0], totalLength);
                    callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
                    lastTime[0] = now;
                }
            } else {
                // 正常进度计算
                int progressInt = (int) (100 * currentDownloadSize[0] / totalLength);
                long progress = progressInt;
                // Only a rise in the whole percent triggers a callback. For example, 5,000 of
                // 10,000 reports 50, and later chunks stay silent until the figure reaches 51.
                if (progress > lastProgress[0]) {
                    lastProgress[0] = progress;
                    Progress p = new Progress(progressInt, currentDownloadSize[0], totalLength);
                    callback.onProgress(p.getProgress(), p.getCurrentSize(), p.getTotalSize());
                }
            }
        });
        // With an unknown total the throttled callbacks never report completion, so one final
        // report of 100 is sent after the copy ends.
        if (totalLength == -1) {
            Progress progress = new Progress(100, currentDownloadSize[0], totalLength);
            callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
        }
    }

    /**
     * Receives the running count of bytes read from the body during one copyStream call.
     */
    private interface ReadLengthListener {
        void onReadLength(long readLength);
    }
}
