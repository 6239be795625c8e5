/*
 * Lets the user crop a chosen picture, lay tattoo stickers over it, apply photo filters and save
 * the combined result. onCreate hands the incoming image URI to the cropper, and onActivityResult
 * scales the crop, shows it in the base ImageView and sizes the sticker frame to match. The add
 * button opens a tattoo picker with request code 1, and each returned tattoo becomes a
 * StickerImageView in that frame and in stickerViews. Filters from the list always start from
 * resizeBitmap. The done menu item measures the frame's offset, hides sticker controls, merges
 * both layers, writes a private JPEG and opens the done screen.
 */
package com.MelbeRio.TattooPhotoEditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.MelbeRio.TattooPhotoEditor.Sticker.StickerImageView;
import com.MelbeRio.TattooPhotoEditor.Sticker.StickerView;
import com.MelbeRio.TattooPhotoEditor.adapters.Effects_Adapter;
import com.MelbeRio.TattooPhotoEditor.helpers.AdmobManager;
import com.google.android.gms.ads.InterstitialAd;
import com.mukesh.image_processing.ImageProcessor;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.alhazmy13.imagefilter.ImageFilter;

public class EditeImageActivity extends AppCompatActivity implements View.OnClickListener , AdapterView.OnItemClickListener
        ,View.OnTouchListener{

    /**
     * selected shows the cropped base picture and receives touches that hide sticker controls;
     * effect_applied is not assigned anywhere in this class.
     */
    ImageView selected, effect_applied;
    Button add_tattoo, opacity;
    Uri loadedImage;
    FrameLayout canvas;
    StickerImageView iv_sticker;
    View view;
    /**
     * Window positions filled by getLocation: x/y for the sticker frame, i_x/i_y for the base
     * image, and r_x/r_y for the frame's offset from the image, which is used when merging.
     */
    int r_x, r_y, i_x, i_y;
    int x, y;
    /**
     * Last seek bar value from the opacity popup, so reopening the popup starts where the user
     * left it; 100 on a fresh activity.
     */
    int opacity_progress = 100;
    /**
     * Cleared by onTouch when sticker controls are hidden; nothing in this class reads it back.
     */
    boolean showBorders = true;

    /**
     * Decoded bitmap of the most recently added tattoo, reapplied to iv_sticker when the
     * "original" effect is chosen.
     */
    Bitmap sticker = null;
    MenuItem doneButton;
    Bitmap bitmap, mergedImages;

    LinearLayout main_progress;
    /**
     * Scaled copy of the cropped image; every filter reads from it, so effects replace each other
     * rather than stacking.
     */
    Bitmap resizeBitmap;

    int img_width, img_height;

    ImageProcessor mImageProcessor;
    int tattooResId;
    boolean pressed = false;
    /**
     * Every sticker added so far, in insertion order, so their control handles can be hidden or
     * shown together.
     */
    ArrayList<StickerView> stickerViews;
    Effects_Adapter effects_adapter;

    InterstitialAd adInter;
    AdmobManager adManager ;

    private Bitmap[] mBitmapArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_image);
        mImageProcessor = new ImageProcessor();

        // Fetches an interstitial that may already be loaded; onActivityResult shows it only when
        // this is non-null.
        adInter = AdmobManager.getAd();

        selected = findViewById(R.id.selected_image);
        selected.setOnTouchListener(this);
        add_tattoo = findViewById(R.id.add_tattoo);
        opacity = findViewById(R.id.brightness);
        opacity.setOnClickListener(this);
        add_tattoo.setOnClickListener(this);
        stickerViews = new ArrayList<>();
        // Without extras, loadedImage stays null and the cropper is started with that null value.
        Intent img = getIntent();
        if(img.getExtras() != null)
            loadedImage = Uri.parse(img.getStringExtra("image-uri"));


        // The cropper reports back through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(loadedImage)
                .start(this);
        // Frame that holds the sticker views; it is later resized to the base image's intrinsic
        // size so both layers line up.
        canvas = findViewById(R.id.canvas);
        effects_adapter = new Effects_Adapter(this);
        ListView effects = findViewById(R.id.effects);
        effects.setAdapter(effects_adapter);
        // Tapping a list row passes its position to ApplyEffects as the effect index.
        effects.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The done item stays hidden until a tattoo is added or a filter finishes.
        doneButton = menu.findItem(R.id.done_editing);
        doneButton.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.done_editing) {

            // The frame-to-image offset must be measured before merging, because
            // createSingleImageFromMultipleImages draws the frame at r_x/r_y.
            getLocation();
            // Hiding each sticker's handles first keeps them out of the captured frame bitmap.
            for (int i = 0; i < stickerViews.size(); i++) {
                stickerViews.get(i).setControlItemsHidden(true);
            }

            canvas.setDrawingCacheEnabled(true);
            selected.setDrawingCacheEnabled(true);
            selected.buildDrawingCache();
            if (selected.getDrawable() != null) {
                // Bitmap.createBitmap copies the drawing caches, so the merge works on snapshots
                // of the on-screen views.
                bitmap = Bitmap.createBitmap(selected.getDrawingCache());
                Bitmap canvasBitmap = Bitmap.createBitmap(canvas.getDrawingCache());
                mergedImages = createSingleImageFromMultipleImages(bitmap, canvasBitmap);
                // The merged picture is written to the private file before DoneImageActivity is
                // started; if writing fails, the done screen is not opened.
                if (createImageFromBitmap(mergedImages) != null) {
                    Intent i = new Intent(this, DoneImageActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
                }
                // Handles come back after the capture so the user can keep editing on return to
                // this screen.
                for (int i2 = 0; i2 < stickerViews.size(); i2++) {
                    stickerViews.get(i2).setControlItemsHidden(false);
                }
                // Only the two snapshot copies are recycled; mergedImages is kept in the field
                // after saving.
                bitmap.recycle();
                canvasBitmap.recycle();

            } else {
                Toast.makeText(this, "Please Select Image First", Toast.LENGTH_SHORT).show();
            }
            return true;

        }else
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Crop result: loads the cropped file, scales it, shows it and fits the sticker frame to
        // it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    Toast.makeText(this, "Could not load the cropped image", Toast.LENGTH_SHORT).show();
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Any result from this branch is replaced by the check that follows.
                if (width > 1600 || height > 1600) {
                    resizeBitmap = getResizedBitmap(bitmap, height / 2, width / 2);
                }
                // Images under 2400 px on both sides are kept at full size as a mutable ARGB_8888
                // copy. Otherwise both sides are divided by three with integer division; for
                // example 3000x2000 becomes 1000x666.
                if (width < 2400
                        &&
                        height < 2400) {
                    resizeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    resizeBitmap = getResizedBitmap(bitmap, height / 3, width / 3);
                }
                selected.setImageBitmap(resizeBitmap);

                // Shows the interstitial fetched in onCreate, then builds and loads a new one
                // through AdmobManager.
                if (adInter != null) {
                    adInter.show();
                }

                adManager = new AdmobManager(this , getString(R.string.admob_interstitial));
                ///////full screen
                adManager.createAd();


                // The frame takes the drawable's intrinsic pixel size, so stickers are positioned
                // over an area the size of the displayed image.
                img_width = selected.getDrawable().getIntrinsicWidth();
                img_height = selected.getDrawable().getIntrinsicHeight();

                RelativeLayout.LayoutParams images_params = new RelativeLayout.LayoutParams(img_width, img_height);
                canvas.setLayoutParams(images_params);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Could not crop the image: " + error, Toast.LENGTH_SHORT).show();
            }
        }
        // Request code 1 is the tattoo picker started in onClick; it returns a drawable resource
        // id in the "image" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tattooResId = data.getIntExtra("image", 0);
            Drawable d = (BitmapDrawable) getResources()
                    .getDrawable(tattooResId);

            int imgHeight = d.getIntrinsicHeight();
            int imgWidth  = d.getIntrinsicWidth();
            Log.i("Height is", String.valueOf(imgHeight));

            // Each pick creates a new sticker view, and iv_sticker is repointed to it, so later
            // opacity changes affect only this newest sticker.
            iv_sticker = new StickerImageView(this);
            sticker = BitmapFactory.decodeResource(getResources(),tattooResId);
            iv_sticker.setImageBitmap(sticker);
            // Every sticker is tracked in stickerViews so its controls can be hidden on touch and
            // before capture. iv_sticker always points at the newest one only.
            stickerViews.add(iv_sticker);

            canvas.addView(iv_sticker);
            // The first added tattoo makes the done action available.
            doneButton.setVisible(true);
        }
    }



    /**
     * Scales bmp to exactly newWidth x newHeight with separate x and y factors, so the aspect
     * ratio is kept only if the caller's sizes keep it. For example, 3000x2000 asked for 1000x666
     * gives factors 0.333 and 0.333.
     */
    public static Bitmap getResizedBitmap(Bitmap bmp, int newHeight, int newWidth) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * Builds a bitmap the size of firstImage, draws firstImage at the origin and secondImage on
     * top at the offset from getLocation. Pixels of secondImage past the right or bottom edge are
     * clipped. For example, with the frame at window (40,200) and the image at (0,180), the
     * overlay is drawn at (40,20).
     */
    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        int width = firstImage.getWidth();
        int height = firstImage.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // firstImage is scaled to its own width and height, so this produces a same-size copy
        // before it is drawn.
        canvas.drawBitmap(Bitmap.createScaledBitmap(firstImage, width, height, true), 0f, 0f, null);
        canvas.drawBitmap(secondImage, r_x, r_y, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Counts tattoo-button presses for a rating prompt in the "apprater" preferences. The
            // count goes 0, 1, 2, 3 and then back to 0, and it is reset to 0 each time the "later"
            // flag is set.
            case R.id.add_tattoo:
                //=====================================ASK FOR RATE======================================
                SharedPreferences prefs = getSharedPreferences
                        ("apprater", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                int counter = prefs.getInt("count", 0);
                boolean dont_show_again = prefs.getBoolean("later", false);

                if (counter == 3 || dont_show_again) {
                    editor.putInt("count", 0);
                    editor.apply();
                } else {
                    int newCount = counter + 1;
                    if(editor != null) {
                        editor.putInt("count", newCount);
                        editor.commit();
                    }
                }
                // The picker's result arrives in onActivityResult under request code 1.
                Intent i = new Intent(this, TattoosImagesActivity.class);
                startActivityForResult(i, 1);
                break;
            case R.id.brightness:
                // The opacity popup acts on iv_sticker, so it is refused until at least one tattoo
                // has been added.
                if(iv_sticker == null){
                    Toast.makeText(this , "Please select a Tattoo first!!!", Toast.LENGTH_SHORT).show();
                }else {
                    displayOpacityPopupWindow(v);
                }
                break;

        }
    }

    /**
     * Encodes bitmap as JPEG at quality 100 in memory, then writes the bytes to the app-private
     * file "doneImage", replacing any earlier copy. Returns that name on success and null if any
     * exception occurs.
     */
    public String createImageFromBitmap(Bitmap bitmap) {
        String fileName = "doneImage";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // try-with-resources closes the FileOutput even when the write fails
            try (FileOutputStream fo = openFileOutput(fileName, Context.MODE_PRIVATE)) {
                fo.write(bytes.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    /**
     * Reads window coordinates of the sticker frame and the base image and stores the frame's
     * offset relative to the image in r_x/r_y. Both values are zero when the two views start at
     * the same window point.
     */
    public void getLocation(){
        int[] canvas_loc = new int[2];
        canvas.getLocationInWindow(canvas_loc);
        x = canvas_loc[0];
        y = canvas_loc[1];
        int[] image_pos = new int[2];
        selected.getLocationInWindow(image_pos);
        i_x = image_pos[0];
        i_y = image_pos[1];
        r_x = x-i_x;
        r_y = y - i_y;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A new task is created for every tap, because an AsyncTask instance can be executed only
        // once.
        new ApplyEffects().execute(position);
    }

    /**
     * Touching the base image hides the handles of all stickers. Returning false leaves the touch
     * unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for (int i = 0; i < stickerViews.size(); i++) {
            stickerViews.get(i).setControlItemsHidden(true);
            showBorders = false;
        }
        return false;
    }


    /**
     * Maps a list position to one filter applied to resizeBitmap. Each filter body is posted with
     * runOnUiThread, so the filtering itself runs on the main thread and doInBackground only
     * dispatches it. Positions above 18 change nothing.
     */
    private class ApplyEffects extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            final int effect = params[0];
            // Position 0 restores the unfiltered base image and reapplies the newest tattoo bitmap
            // to iv_sticker.
            if (effect == 0) {  //Original Photo
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selected.setImageBitmap(resizeBitmap);
                        if (sticker != null) {
                            iv_sticker.setImageBitmap(sticker);
                        }


                    }
                });
            } else if (effect == 1) { //GRAY
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.GRAY);
                        selected.setImageBitmap(newBitmap);

                    }
                });
            } else if (effect == 2) { //GOTHAM
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.GOTHAM);
                        selected.setImageBitmap(newBitmap);
                    }
                });

            } else if (effect == 3) { //Average Blur
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.AVERAGE_BLUR, 10);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 4) { //Oil Paint
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.OIL, 3);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 5) { //NEON
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.NEON, 200, 50, 100);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 6) {   //PIXELATE
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.PIXELATE, 5);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 7) {   //TV
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.TV);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 8) {  //INVERT
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.INVERT);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 9) {   //BLOCK
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.BLOCK);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 10) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.OLD);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 11) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.SHARPEN);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 12) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The light source is centred on the image, with a radius of half the
                        // shorter side; for 1000x666 that is centre (500,333) and radius 333.
                        int width = resizeBitmap.getWidth();
                        int height = resizeBitmap.getHeight();
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.LIGHT, width / 2, height / 2, Math.min(width / 2, height / 2));
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 13) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer arithmetic before the widening to double: width 1000 gives
                        // 500*95/100 = 475, and width 999 gives 499*95/100 = 474.
                        double radius =  ((resizeBitmap.getWidth()/2) * 95) / 100;
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.LOMO, radius);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 14) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.HDR);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 15) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
                        selected.setImageBitmap(newBitmap);
                    }
                });

            } else if (effect == 16) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.SOFT_GLOW, 0.6);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 17) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.SKETCH);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            } else if (effect == 18) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newBitmap = ImageFilter.applyFilter(resizeBitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
                        selected.setImageBitmap(newBitmap);
                    }
                });
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress overlay above the image and sticker frame, and hides the done
            // action while a filter is pending.
            main_progress = findViewById(R.id.main_Progress);
            main_progress.bringToFront();
            main_progress.setVisibility(View.VISIBLE);
            doneButton.setVisible(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Makes the done action visible after any filter, even when no tattoo has been added.
            main_progress.setVisibility(View.GONE);
            doneButton.setVisible(true);
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Shows a full-width bottom popup whose seek bar sets the newest sticker's alpha. It starts
     * from opacity_progress and saves each new value back into it.
     */
    private void displayOpacityPopupWindow(View anchorView) {
        PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.rsize_popup, null);
        popup.setContentView(layout);

        SeekBar opacity_bar = layout.findViewById(R.id.seekBar_width);
        opacity_bar.setProgress(opacity_progress);

        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // The seek bar controls the sticker's opacity
        opacity_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is progress divided by the bar's maximum; with a maximum of 100, progress
                // 40 gives alpha 0.4.
                float alpha = opacity_bar.getProgress();
                int maxValue = seekBar.getMax();
                iv_sticker.setAlpha(alpha/maxValue);
                opacity_progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });




        // Closes the popup window when touched outside of it
        popup.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside dismiss the popup.
        popup.setFocusable(true);
        // Anchored to the bottom of the window, offset 30 px horizontally and by the anchor view's
        // height vertically.
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 30, anchorView.getHeight());
    }


}
