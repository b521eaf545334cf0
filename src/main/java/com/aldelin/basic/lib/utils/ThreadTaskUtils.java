package com.aldelin.basic.lib.utils;

import com.aldelin.basic.lib.app.TQApplication;
import com.aldelin.basic.lib.app.TQApplicationForPlugin;
import com.aldelin.basic.lib.app.TQHandler;

/**
 * Adds the application's message handler to the library's background helpers (the single worker
 * thread of executeInSingleThread is inherited).
 */
public class ThreadTaskUtils extends com.aldelin.lib.util.ThreadTaskUtils {

    /**
     * The TQHandler created in onAppCreate of TQApplication, or of TQApplicationForPlugin when
     * the library runs as a plugin. Null before onAppCreate has run.
     */
    public static TQHandler getMainHandler() {
        TQHandler handler = TQApplication.getTQHandler();
        return handler != null ? handler : TQApplicationForPlugin.getTQHandler();
    }
}
