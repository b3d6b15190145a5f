package com.hy.multiapp.master.config.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
    /**
     * Reads a text file below the app's files directory.
     */
    public static String readAppFile(Context context, String relPath) throws IOException {
        return readFile(context, joinPath(context.getFilesDir().getAbsolutePath(), relPath));
    }

    public static String readFile(Context context, String absPath) throws IOException {
        return new String(Files.readAllBytes(new File(absPath).toPath()), StandardCharsets.UTF_8);
    }

    public static String joinPath(String parent, String child) {
        return new File(parent, child).getPath();
    }
}
