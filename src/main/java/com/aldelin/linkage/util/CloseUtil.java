package com.aldelin.linkage.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
