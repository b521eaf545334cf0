/*
 * Checks PictureAttachmentProxy both ways. gotoPhotoViewLocal must start PhotoViewActivity for a
 * result, carrying the request code, the path list, the start position and the delete flag.
 * onActivityResult, given that same request code, RESULT_OK and an IS_DELETE result, must hand the
 * DELETE_LIST paths to the listener's onImagePreviewDelete. The empty Listener supplies every
 * other callback of IAttachmentResultListener, so the anonymous subclass in the test overrides
 * just one.
 */
package com.aldelin.linkage.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.imgselector.view.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attachment helpers' photo view is the image-selector library's PhotoViewActivity; deleting
 * local pictures there comes back to the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureAttachmentProxyTest {

    @Test
    public void localPicturesOpenThePhotoViewAndItsDeletionsComeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureAttachmentProxy proxy = new PictureAttachmentProxy(activity);
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        // Arguments: the paths, start position 1, deletion enabled and request code 8000, each
        // checked against the intent below.
        proxy.gotoPhotoViewLocal(pictures, 1, true, 8000);

        // Gives the last activity start made for a result, with its request code beside the
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(8000, started.requestCode);
        assertEquals(pictures, started.intent.getStringArrayListExtra(PhotoViewActivity.PATH_LIST));
        assertEquals(1, started.intent.getIntExtra(PhotoViewActivity.CUR_POSITION, -1));
        assertTrue(started.intent.getBooleanExtra(PhotoViewActivity.ENABLE_DELETE, false));

        // Collects the calls, so the assertion sees both whether the callback ran and what it got.
        final List<List<String>> deleted = new ArrayList<>();
        Intent result = new Intent()
                .putExtra(PhotoViewActivity.IS_DELETE, true)
                .putStringArrayListExtra(PhotoViewActivity.DELETE_LIST, new ArrayList<>(Arrays.asList("/b.jpg")));
        // Request code 8000 and RESULT_OK match the launch above; the result intent is built by
        // hand with the extras PhotoViewActivity names for a deletion of /b.jpg.
        proxy.onActivityResult(new Listener() {
            @Override
            public void onImagePreviewDelete(List<String> imgPathList, int position) {
                deleted.add(imgPathList);
            }
        }, 8000, Activity.RESULT_OK, result);
        // get(0) throws when onImagePreviewDelete never ran, so this also proves the call
        // happened.
        assertEquals(Arrays.asList("/b.jpg"), deleted.get(0));
    }

    /** Only what the photo view reports back is of interest here. */
    private static class Listener implements IAttachmentResultListener {
        /**
         * Every callback is empty, so results routed elsewhere are dropped and only an overridden
         * method records anything.
         */
        public void onVideoRecordResult(String videoPath, Bitmap coverBitmap, String time, int totalTime) { }
        public void onImageSelectCompressResult(List<String> imgPathList, int totalSize) { }
        public void onImageSelectResult(List<String> imgPathList, int maxCount) { }
        public void onImagePreviewDelete(List<String> imgPathList, int position) { }
        public void onVideoPickResult(List<String> videoPaths, int totalSize) { }
        public void onAudioPickResult(List<String> audioPaths, int totalSize) { }
        public void onFilePickResult(List<String> filePaths, int totalSize) { }
        public void onAudioRecordResult(File audioFile, int recordResult, int totalTime) { }
    }
}
