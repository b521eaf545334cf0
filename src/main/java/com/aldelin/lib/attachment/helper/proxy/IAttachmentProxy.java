/*
 * Declares what an attachment proxy must handle: passing an activity result on to a result
 * listener, and saving, removing or deleting cached files.
 */
package com.aldelin.lib.attachment.helper.proxy;

import android.content.Intent;

import java.util.List;

/**
 * 附件proxy接口
 *
 */
 public  interface  IAttachmentProxy {
        void onActivityResult(IAttachmentResultListener resultLis, int requestCode, int resultCode, Intent data);
        void saveCacheResult(List<String> filePaths);
        void removeCacheResult(List<String> filePaths);
        void deleteCacheFile();
    }
