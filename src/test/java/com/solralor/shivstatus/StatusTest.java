/*
 * Checks the status maker and its saved-picture screen, opened the way a user reaches them: by
 * typing on the launcher and tapping its Status button. Helpers build touch events, run the
 * threaded save to completion and tap wallpaper choices. The tests cover the text sticker, the
 * background panel and gestures, transparency, colour, copy and share, saving, the wallpaper and
 * profile-picture actions, and the crop.
 */
package com.solralor.shivstatus;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.almight.hrtext.customimg.TextSticker;
import com.solralor.colchanger.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusTest extends AppTestBase {

    /** Types the text on the launcher and opens the status maker with its Status button. */
    public static SetShiva_Status open(String text) {
        // Going through the launcher makes the status screen receive the typed text as its
        // shivstatus extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_status)).setText(text);
        main.findViewById(R.id.btn_status).performClick();
        SetShiva_Status status = Robolectric.buildActivity(SetShiva_Status.class, nextStarted()).setup().get();
        ShadowLooper.idleMainLooper();
        return status;
    }

    public static MotionEvent touch(int action, float x, float y) {
        // Builds a one-pointer event at (x, y) with no meta state, whose down time and event time
        // are both now.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A two-finger event: the first finger at (x0, y), the second at (x1, y). */
    public static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        // Pointer ids are 0 and 1 and both fingers share one y, so the distance between the
        // fingers is simply x1 - x0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        // Down and event times are zero and precision is 1, while device, edge flags, source and
        // flags are all zero; only the action, pointers and coordinates matter to the gesture.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Saves through the menu, runs the background save on a worker of its own while the main
     * thread serves it, and returns what it starts.
     */
    public static Intent save(SetShiva_Status status) throws InterruptedException {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Gives the save's AsyncTask a worker that this helper owns, so the helper can tell when
        // the work has ended.
        ShadowPausedAsyncTask.overrideExecutor(background);
        status.onOptionsItemSelected(new RoboMenuItem(R.id._save));
        // The progress bar must show as soon as the save starts.
        assertEquals(View.VISIBLE, status.progressBar.getVisibility());
        background.shutdown();
        // The worker relies on the main thread to serve the capture, so the main looper is idled
        // in 10 ms slices until the worker finishes, rather than blocked in a single wait.
        while (!background.awaitTermination(10, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper();
        }
        // A last idle runs what the worker posted back at the end, such as hiding the progress
        // bar, showing the toast and starting the next screen.
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    /** Taps the set-wallpaper button and the given choice of its dialog. */
    public static void chooseWallpaper(View button, int choice) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // Every choice must close the dialog and show the success toast.
        assertFalse(dialog.isShowing());
        assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedTextIsADraggableStickerOverShiv1() {
        SetShiva_Status status = open("Om Namah");
        TextSticker sticker = status.textSticker;
        assertEquals("Om Namah", sticker.text);
        // The sticker view is a static field, so its list is shared across the screen; this
        // sticker must be the list's first entry.
        assertSame(sticker, SetShiva_Status.mStickerView.stickers.get(0));
        assertEquals(R.drawable.shiv1, shadowOf(status.topImageView.getDrawable()).getCreatedFromResId());

        // The drawable's bounds, mapped through the sticker matrix, give its on-screen box;
        // touching the centre of that box grabs the sticker.
        RectF bounds = new RectF(sticker.drawable.getBounds());
        sticker.matrix.mapRect(bounds);
        SetShiva_Status.mStickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY()));
        SetShiva_Status.mStickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, bounds.centerX() + 20, bounds.centerY() + 5));
        float[] values = new float[9];
        sticker.matrix.getValues(values);
        // Moving the finger by (20, 5) must shift the translation by the same amount from the
        // box's left and top.
        assertEquals(bounds.left + 20, values[Matrix.MTRANS_X], 0.01);
        assertEquals(bounds.top + 5, values[Matrix.MTRANS_Y], 0.01);

        // The background panel shortens the picture area: the dragged text keeps its place.
        status.changeBackLayout.performClick();
        // Waits one second of looper time so delayed work from the panel has run before the matrix
        // is read again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sticker.matrix.getValues(values);
        assertEquals(bounds.left + 20, values[Matrix.MTRANS_X], 0.01);
        assertEquals(bounds.top + 5, values[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void backgroundPanelOpensClosesAndItsThumbnailsSetTheBackground() {
        SetShiva_Status status = open("Om");
        assertEquals(View.GONE, status.stickerPopup.getVisibility());
        status.changeBackLayout.performClick();
        assertEquals(View.VISIBLE, status.stickerPopup.getVisibility());
        // Idling between taps lets the opening settle first; after the second tap and another
        // second, the panel must be gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        status.changeBackLayout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, status.stickerPopup.getVisibility());

        assertEquals(33, status.mFilterView1.getChildCount());
        status.changeBackLayout.performClick();
        // The last of the 33 thumbnails must set backgroundIds[32], record index 32 and close the
        // panel.
        status.mFilterView1.getChildAt(32).performClick();
        BitmapDrawable shown = (BitmapDrawable) status.topImageView.getDrawable();
        assertEquals(status.backgroundIds[32], shadowOf(shown.getBitmap()).getCreatedFromResId());
        assertEquals(32, status.selectedBgIndex);
        assertEquals(View.GONE, status.stickerPopup.getVisibility());
    }

    @Test
    public void transparencySeekBarSetsTheBackgroundAlpha() {
        SetShiva_Status status = open("Om");
        status.alphaLayout.performClick();
        assertEquals(View.VISIBLE, status.alphaPopup.getVisibility());
        status.alphaSeekBar.setProgress(55);
        // The bar's value is not used as the alpha directly: progress 55 must give an image alpha
        // of 200.
        assertEquals(200, status.topImageView.getImageAlpha());
    }

    @Test
    public void pickedSwatchColoursTheText() {
        SetShiva_Status status = open("Om");
        status.textColorLayout.performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Swatch 3 is COLORS[3], which is Color.RED, since the grid adds swatches in array order.
        // The tap must colour the sticker text and close the picker.
        picker.swatchGrid.getChildAt(3).performClick();
        assertEquals(Color.RED, status.textSticker.textPaint.getColor());
        assertFalse(picker.isShowing());
    }

    @Test
    public void copyAndShareTheText() {
        SetShiva_Status status = open("Har Har");
        status.copyTextLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the typed text into the clip as its first item.
        assertEquals("Har Har", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        status.shareTextLayout.performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Share sends the text followed by a newline and further text that is not checked here.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Har Har\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // insertImage decodes the file with ImageDecoder
    public void sharePictureOpensAChooserWithTheImage() {
        SetShiva_Status status = open("Om");
        status.shareWallLayout.performClick();
        Intent share = chosen();
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        // The shared picture is also written to photoFile, which must be non-empty.
        assertTrue(status.photoFile.length() > 0);
    }

    @Test
    public void saveWritesThePictureAndOpensIt() throws InterruptedException {
        SetShiva_Status status = open("Om");
        // The capture draws the picture on the main thread, never on the saving worker.
        final Thread[] drawnOn = new Thread[1];
        // A full-size child whose onDraw records its thread shows which thread the capture draws
        // on.
        status.captureLayout.addView(new View(status) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ShadowLooper.idleMainLooper();
        // The first idle draws the view once; clearing the record leaves only the save's draw to
        // count.
        drawnOn[0] = null;
        Intent opened = save(status);
        assertSame(Thread.currentThread(), drawnOn[0]);
        File saved = new File(status.wallpaperPath);
        // The picture goes to the ShivStatus_AD folder under internal files, and its path is
        // handed to Save_wallpaper as the mywallpaper extra.
        assertEquals(new File(status.getFilesDir(), "ShivStatus_AD"), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(View.GONE, status.progressBar.getVisibility());
        assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(Save_wallpaper.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.getPath(), opened.getStringExtra("mywallpaper"));
    }

    @Test
    public void fingersMoveAndScaleTheBackground() {
        SetShiva_Status status = open("Om");
        // Beside the sticker, so the touch reaches the background beneath it.
        status.captureLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A one-finger drag from (10, 10) to (40, 25) must translate the background by (30, 15).
        status.captureLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 25));
        status.captureLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 25));
        float[] values = new float[9];
        status.topImageView.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(15, values[Matrix.MTRANS_Y], 0.01);

        status.topImageView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 20));
        // The pointer index in the action bits marks finger 1 as going down, with the two fingers
        // starting 50 px apart.
        status.topImageView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 20));
        // Spreading the fingers to 100 px apart doubles the distance, so the scale must become 2.
        status.topImageView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 75, 175, 20));
        status.topImageView.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void backDeletesTheShareCapture() throws Exception {
        SetShiva_Status status = open("Om");
        // createNewFile returns true only if the file did not already exist, so the capture is
        // absent beforehand.
        assertTrue(status.photoFile.createNewFile());
        status.onBackPressed();
        assertFalse(status.photoFile.exists());
        assertTrue(status.isFinishing());
    }

    @Test
    public void savedPictureShowsSharesAndSetsWallpaperAndDp() throws InterruptedException {
        SetShiva_Status status = open("Om");
        // The saved-picture screen is built from the intent that the save started.
        Save_wallpaper saved = Robolectric.buildActivity(Save_wallpaper.class, save(status)).setup().get();
        assertNotNull(((BitmapDrawable) saved.topFrameImage.getDrawable()).getBitmap());
        // Share and profile picture both use this FileProvider URI of the saved file under
        // files/ShivStatus_AD.
        String uri = "content://com.solralor.shivstatus.fileProvider/files/ShivStatus_AD/" + saved.wallpaperFile.getName();

        saved.shareLayout.performClick();
        assertEquals(Uri.parse(uri), nextStarted().getParcelableExtra(Intent.EXTRA_STREAM));

        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(saved));
        chooseWallpaper(saved.setWallLayout, R.id.Txt_sethome);
        Bitmap home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        WallpaperTest.assertScreenSized(home);
        // Home sets a screen-sized bitmap on the system wallpaper only. Lock then sets the lock
        // wallpaper and leaves the home bitmap as the same object.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        chooseWallpaper(saved.setWallLayout, R.id.Txt_setlock);
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        chooseWallpaper(saved.setWallLayout, R.id.Txt_setboth);
        // Both sets a fresh system bitmap and uses that very same object as the lock wallpaper.
        assertNotSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM), wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        saved.setDpLayout.performClick();
        Intent attach = nextStarted();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        assertEquals(Uri.parse(uri), attach.getData());
        // With activity checking on, the attach intent resolves to nothing and throws, and the
        // screen must report that with this toast.
        shadowOf(saved.getApplication()).checkActivities(true);
        saved.setDpLayout.performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // LEGACY decodes any path, even a missing file
    public void aSavedPictureThatIsGoneSetsNoWallpaper() {
        Save_wallpaper gone = Robolectric.buildActivity(Save_wallpaper.class,
                new Intent().putExtra("mywallpaper", "/gone/status-1.jpg")).setup().get();
        gone.setWallLayout.performClick();
        // A path that points to no file must not reach the wallpaper dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pictureCropKeepsEveryColumnAndRowWithContent() {
        // SetShiva_Status is created with new and has no lifecycle. A transparent border around
        // two coloured pixels must crop to the 4 x 2 box.
        assertCroppedToTheContent(new SetShiva_Status().cropBitmapToBoundingBox(framedContent(Color.TRANSPARENT), Color.TRANSPARENT));
    }
}
