/*
 * Stream helpers: reading a stream fully into memory, and closing without raising IOException.
 */
package com.velrono.android.basicarc.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Copies in 4 KB chunks until end of stream. The stream is left open for the caller to
        // close.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // An IOException is swallowed; runtime exceptions from close still propagate.
            closeable.close();
        } catch (IOException e) {
            // 忽略
        }
    }
}
