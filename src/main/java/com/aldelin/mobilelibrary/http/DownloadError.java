package com.aldelin.mobilelibrary.http;

/**
 * Why a download failed: a bad url, an HTTP error status, or a network or file error (the cause).
 */
public class DownloadError extends Exception {

    public DownloadError(String message) {
        super(message);
    }

    public DownloadError(String message, Throwable cause) {
        super(message, cause);
    }
}
