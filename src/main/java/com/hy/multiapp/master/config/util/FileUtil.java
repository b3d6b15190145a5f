package com.hy.multiapp.master.config.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files of the app: by a path inside its files dir, or by an absolute path.
 */
public class FileUtil {

    public static String readAppFile(Context context, String relPath) throws IOException {
        return readFile(context, new File(context.getFilesDir(), relPath).getAbsolutePath());
    }

    public static String readFile(Context context, String absPath) throws IOException {
        return new String(Files.readAllBytes(new File(absPath).toPath()), StandardCharsets.UTF_8);
    }

    public static String joinPath(String parent, String child) {
        return parent.endsWith(File.separator) ? parent + child : parent + File.separator + child;
    }
}
