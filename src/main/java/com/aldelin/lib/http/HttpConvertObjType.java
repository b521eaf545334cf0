package com.aldelin.lib.http;

import java.lang.reflect.Type;

/**
 * The type a JSON answer is turned into (with Gson) before it reaches an HttpObjectCallback: a
 * Class, or a generic type such as new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
 */
public class HttpConvertObjType {

    private final Type mType;

    public HttpConvertObjType(Type type) {
        mType = type;
    }

    Type getType() {
        return mType;
    }
}
