package com.aldelin.lib.imgselector.compress;

import com.aldelin.lib.imgselector.model.LubanOptions;

import java.io.Serializable;

/**
 * 压缩配置，随Intent传递
 */
public class CompressConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private LubanOptions lubanOptions;

    private CompressConfig(LubanOptions lubanOptions) {
        this.lubanOptions = lubanOptions;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }

    public LubanOptions getLubanOptions() {
        return lubanOptions;
    }
}
