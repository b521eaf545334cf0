/*
 * Robolectric test of PictureAttachHelper with a limit of three pictures. It drives the helper
 * through its result callbacks and reads back the path list and the add button of its
 * AttachmentView. A proxy records the max count that a tap on the add button passes to
 * gotoImageSelector, which shows how many slots remain. Empty files in the activity's cache folder
 * serve as the pictures.
 */
package com.aldelin.lib.attachment.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picture limit: what the selector may still pick, what a result may add, what a delete frees. */
@RunWith(RobolectricTestRunner.class)
public class PictureAttachHelperTest {

    @Test
    public void theLimitBoundsSelectionAndResultsAndADeleteFreesASlot() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentView view = new AttachmentView(activity);
        activity.setContentView(view);
        PictureAttachHelper helper = new PictureAttachHelper(activity, view, 3);
        // A one-element array lets the anonymous proxy write the value. -1 means gotoImageSelector
        // has not been called.
        final int[] selectable = {-1};
        helper.registerProxy(new IPictureAttachmentProxy() {
            @Override public void gotoImageSelector(int mode, int max, boolean a, boolean b, boolean c, boolean d, int e) {
                selectable[0] = max;
            }
            @Override public void gotoPhotoViewNet(ArrayList<String> imgs, int from) { }
            @Override public void gotoPhotoViewLocal(ArrayList<String> imgs, int from, boolean i, int w) { }
            @Override public void onActivityResult(IAttachmentResultListener l, int req, int res, Intent data) { }
            @Override public void saveCacheResult(List<String> filePaths) { }
            @Override public void removeCacheResult(List<String> filePaths) { }
            @Override public void deleteCacheFile() { }
        });
        File dir = activity.getCacheDir();
        String a = picture(dir, "a"), b = picture(dir, "b"), c = picture(dir, "c"), d = picture(dir, "d");

        // a file that is gone does not count
        helper.onImageSelectResult(Arrays.asList(a, new File(dir, "gone.jpg").getPath(), b), 0);
        assertEquals(Arrays.asList(a, b), helper.getLocalImagePathList());
        view.getAddImageView().performClick();
        // The limit of 3 minus the 2 kept paths leaves 1 slot.
        assertEquals(1, selectable[0]);

        // past the limit the rest of the batch is dropped, and the add button leaves
        helper.onImageSelectCompressResult(Arrays.asList(c, d), 0);
        // With 2 held, c makes 3, which equals the limit, so d would be a fourth.
        assertEquals(Arrays.asList(a, b, c), helper.getLocalImagePathList());
        assertNull(view.getAddImageView().getParent());

        helper.onImagePreviewDelete(Arrays.asList(b), 0);
        assertEquals(Arrays.asList(a, c), helper.getLocalImagePathList());
        // Deleting b brings the count down to 2, so the add button is attached again.
        assertNotNull(view.getAddImageView().getParent());
        view.getAddImageView().performClick();
        // 3 - 2 leaves one slot again.
        assertEquals(1, selectable[0]);
    }

    /**
     * Creates an empty .jpg in dir and returns its path. createNewFile leaves an existing file as
     * it is.
     */
    private static String picture(File dir, String name) throws IOException {
        File f = new File(dir, name + ".jpg");
        f.createNewFile();
        return f.getPath();
    }
}
