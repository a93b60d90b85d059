package com.solralor.shivstatus;

import android.content.Intent;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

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

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
