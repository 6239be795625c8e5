/*
 * A run that opens the editor through EditeImageActivityTest.open on the file named by the "photo"
 * system property. It draws the window into a bitmap, saves it as target/editor.png, and prints
 * the photo's shown size. The qualifiers give a 360 by 640 dp screen at density 2, which is 720 by
 * 1280 px.
 */
package com.MelbeRio.TattooPhotoEditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The README's start: opens the editor on the photo -Dphoto names and draws its window to target/editor.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartEditor {

    @Test
    public void start() throws IOException {
        // Without -Dphoto, getProperty returns null and new File(null) throws
        // NullPointerException.
        EditeImageActivity editor = EditeImageActivityTest.open(Uri.fromFile(new File(System.getProperty("photo"))));
        View window = editor.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working folder, and target must already exist or
        // the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Photo shown at " + editor.selected.getDrawable().getIntrinsicWidth() + "x"
                + editor.selected.getDrawable().getIntrinsicHeight() + "; the editor's window: target/editor.png");
    }
}
