package com.aldelin.lib.http;

/**
 * Names of the ways HttpClient sends a request. An api maps each action to one of these, and
 * BaseActionHelper picks the HttpClient method by the same strings.
 */
public interface RequestType {

    String GET = "get";
    String POST = "post";
    String GET_SYNC = "getSync";
    String POST_SYNC = "postSync";
    String UPLOAD_FILE = "uploadFile";
    String UPLOAD_FILE_WITH_PARAMS = "uploadFileWithParams";
    String UPLOAD_MULTI_FILE = "uploadMultiFile";
    String UPLOAD_MULTI_FILE_SAME_KEY = "uploadMultiFileSameKey";
    String UPLOAD_MULTI_FILE_WITH_PARAMS = "uploadMultiFileWithParams";
    String UPLOAD_MULTI_FILE_SAME_KEY_WITH_PARAMS = "uploadMultiFileSameKeyWithParams";
    String DOWNLOAD_FILE = "downloadFile";
}
