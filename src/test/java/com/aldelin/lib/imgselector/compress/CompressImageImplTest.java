/*
 * Robolectric test of CompressImageImpl with default Luban options. Each listener callback is
 * recorded as a string in events, and the test checks their order. compress() builds and starts
 * the job, then waits until a finish or a failure has been recorded before the test reads any
 * results. events is cleared between the two runs.
 */
package com.aldelin.lib.imgselector.compress;

import static com.aldelin.linkage.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

/** The selector's compression: what is re-encoded, and a batch stopped by a picture that is gone. */
@RunWith(RobolectricTestRunner.class)
public class CompressImageImplTest {

    /**
     * This list is shared by both compress() calls in the test, so it must be cleared in between.
     */
    private final List<String> events = new ArrayList<>();

    private void compress(TImage... images) {
        Context context = RuntimeEnvironment.getApplication();
        CompressImageImpl.of(context, CompressConfig.ofLuban(new LubanOptions.Builder().create()),
                new ArrayList<>(Arrays.asList(images)), new CompressImage.CompressListener() {
                    @Override public void onCompressStart(String msg) { events.add("start"); }
                    @Override public void onCompressSuccess(TImage image) { events.add("ok"); }
                    @Override public void onCompressFailed(TImage image, String error) { events.add("failed " + error); }
                    @Override public void onCompressFinish(ArrayList<TImage> all) { events.add("finish"); }
                }).compress();
        // Either outcome ends the wait. A failure may come with no finish, as the second run
        // shows.
        await(() -> events.contains("finish") || events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void aPngIsReencodedAsJpegAndAMissingPictureStopsTheBatch() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "small.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x20 RGB PNG is written with ImageIO, so the compressor has a decodable
            // picture.
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        TImage image = TImage.of(png.getPath(), TImage.FromType.OTHER);
        compress(image);
        assertEquals(Arrays.asList("start", "ok", "finish"), events);
        // The output is a new file, not the PNG's own path.
        assertNotEquals(png.getPath(), image.getCompressPath());
        assertTrue(image.getCompressPath().endsWith(".jpg") && new File(image.getCompressPath()).isFile());

        events.clear();
        File gone = new File(dir, "gone.jpg");
        compress(TImage.of(png.getPath(), TImage.FromType.OTHER), TImage.of(gone.getPath(), TImage.FromType.OTHER));
        // The first picture still succeeds. The missing one produces a failure carrying its path,
        // and no finish event follows it.
        assertEquals(Arrays.asList("start", "ok", "failed 图片不存在: " + gone.getPath()), events);
    }
}
