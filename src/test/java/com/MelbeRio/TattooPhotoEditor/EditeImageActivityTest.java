/*
 * Robolectric tests that drive the editor through the screens it starts. Helpers write a
 * solid-colour PNG to a temporary folder, open the editor, run the cropper or tattoo gallery it
 * launches, and feed their results back. They then idle the main looper so posted work finishes
 * before the checks. Native graphics mode makes drawing and pixel reads real, which the effect and
 * save tests depend on. The tests check the shown bitmap, the canvas size, stickers, the opacity
 * popup, toasts, the rater preferences and the saved doneImage file.
 */
package com.MelbeRio.TattooPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.MelbeRio.TattooPhotoEditor.Sticker.StickerView;
import com.MelbeRio.TattooPhotoEditor.helpers.AdmobManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditeImageActivityTest {

    /**
     * Opaque, with red 48, green 128 and blue 192. Blue well above red is what the save test later
     * expects to see outside the tattoo.
     */
    private static final int PHOTO_COLOR = 0xFF3080C0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * PNG is lossless, so every pixel of the file stays PHOTO_COLOR. TemporaryFolder gives each
     * call a new file and deletes it after the test.
     */
    private Uri photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the editor as the launcher does, runs the cropper that it starts and hands back its result. */
    static EditeImageActivity open(Uri photo) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditeImageActivity.class);
        // setup() takes the activity through create, start, resume and becoming visible. The
        // photo's uri string goes in the "image-uri" extra only when a photo is given.
        EditeImageActivity editor = Robolectric.buildActivity(EditeImageActivity.class,
                photo == null ? start : start.putExtra("image-uri", photo.toString())).setup().get();
        // The first activity the editor starts is expected to be the cropper, which is then built
        // from that same intent.
        Intent crop = shadowOf(editor).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        if (photo != null) {
            // The result is fed back only with a photo. Without one, the cropper has just asked
            // for a picture and holds no result yet.
            shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps add_tattoo, chooses the tattoo at position in the gallery and hands back its result. */
    private static StickerView addTattoo(EditeImageActivity editor, int position) {
        editor.add_tattoo.performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        TattoosImagesActivity tattoos = Robolectric.buildActivity(TattoosImagesActivity.class, gallery).setup().get();
        ((GridView) tattoos.findViewById(R.id.tattoos)).performItemClick(null, position, position);
        shadowOf(editor).receiveResult(gallery, shadowOf(tattoos).getResultCode(), shadowOf(tattoos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The newest sticker is taken as the last entry of stickerViews.
        return editor.stickerViews.get(editor.stickerViews.size() - 1);
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down and event times are 0. getRawX and getRawY of such an event stay at the given x and
        // y even after a parent offsets it for a child, so the drag deltas below are exact.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static int shownPixel(EditeImageActivity editor) {
        // Every pixel of the photo is the same colour, so one point inside 200 by 160 stands for
        // the whole picture.
        return ((BitmapDrawable) editor.selected.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** Chooses the effect at position, runs the ApplyEffects task and the work it posts. */
    private static void chooseEffect(ListView effects, PausedExecutorService executor, int position) {
        effects.performItemClick(null, position, position);
        // The paused executor holds the background work until runAll. Idling the looper then runs
        // the result step posted back to the main thread.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SeekBar popupSeekBar() {
        // This is the seek bar of the popup opened last, so it must be read after each click on
        // opacity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.seekBar_width);
    }

    @Test
    public void croppedPhotoIsShownFullSizeWithTheCanvasSizedToIt() throws IOException {
        EditeImageActivity editor = open(photo(200, 160));
        assertEquals(200, editor.selected.getDrawable().getIntrinsicWidth());
        assertEquals(160, editor.selected.getDrawable().getIntrinsicHeight());
        assertEquals(200, editor.canvas.getLayoutParams().width);
        assertEquals(160, editor.canvas.getLayoutParams().height);
        assertNotNull(AdmobManager.getAd());
    }

    @Test
    public void photoOf2400OnASideIsCutToAThird() throws IOException {
        // Both sides are expected to be divided by 3: 2400 / 3 = 800 and 150 / 3 = 50.
        EditeImageActivity editor = open(photo(2400, 150));
        assertEquals(800, editor.selected.getDrawable().getIntrinsicWidth());
        assertEquals(50, editor.canvas.getLayoutParams().height);
    }

    @Test
    public void cropErrorOrAnUnreadableCropLeavesTheScreenWithoutAPhoto() throws IOException {
        File text = folder.newFile();
        // Text bytes do not decode as a bitmap, so the cropper returns its error code instead of a
        // uri.
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        EditeImageActivity editor = open(Uri.fromFile(text));
        assertNull(editor.selected.getDrawable());

        // This is an OK result whose uri names a file that was never created, and it is expected
        // to leave the photo empty as well.
        editor.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, EditeImageActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))));
        assertNull(editor.selected.getDrawable());
    }

    @Test
    public void withoutExtrasTheCropperAsksForAPicture() {
        // open(null) starts the cropper with no source. Building that cropper makes it start its
        // own picture request, which is read here.
        Intent ask = shadowOf(Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(open(null)).getNextStartedActivity()).setup().get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());
    }

    @Test
    public void chosenTattoosBecomeStickersAndTouchingThePhotoHidesTheirControls() throws IOException {
        EditeImageActivity editor = open(photo(200, 160));
        StickerView first = addTattoo(editor, 0);
        StickerView second = addTattoo(editor, 1);
        // Stickers are expected as the canvas's children, in the order they were added.
        assertSame(first, editor.canvas.getChildAt(0));
        assertSame(second, editor.canvas.getChildAt(1));
        assertTrue(editor.doneButton.isVisible());

        editor.selected.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // Child 2 is the handle, given the order StickerView adds its views. A press on the photo
        // at (5, 5) is expected to hide it on every sticker.
        assertEquals(View.INVISIBLE, first.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());
    }

    @Test
    public void stickerIsDraggedAndResizedByItsHandle() throws IOException {
        StickerView sticker = addTattoo(open(photo(200, 160)), 0);
        View handle = sticker.getChildAt(2);
        // The controls are hidden first, so the press below must be what shows them again.
        sticker.setControlItemsHidden(true);
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The press stored (10, 10), so the move to (40, 30) shifts the sticker by (30, 20) from
        // its start at 0, 0.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, sticker.getX(), 0);
        assertEquals(20, sticker.getY(), 0);

        int width = sticker.getLayoutParams().width, height = sticker.getLayoutParams().height;
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The handle press stored (0, 0), so the move grows the size by 20 and 10. A 150 dp
        // sticker stays well above the two-handle floor.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 10));
        assertEquals(width + 20, sticker.getLayoutParams().width);
        assertEquals(height + 10, sticker.getLayoutParams().height);
    }

    @Test
    public void addTattooTapsCycleTheRaterCount() {
        EditeImageActivity editor = open(null);
        SharedPreferences prefs = editor.getSharedPreferences("apprater", 0);
        // The count read after each tap is expected to run 1, 2, 3, wrap to 0, then give 1. The
        // default -1 makes a missing key fail.
        for (int count : new int[]{1, 2, 3, 0, 1}) {
            editor.add_tattoo.performClick();
            assertEquals(count, prefs.getInt("count", -1));
        }
        // commit writes at once, so the editor sees "later" at the next tap, after which the count
        // is expected to be 0.
        prefs.edit().putBoolean("later", true).commit();
        editor.add_tattoo.performClick();
        assertEquals(0, prefs.getInt("count", -1));
    }

    @Test
    public void opacityPopupSetsTheNewestStickersAlphaAndKeepsItsValue() throws IOException {
        EditeImageActivity editor = open(photo(200, 160));
        StickerView first = addTattoo(editor, 0);
        StickerView second = addTattoo(editor, 1);
        editor.opacity.performClick();
        popupSeekBar().setProgress(50);
        // A progress of 50 is expected to give alpha 0.5, and only on the newest sticker.
        assertEquals(0.5f, second.getAlpha(), 0);
        assertEquals(1f, first.getAlpha(), 0);

        editor.opacity.performClick();
        // Opening the popup again is expected to restore the last progress instead of resetting
        // it.
        assertEquals(50, popupSeekBar().getProgress());
    }

    @Test
    public void opacityWithoutAStickerAsksForATattoo() {
        open(null).opacity.performClick();
        assertEquals("Please select a Tattoo first!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void effectsListShowsGrayInvertedAndOriginalPhoto() throws IOException {
        PausedExecutorService executor = new PausedExecutorService();
        // This must come before open so the editor's effect tasks run on the paused executor. That
        // keeps the progress view visible until runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        EditeImageActivity editor = open(photo(200, 160));
        ListView effects = editor.findViewById(R.id.effects);
        // 19 items are expected. Position 0 is checked below to restore the photo, and positions 1
        // and 8 to give gray and inverted.
        assertEquals(19, effects.getAdapter().getCount());
        int original = shownPixel(editor);

        effects.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_Progress).getVisibility());
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        int gray = shownPixel(editor);
        // Gray means all three channels are equal.
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        assertEquals(View.GONE, editor.findViewById(R.id.main_Progress).getVisibility());

        chooseEffect(effects, executor, 8);
        // XOR with 0xFFFFFF flips the colour and keeps alpha: 0xFF3080C0 becomes 0xFFCF7F3F, which
        // is 255 minus each channel. Because inverted gray would still be gray, this also expects
        // the effect to apply to the original photo, not to the previous result.
        assertEquals(original ^ 0xFFFFFF, shownPixel(editor));

        chooseEffect(effects, executor, 0);
        assertEquals(original, shownPixel(editor));
    }

    @Test
    public void doneSavesThePhotoWithTheStickerAndShowsIt() throws IOException {
        EditeImageActivity editor = open(photo(200, 160));
        StickerView sticker = addTattoo(editor, 0);
        shadowOf(editor).clickMenuItem(R.id.done_editing);

        Bitmap saved;
        try (InputStream in = editor.openFileInput("doneImage")) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved picture is expected to have the photo's own size, 200 by 160.
        assertEquals(200, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // At the default density of 1, the sticker is 150 px with the image from 12 to 138 and the
        // handle from 126 to 150. So (75, 75) falls on the tattoo, and (138, 138) lies inside the
        // handle but outside the image and border.
        int tattoo = saved.getPixel(75, 75), underHandle = saved.getPixel(138, 138);
        assertTrue(Color.red(tattoo) > 150 && Color.blue(tattoo) < 100);
        // Seeing the photo's blue under the handle means the handle is expected to be left out of
        // the saved picture.
        assertTrue(Color.blue(underHandle) > 150 && Color.red(underHandle) < 100);
        // The controls are expected to be visible again once saving is done.
        assertEquals(View.VISIBLE, sticker.getChildAt(2).getVisibility());

        DoneImageActivity done = Robolectric.buildActivity(DoneImageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(200, ((ImageView) done.findViewById(R.id.done_image)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void doneWithoutAPhotoAsksForOne() {
        shadowOf(open(null)).clickMenuItem(R.id.done_editing);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndHomeCloseTheEditor() {
        EditeImageActivity editor = open(null);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        EditeImageActivity other = open(null);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}
