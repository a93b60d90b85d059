/*
 * Robolectric tests of the wallpaper browser, opened through the main screen's button, covering
 * browsing, sharing, setting home and lock wallpapers, setting a profile picture and the
 * permission requests made at start. The shown image is identified by the resource id the
 * preview's drawable was loaded from. A set wallpaper is identified by following its screen-sized
 * bitmap back to the bitmap it was scaled from. The selected image name is kept in the static
 * imgnm field, so it outlives a single click.
 */
package com.solralor.shivstatus;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import static com.solralor.shivstatus.StatusTest.chooseWallpaper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends AppTestBase {

    /** Opens the wallpapers through the launcher's Wallpapers button. */
    public static LordShiva_Wallpaper open() {
        // The main activity is fully set up before its button is clicked. The wallpaper activity
        // is then built from the intent that click started, so it sees the same extras a real
        // launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_wallpapers).performClick();
        return Robolectric.buildActivity(LordShiva_Wallpaper.class, nextStarted()).setup().get();
    }

    /**
     * The resource id only identifies the image when the preview's drawable was loaded straight
     * from a resource.
     */
    public static int shownId(LordShiva_Wallpaper walls) {
        return shadowOf(walls.wallpaperPreview.getDrawable()).getCreatedFromResId();
    }

    /** The drawable that a set wallpaper was scaled from; it is scaled to the screen. */
    public static int setFrom(ShadowWallpaperManager wallpapers, int which) {
        Bitmap set = wallpapers.getBitmap(which);
        assertScreenSized(set);
        return shadowOf(shadowOf(set).getCreatedFromBitmap()).getCreatedFromResId();
    }

    public static void assertScreenSized(Bitmap bitmap) {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, bitmap.getWidth());
        assertEquals(screen.heightPixels, bitmap.getHeight());
    }

    @Test
    public void nextAndPrevBrowseShiv1ToShiv66() {
        LordShiva_Wallpaper walls = open();
        // Going back from the first image leaves it shown, so the range stops at shiv1.
        assertEquals(R.drawable.shiv1, shownId(walls));
        walls.prevLayout.performClick();
        assertEquals(R.drawable.shiv1, shownId(walls));
        walls.nextLayout.performClick();
        assertEquals(R.drawable.shiv2, shownId(walls));
        assertEquals("shiv2", LordShiva_Wallpaper.imgnm);
        // Seventy clicks from shiv2 would reach shiv72 if nothing stopped them, so ending on
        // shiv66 shows the range stops there. The following back click shows the index was not
        // pushed past the end.
        for (int i = 0; i < 70; i++) {
            walls.nextLayout.performClick();
        }
        assertEquals(R.drawable.shiv66, shownId(walls));
        assertEquals("shiv66", LordShiva_Wallpaper.imgnm);
        walls.prevLayout.performClick();
        assertEquals(R.drawable.shiv65, shownId(walls));
        assertEquals("shiv65", LordShiva_Wallpaper.imgnm);
    }

    @Test
    public void shareSendsTheStoreLinkAndTheShownImage() {
        LordShiva_Wallpaper walls = open();
        walls.nextLayout.performClick();
        walls.shareImage.performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solralor.shivstatus",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The stream must be the content URI the activity kept in shareUri, not a file path.
        assertEquals(walls.shareUri, image);

        // A gallery insert that fails shares nothing, not the image shared before. The host numbers
        // the inserted rows: the next share writes row 2.
        shadowOf(walls.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), new OutputStream() {
                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void close() throws IOException {
                        throw new IOException("The gallery is full.");
                    }
                });
        // Clearing the queue means the null check below sees only what the second share starts.
        shadowOf(walls.getApplication()).clearNextStartedActivities();
        walls.nextLayout.performClick();
        walls.shareImage.performClick();
        assertNull(nextStarted());
        assertEquals("Share failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperSetsTheShownImageOnHomeLockOrBoth() {
        LordShiva_Wallpaper walls = open();
        walls.nextLayout.performClick();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(walls));
        // The chooser helper picks one option by its view id: home, lock or both.
        chooseWallpaper(walls.wallpaperImage, R.id.Txt_sethome);
        assertEquals(R.drawable.shiv2, setFrom(wallpapers, WallpaperManager.FLAG_SYSTEM));
        // Setting home must leave the lock screen unset.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        walls.nextLayout.performClick();
        chooseWallpaper(walls.wallpaperImage, R.id.Txt_setlock);
        assertEquals(R.drawable.shiv3, setFrom(wallpapers, WallpaperManager.FLAG_LOCK));
        // Setting lock must leave the earlier home wallpaper, shiv2, in place.
        assertEquals(R.drawable.shiv2, setFrom(wallpapers, WallpaperManager.FLAG_SYSTEM));
        walls.nextLayout.performClick();
        chooseWallpaper(walls.wallpaperImage, R.id.Txt_setboth);
        assertEquals(R.drawable.shiv4, setFrom(wallpapers, WallpaperManager.FLAG_SYSTEM));
        assertEquals(R.drawable.shiv4, setFrom(wallpapers, WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void setDpWritesTheImageAndSendsItToWhatsapp() {
        LordShiva_Wallpaper walls = open();
        walls.profileImage.performClick();
        // The image is written under the app's files directory before the intent is sent. Its name
        // follows the shown image, shiv1.
        assertTrue(new File(walls.getFilesDir(), "shivaWalls/shiv1.jpg").length() > 0);
        Intent attach = nextStarted();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        // The data URI maps the files path through the app's file provider authority.
        assertEquals(Uri.parse("content://com.solralor.shivstatus.fileProvider/files/shivaWalls/shiv1.jpg"), attach.getData());

        // With activity checking on, starting an intent that no installed activity handles throws.
        // This drives the app into its not-installed toast.
        shadowOf(walls.getApplication()).checkActivities(true);
        walls.profileImage.performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForEachMissingPermissionAtStart() {
        String[] asked = {Manifest.permission.SET_WALLPAPER, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each launch requests a single permission, with request code 3 - i. For example, with
        // SET_WALLPAPER granted, the next launch's last request is READ_EXTERNAL_STORAGE with code
        // 2.
        for (int i = 0; i < asked.length; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(open()).getLastRequestedPermission();
            assertArrayEquals(new String[]{asked[i]}, request.requestedPermissions);
            assertEquals(3 - i, request.requestCode);
            // The last request made is for the last permission still missing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
        }
        // Once all three permissions are granted, opening makes no request at all.
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }
}
