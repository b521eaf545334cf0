/*
 * Callbacks that deliver attachment results: a recorded video with its cover bitmap and timing,
 * and picked or compressed image paths. They also report an image deleted in preview with its
 * position, picked video, audio and file paths with an int total, and a recorded audio file with a
 * result code.
 */
package com.aldelin.lib.attachment.helper.proxy;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

public interface IAttachmentResultListener {
    void onVideoRecordResult(String videoPath,Bitmap coverBitmap, String time, int totalTime);
    void onImageSelectCompressResult(List<String> imgPathList, int totalSize);
    void onImageSelectResult(List<String> imgPathList, int maxCount);
    void onImagePreviewDelete(List<String> imgPathList, int position);

    void onVideoPickResult(List<String> videoPaths, int totalSize);

    void onAudioPickResult(List<String> audioPaths, int totalSize);

    void onFilePickResult(List<String> filePaths, int totalSize);

    void onAudioRecordResult(File audioFile, int recordResult, int totalTime);
}
