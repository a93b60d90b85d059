/*
 * Checks the ringtone player screen, reached as in the app by tapping a launcher row and opening
 * the intent it starts. setUp registers the three tones with Robolectric's media player before
 * each test, because playback starts on open. The tests cover play and pause, seeking, audio
 * focus, release on leaving, setting the default ringtone and alarm, sharing the tone and the
 * paths for a denied permission.
 */
package com.solralor.shivstatus;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends AppTestBase {
    public Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        registerTheTones();
    }

    /** The host's part: Robolectric's MediaPlayer plays only sounds it is told about. */
    public static void registerTheTones() {
        // Each tone is keyed by its android.resource URI with the resource id and given a 75400 ms
        // duration with no preparation delay; the screen shows that duration as 1 : 15.
        int[] tones = {R.raw.ring1, R.raw.ring2, R.raw.ring3};
        for (int tone : tones) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solralor.shivstatus/" + tone),
                    new ShadowMediaPlayer.MediaInfo(75400, 0));
        }
    }

    /** Taps ringtone item i on the launcher's list and opens what it starts. */
    public static ActivityController<Playrings_mahadev> start(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.ringsList).performItemClick(item);
        // The started intent is passed on so the player gets the launcher's title, file name and
        // number extras. The controller is returned so tests can drive the lifecycle.
        return Robolectric.buildActivity(Playrings_mahadev.class, nextStarted()).setup();
    }

    public static Playrings_mahadev open(int item) {
        return start(item).get();
    }

    public int icon(Playrings_mahadev rings) {
        // Returns the resource id the play button's drawable was created from, which tells the
        // play icon apart from the pause icon.
        return shadowOf(rings.playButton.getDrawable()).getCreatedFromResId();
    }

    public void canWriteSettings(int mode) {
        // Sets the WRITE_SETTINGS app-op for this app's uid and package. With MODE_ERRORED the
        // screen sends the user to the system settings page; with MODE_ALLOWED it goes on.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void theTappedTonePlaysAtOnceAndPausesSeeksAndYieldsFocus() {
        Playrings_mahadev rings = open(1);
        // Row 1 maps to ring2 and to its title from the string array, and the player is already
        // running with the pause icon shown.
        assertEquals(R.raw.ring2, rings.resourceId);
        assertTrue(rings.mediaPlayer.isPlaying());
        assertEquals("Ringtone 2 (middle)", rings.getSupportActionBar().getTitle());
        assertEquals("1 : 15", rings.songLengthView.getText().toString());
        assertEquals(R.drawable.ic_pause_circle, icon(rings));

        rings.playButton.performClick();
        assertFalse(rings.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle, icon(rings));
        rings.playButton.performClick();
        assertTrue(rings.mediaPlayer.isPlaying());

        // Calls the seek bar's listener directly, as a user drag would, with fromUser true; after
        // idling, the player must sit at 30000 ms.
        shadowOf(rings.seekBar).getOnSeekBarChangeListener().onProgressChanged(rings.seekBar, 30000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, rings.mediaPlayer.getCurrentPosition());

        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(rings.audioManager).getLastAudioFocusRequest().listener;
        // A transient loss pauses and a gain resumes. A duckable loss drops the left volume to
        // 0.1, and a gain restores it to 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(rings.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(rings.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(rings.mediaPlayer).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(rings.mediaPlayer).getLeftVolume(), 0);

        // A permanent loss releases the player: a duck or a drag finds none, play makes a new one.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(rings.mediaPlayer);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        shadowOf(rings.seekBar).getOnSeekBarChangeListener().onProgressChanged(rings.seekBar, 30000, true);
        rings.playButton.performClick();
        assertTrue(rings.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icon(rings));
    }

    @Test
    public void leavingTheScreenAnyWayReleasesThePlayerAndTheFocus() {
        ActivityController<Playrings_mahadev> controller = start(0);
        Playrings_mahadev rings = controller.get();
        MediaPlayer player = rings.mediaPlayer;
        ShadowAudioManager audio = shadowOf(rings.audioManager);
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // Pause, stop and destroy, in that order, must leave the original player in the END state
        // and abandon focus with the same listener that requested it.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void setAsRingtoneAsksForAccessThenPermissionThenSetsIt() {
        Playrings_mahadev rings = open(0);
        // Without write-settings access, the first tap only opens the settings page for this
        // package.
        canWriteSettings(AppOpsManager.MODE_ERRORED);
        rings.ringtoneLayout.performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.solralor.shivstatus"), settings.getData());

        canWriteSettings(AppOpsManager.MODE_ALLOWED);
        rings.ringtoneLayout.performClick();
        // With access but without storage permission, the tap asks for READ_EXTERNAL_STORAGE,
        // shows a toast and sets no ringtone.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(rings).getLastRequestedPermission().requestedPermissions);
        assertEquals("Please Allow Permission.", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rings.ringtoneLayout.performClick();
        // Once the permission is granted, the tap sets the default ringtone and leaves exactly one
        // non-empty copy in the app's external sounds folder.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Default ringtone changed.", ShadowToast.getTextOfLatestToast());
        File[] copies = new File(rings.getExternalFilesDir(null), "sounds").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].length() > 0);
    }

    @Test
    public void setAsAlarmSetsTheDefaultAlarm() {
        Playrings_mahadev rings = open(2);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This test sets no app-op mode, and the tap must set only the alarm default.
        rings.alarmLayout.performClick();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_ALARM));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Alarm ringtone changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheToneThroughTheFileProvider() {
        Playrings_mahadev rings = open(0);
        rings.shareLayout.performClick();
        // Sharing first copies the tone to Music/sounds/_nMahadevRings.mp3 in external files; the
        // chooser's stream URI is that file's FileProvider URI under external_files.
        File copy = new File(rings.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "sounds/_nMahadevRings.mp3");
        assertTrue(copy.length() > 0);
        Intent share = chosen();
        assertEquals("audio/mp3", share.getType());
        assertEquals(Uri.parse("content://com.solralor.shivstatus.fileProvider/external_files/Music/sounds/_nMahadevRings.mp3"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deniedPermissionShowsTheRationaleOrPointsToSettings() {
        Playrings_mahadev rings = open(0);
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // 2000 is the request code passed in. A denial with no rationale to show gives the
        // settings toast and no dialog; a denial with a rationale gives a dialog.
        rings.onRequestPermissionsResult(2000, read, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read[0], true);
        rings.onRequestPermissionsResult(2000, read, denied);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Permission required for this app", message.getText().toString());
    }
}
