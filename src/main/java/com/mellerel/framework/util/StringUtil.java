/*
 * Text helpers: Base64 encoding of UTF-8 text, and reading a whole stream into a UTF-8 string.
 */
package com.mellerel.framework.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static String toBase64fromString(String text) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String read(InputStream in) throws IOException {
        // The try-with-resources closes the caller's stream even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at end of stream. A 10240-byte asset is copied
            // in passes of 4096, 4096 and 2048 bytes.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
