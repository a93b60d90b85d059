package com.solralor.shivstatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What every screen test shares. */
public abstract class AppTestBase {

    /**
     * Robolectric gives each test its own data folders, but FileProvider keeps the folders of the
     * first test that used it in a static cache, and would refuse every later test's files.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** 5 x 4 of border colour, with content at (3, 1) and (0, 2): its bounding box is 4 x 2 at (0, 1). */
    public static Bitmap framedContent(int border) {
        Bitmap framed = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        framed.eraseColor(border);
        framed.setPixel(3, 1, Color.RED);
        framed.setPixel(0, 2, Color.BLUE);
        return framed;
    }

    public static void assertCroppedToTheContent(Bitmap cropped) {
        assertEquals(4, cropped.getWidth());
        assertEquals(2, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(3, 0));
        assertEquals(Color.BLUE, cropped.getPixel(0, 1));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent inside the chooser that was started last. */
    public static Intent chosen() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
