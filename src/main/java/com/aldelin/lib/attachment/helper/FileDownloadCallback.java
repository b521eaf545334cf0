/*
 * Declares a single callback method that receives a file path string.
 */
package com.aldelin.lib.attachment.helper;

public interface FileDownloadCallback {

    void onDownloadFileSuccess(String filePath);
}
