/*
 * Makes a cookie survive Java serialization by writing its fields by hand. The cookie field is
 * transient, so default serialization skips it; writeObject stores six of its attributes, and
 * readObject rebuilds a new HttpCookie from them in the same order. Any other attribute of the
 * original cookie is not restored.
 */
package com.aldelin.mobile.library.framework.internet.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * A cookie that can be written with Java serialization (HttpCookie itself cannot).
 */
public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the constructor, or rebuilt by readObject after deserialization.
     */
    private transient HttpCookie cookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeLong(cookie.getMaxAge());
        out.writeBoolean(cookie.getSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java evaluates arguments left to right, so the name is read before the value, matching
        // the order writeObject wrote them.
        cookie = new HttpCookie((String) in.readObject(), (String) in.readObject());
        cookie.setDomain((String) in.readObject());
        cookie.setPath((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setSecure(in.readBoolean());
    }
}
