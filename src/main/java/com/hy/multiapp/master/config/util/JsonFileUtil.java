package com.hy.multiapp.master.config.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A JSON text file read whole, or written (replaced or appended to).
 */
public class JsonFileUtil {

    public static String readText(Context context, File file) throws IOException {
        return FileUtil.readFile(context, file.getAbsolutePath());
    }

    public static void writeText(String text, File file, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
