/*
 * Loads the picture saved in the app's private file "doneImage" and shows it in done_image. If the
 * file cannot be opened, the stack trace is printed and the view stays empty.
 */
package com.MelbeRio.TattooPhotoEditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

/** Shows the merged picture that EditeImageActivity saved as "doneImage". */
public class DoneImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_image);
        // Try-with-resources closes the stream. Data that is not a picture decodes to null, which
        // leaves the view without an image.
        try (FileInputStream in = openFileInput("doneImage")) {
            ((ImageView) findViewById(R.id.done_image)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
