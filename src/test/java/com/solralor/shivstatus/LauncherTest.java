/*
 * Drives the app from its real entry point. launch resolves and starts the manifest's launcher
 * activity. The single test then taps each button and each ringtone row, and uses opens to check
 * the started intent's target, start that screen with it and confirm the screen stays open. Tones
 * are registered first because a ringtone screen is already playing once it opens.
 */
package com.solralor.shivstatus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    /** Starts what the manifest's launcher intent resolves to. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent names the activity only by class name, so the class is loaded by
        // reflection and narrowed to Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Checks that the last start opens screen, opens it and returns its intent. */
    public static Intent opens(Class<? extends Activity> screen) {
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built with the started intent so it sees the same extras. Idling the main
        // looper then runs any work it posted, after which isFinishing catches a screen that
        // closed itself.
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(opened.isFinishing());
        return started;
    }

    @Test
    public void launcherLeadsToEveryScreenWithItsExtras() throws Exception {
        RingtoneTest.registerTheTones();
        // The preferences singleton is the Application object itself, so the timer reset done by
        // the launcher is visible here.
        assertSame(RuntimeEnvironment.getApplication(), ShivaquotesPref.getInstance());
        MainActivity main = (MainActivity) launch();
        assertEquals("false", ShivaquotesPref.getInstance().getTimer());

        main.findViewById(R.id.btn_quotes).performClick();
        assertEquals("1", opens(Quotes.class).getStringExtra("gquotes"));

        ((EditText) main.findViewById(R.id.et_status)).setText("Jai Shiv");
        main.findViewById(R.id.btn_status).performClick();
        assertEquals("Jai Shiv", opens(SetShiva_Status.class).getStringExtra("shivstatus"));

        main.findViewById(R.id.btn_wallpapers).performClick();
        opens(LordShiva_Wallpaper.class);

        String[] titles = main.getResources().getStringArray(R.array.shivrings);
        // Three tones are registered, so the list must show exactly three rows.
        assertEquals(3, main.ringsList.getCount());
        for (int i = 0; i < titles.length; i++) {
            shadowOf(main.ringsList).performItemClick(i);
            Intent ring = opens(Playrings_mahadev.class);
            assertEquals(titles[i], ring.getStringExtra("title"));
            assertEquals("ring" + (i + 1), ring.getStringExtra("fnameis"));
            assertEquals("" + (i + 1), ring.getStringExtra("fileno"));
        }
    }
}
