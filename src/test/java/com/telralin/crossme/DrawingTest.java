package com.telralin.crossme;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

public class DrawingTest extends GameTest {

    private String file(String name) {
        return new File(activity.getCacheDir(), name).getPath();
    }

    private Bitmap decode(String name, BitmapFactory.Options options) throws Exception {
        try (FileInputStream in = new FileInputStream(file(name))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Test
    public void drawsEveryOperationIntoTheSavedImage() throws Exception {
        Drawing.makeDrawing("make@9@9"
                + "|fill@assets/tile.png@1"
                + "|draw_rect@0xffff0000@0@0@4@4"
                + "|draw_image@assets/tile.png@2@2@0.5@0.5"
                + "|draw_array@/1/1@4@1,0xff00ff00;;2,0xffffffff"
                + "|save@" + file("drawing.png"));

        Bitmap image = decode("drawing.png", null);
        assertEquals(Color.RED, image.getPixel(0, 0));
        assertEquals(Color.BLUE, image.getPixel(1, 1));
        assertEquals(Color.RED, image.getPixel(3, 3));
        // Three cells a row, the last one partial; '/' leaves its cell undrawn.
        assertEquals(Color.GREEN, image.getPixel(5, 1));
        assertEquals(Color.GREEN, image.getPixel(1, 5));
        assertEquals(Color.BLUE, image.getPixel(8, 1));
        // The tiles cover the partial last row and column too.
        assertEquals(Color.BLUE, image.getPixel(8, 8));
    }

    @Test
    public void resizeKeepsTheRatioAndOnlyShrinksAndTheExtensionPicksTheFormat() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Drawing.makeDrawing("make@40@20|resize@10@10|save@" + file("wide.jpg"));
        decode("wide.jpg", options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(10, options.outWidth);
        assertEquals(5, options.outHeight);

        Drawing.makeDrawing("make@10@20|resize@40@40|save@" + file("tall.pngt"));
        decode("tall.pngt", options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(10, options.outWidth);
        assertEquals(20, options.outHeight);
    }
}
