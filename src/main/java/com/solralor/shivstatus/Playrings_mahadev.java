/*
 * Plays one raw audio resource picked by intent extras, shows its length and a seek bar refreshed
 * every 100 ms, and lets the user set the sound as the ringtone or alarm, or share it. Setting a
 * sound first needs the system write-settings permission and storage permissions. It then copies
 * the raw resource to a timestamped file, registers that file with MediaStore and points
 * RingtoneManager at it. If ShivaquotesPref holds a loaded interstitial, that ad is shown first
 * and the confirmation toast comes from its callback. The fields mediaPlayer and paused are shared
 * by the play button, the progress loop and the audio-focus listener. The player is released on
 * back, on home-up, on a permanent focus loss and in onDestroy.
 */
package com.solralor.shivstatus;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Playrings_mahadev extends AppCompatActivity {

    /**
     * Created and loaded in showBannerad and destroyed in onDestroy.
     */
    public AdView bannerAd;
    /**
     * Playback position in milliseconds, read from the player and written straight into the seek
     * bar as its progress.
     */
    public double currentPosition = 0;
    /**
     * Track length in milliseconds, set once in onCreate. It is both the seek bar maximum and the
     * base for the remaining-time text.
     */
    public double duration = 0;
    /**
     * Built while the activity is constructed, so it posts progressUpdater to the main thread's
     * looper, where the views can be touched.
     */
    public Handler handler = new Handler();
    public LinearLayout alarmLayout, shareLayout, ringtoneLayout;
    public ImageButton playButton;
    public SeekBar seekBar;
    public TextView songLengthView;
    /**
     * Becomes null after stopSong or onBackClick. Every reader checks for null, and the play
     * button recreates the player when it finds null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Both come from intent extras. fileName must be the name of a raw resource, because it is
     * resolved to resourceId in onCreate.
     */
    public String songTitle = "", fileName = "";
    public int fileNumber = 1;
    /**
     * Raw resource id resolved from fileName. getIdentifier gives 0 when no raw resource has that
     * name.
     */
    public int resourceId = 0;
    /**
     * True while playback is stopped or paused. progressUpdater reads it on each tick to pick the
     * play or pause icon.
     */
    public boolean paused = true;
    public boolean playing;
    /**
     * Singleton that holds the interstitial ad and reloads it after use.
     */
    public ShivaquotesPref pref;
    public FrameLayout adContainer;
    public AudioManager audioManager = null;
    /**
     * Created near the end of onCreate, after playback has already started. The same instance is
     * passed when focus is requested and when it is abandoned.
     */
    public OnAudioFocus afChangeListener;

    /**
     * Initializes Mobile Ads, builds a banner sized for the screen width, adds it to adContainer
     * and starts loading. The listener then shows the banner once it has loaded or hides it if
     * loading fails.
     */
    public void showBannerad() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_ads2));
        adContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The width comes from the configuration in dp; the SDK picks the banner height for the
        // current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Playrings_mahadev.this, getResources().getConfiguration().screenWidthDp);
        bannerAd.setAdSize(adSize);
// Start loading the ad in the background.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerAd.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // GONE rather than INVISIBLE, so a banner that failed to load takes up no room in
                // the layout.
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Final confirmation for the alarm path. It is shown directly when no interstitial is ready,
     * or from the ad callback once the ad is dismissed or fails to show.
     */
    public void asAlarm() {
        Toast.makeText(getApplicationContext(), "Alarm ringtone changed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Final confirmation for the ringtone path, reached the same way as asAlarm.
     */
    public void asDefaultRingtone() {
        Toast.makeText(this, "Default ringtone changed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes through three gates in order: system write-settings access, storage permissions, then
     * copying the sound and making it the default ringtone. Only when all three pass is the
     * interstitial shown, with the toast following it.
     */
    public LinearLayout.OnClickListener ringtoneClickListener = new LinearLayout.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View v) {
            ringtoneLabel = "Ringtone";
            // RingtoneManager.setActualDefaultRingtoneUri writes system settings, so without this
            // grant the user is sent to the settings screen instead. Nothing retries afterwards,
            // so the tap must be repeated once access is granted.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            } else {
                // When anything is missing this fires the permission request and returns false.
                // The set-ringtone step is not replayed after the grant.
                boolean permission = checkAndRequestPermissions();
                if (permission) {
                    // copyToSounds() writes a fresh timestamped copy on every call.
                    if (setAsSystemRingtone(Playrings_mahadev.this, copyToSounds(resourceId), RingtoneManager.TYPE_RINGTONE)){
                        // The reference is cleared in onAdShowedFullScreenContent, so one loaded
                        // ad is shown at most once. Later taps skip straight to the toast until
                        // loadFullpageAd fills it again.
                        if(pref.mInterstitialAd1 !=null){
                            pref.mInterstitialAd1.show(Playrings_mahadev.this);
                            pref.mInterstitialAd1
                                    .setFullScreenContentCallback(
                                            new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.

                                                    pref.loadFullpageAd();
                                                    asDefaultRingtone();

                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    // Called when fullscreen content failed to show.
                                                    if(pref.mInterstitialAd1 ==null){
                                                        pref.loadFullpageAd();
                                                    }
                                                    asDefaultRingtone();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                    // Make sure to set your reference to null so you don't
                                                    // show it a second time.
                                                    pref.mInterstitialAd1 = null;

                                                }
                                            });
                        }else{
                            asDefaultRingtone();
                        }

                    }else {

                        // Reached when setAsSystemRingtone returns false, which only the Android Q
                        // and above branch can report.
                        Toast.makeText(Playrings_mahadev.this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Same flow as ringtoneClickListener, but it registers the copy with the alarm flag and sets
     * the default alarm sound.
     */
    public LinearLayout.OnClickListener alarmClickListener = new LinearLayout.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View v) {
            ringtoneLabel = "Alarm";
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            } else {
                boolean permission = checkAndRequestPermissions();
                if (permission) {
                    if (setAsSystemRingtone(Playrings_mahadev.this, copyToSounds(resourceId), RingtoneManager.TYPE_ALARM)){
                        if(pref.mInterstitialAd1 !=null){
                            pref.mInterstitialAd1.show(Playrings_mahadev.this);
                            pref.mInterstitialAd1
                                    .setFullScreenContentCallback(
                                            new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.

                                                    pref.loadFullpageAd();
                                                    asAlarm();

                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    // Called when fullscreen content failed to show.
                                                    if(pref.mInterstitialAd1 ==null){
                                                        pref.loadFullpageAd();
                                                    }
                                                    asAlarm();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                    // Make sure to set your reference to null so you don't
                                                    // show it a second time.
                                                    pref.mInterstitialAd1 = null;

                                                }
                                            });
                        }else{
                            asAlarm();
                        }

                    }else {
                        Toast.makeText(Playrings_mahadev.this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Holds "Ringtone" or "Alarm", depending on which of the two click listeners ran last.
     */
    public String ringtoneLabel;

    /**
     * Builds MediaStore metadata for the file and then branches on API level. On Android Q and
     * above it inserts a new audio row, streams the file bytes into the returned URI, and sets the
     * default only if the copy succeeded. Below Q it registers the file by its absolute path and
     * sets the default at once. The result is therefore always true below Q.
     */
    public static boolean setAsSystemRingtone(Playrings_mahadev activity, File ringtone, int type) {
        boolean result = true;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone.getName());
        // The MIME type string chosen depends on whether the device runs Android R or above.
        values.put(MediaStore.MediaColumns.MIME_TYPE,  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? "audio/mpeg" : "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // Only ringtone and alarm get a flag. Any other type value leaves the row marked as music
        // only.
        if (RingtoneManager.TYPE_RINGTONE == type)
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        else if (RingtoneManager.TYPE_ALARM == type)
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and above, MediaStore owns the new entry's storage, so the bytes must
            // go through the content resolver rather than a file path.
            Uri uri2 = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = activity.getContentResolver().openOutputStream(uri2)) {
                // The whole file is read into one array sized from its length. The cast to int
                // limits this to files under 2 GB.
                int size = (int) ringtone.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringtone));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    result = false;
                }

            } catch (Exception ignored) {
                // Any exception from opening the output stream, including one caused by a failed
                // insert, also marks the copy as failed.
                result = false;
            }
            // Only apply the ringtone once the file has been copied completely
            if (result) {
                RingtoneManager.setActualDefaultRingtoneUri(activity, type, uri2);
            }
        } else {
            values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
            // Removes any earlier row for the same path before inserting, so the new insert does
            // not clash with an old entry. The path is quoted directly inside the selection
            // string.
            activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringtone.getAbsolutePath() + "\"", null);
            Uri newUri = activity.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(activity, type, newUri);
            activity.getContentResolver().insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath())), values);
        }
        return result;
    }

    public LinearLayout.OnClickListener shareClickListener = new LinearLayout.OnClickListener() {
        public void onClick(View v) {
            // Shares the sound currently loaded on this screen.
            shareWhatsapp(resourceId);
        }
    };

    /**
     * Walks depth first. Files are deleted, but the directories themselves are not removed, only
     * emptied. It stops with an IOException at the first file that fails to delete, leaving any
     * later siblings in place.
     */
    public void doDelete(File files) throws IOException {
        if (files.isDirectory()) {
            for (File child : files.listFiles()) {
                doDelete(child);
            }
        } else {
            if (!files.delete()) {
                throw new IOException("Failed to delete " + files + "!");
            }
        }
    }

    /**
     * Toggles playback according to paused. Each resume reads the position, posts a progress tick
     * after 100 ms and switches to the pause icon. Pausing keeps the player and its position.
     */
    public LinearLayout.OnClickListener playPauseClickListener = new LinearLayout.OnClickListener() {
        public void onClick(View v) {
            if (paused) {
                // A permanent focus loss released the player: a new one starts from the
                // beginning and asks for the focus again.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(Playrings_mahadev.this, resourceId);
                    audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                }
                mediaPlayer.start();
                // The position is read right after start, so the seek bar jumps to the resume
                // point before the first tick arrives.
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) (currentPosition));
                handler.postDelayed(progressUpdater, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                paused = false;
            } else {
                mediaPlayer.pause();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                paused = true;
            }
        }
    };

    /**
     * Starts playback as soon as the screen opens and begins the 100 ms progress loop.
     * MediaPlayer.create has already prepared the player, so an exception from preparing again is
     * swallowed and start still runs.
     */
    public void autostart() {
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
        mediaPlayer.start();
        currentPosition = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) (currentPosition));
        handler.postDelayed(progressUpdater, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
        paused = false;
    }

    /**
     * Remaining time as minutes and seconds without zero padding. It is compared with "0 : 0" to
     * detect the end of the track.
     */
    public String remainingTimeText = "0 : 0";

    /**
     * Reposts itself every 100 ms for as long as mediaPlayer is non-null, even while paused, and
     * stops for good once the player is released. Example: duration 65,300 and position 2,000 give
     * 63,300 ms remaining. That is 1 minute and 63 − 60 = 3 seconds, so "1 : 3".
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                double timeRemaining = duration - currentPosition;


                remainingTimeText = String.format("%d : %d", TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                        TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)));
                handler.postDelayed(this, 100);
                // Any remaining time under 1,000 ms formats as "0 : 0", so the last second counts
                // as finished. Resetting the progress to 0 does not seek the player, because
                // onProgressChanged ignores calls that did not come from the user.
                if (remainingTimeText.equals("0 : 0")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    paused = true;
                    seekBar.setProgress(0);
                }
                // Runs after the end check, so at the end paused is true and the play icon
                // replaces the pause icon set just above.
                if (paused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                }

            }
        }
    };

    /**
     * The order matters. The resource id must be resolved before the player is created, the player
     * must exist before its duration sizes the seek bar, and the seek bar and play button must be
     * found before autostart uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setringtone_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        pref = ShivaquotesPref.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        showBannerad();

        Intent callingActivityIntent = getIntent();
        // The extras "title", "fnameis" and "fileno" must all be present. "fileno" must hold a
        // decimal integer string, or parseInt throws.
        songTitle = callingActivityIntent.getExtras().getString("title");
        fileName = callingActivityIntent.getExtras().getString("fnameis");
        fileNumber = Integer.parseInt(callingActivityIntent.getExtras().getString("fileno"));

        getResources().getStringArray(R.array.shivrings);

        // If no raw resource has this name, the id is 0 and MediaPlayer.create returns null, so
        // the getDuration call below fails.
        resourceId = getResources().getIdentifier(fileName, "raw", getPackageName());
        mediaPlayer = MediaPlayer.create(this, resourceId);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        getSupportActionBar().setTitle(songTitle);
        playButton = findViewById(R.id.ivb_play);


        songLengthView = findViewById(R.id.tvSongLength);

        ringtoneLayout = findViewById(R.id.myLayoutRingtone);
        alarmLayout  = findViewById(R.id.myLayoutAlarm);
        shareLayout  = findViewById(R.id.mySharering);

        // Example: 185,000 ms gives 3 minutes and 185 − 180 = 5 seconds, shown as "3 : 5".
        duration = mediaPlayer.getDuration();
        String time1 = String.format("%d : %d", TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration)));
        songLengthView.setText(time1);

        seekBar = findViewById(R.id.grb_seek_bar);
        // The maximum is the duration in milliseconds, so any progress value can be passed
        // unchanged to seekTo.
        seekBar.setMax((int) duration);
        seekBar.setPadding(0, 0, 0, 0);

        // This listener runs before the SeekBar handles the event, so it seeks to the progress
        // from before this touch. Returning false lets the SeekBar still process the drag.
        seekBar.setOnTouchListener(new SeekBar.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    SeekBar sb = (SeekBar) v;
                    mediaPlayer.seekTo(sb.getProgress());
                }

                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from progressUpdater also calls this with fromUser false. Seeking
                // only on user input keeps the two from feeding each other. After a permanent
                // focus loss there is no player to seek.
                if (fromUser && mediaPlayer != null) {

                    mediaPlayer.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Listeners are attached before autostart, so a tap during startup already toggles
        // playback correctly.
        playButton.setOnClickListener(playPauseClickListener);
        autostart();

        ringtoneLayout.setOnClickListener(ringtoneClickListener);
        alarmLayout.setOnClickListener(alarmClickListener);
        shareLayout.setOnClickListener(shareClickListener);

        afChangeListener = new OnAudioFocus(this);


        // Focus is requested only after autostart has begun playback. The same listener instance
        // must be passed to abandonAudioFocus in onDestroy.
        audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Maps focus changes onto the player. Gain restores full volume and resumes, a permanent loss
     * releases the player, a transient loss pauses, and a duckable loss drops the volume to 10%.
     * Because the enclosing activity is the one passed in, mediaPlayer and activity.mediaPlayer
     * read the same field.
     */
    public class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        public Playrings_mahadev activity;

        public OnAudioFocus(Playrings_mahadev activity) {
            this.activity = activity;
        }

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (activity.mediaPlayer != null) {
                        if (mediaPlayer != null) {
                            try {
                                // Back to full volume after a duck.
                                mediaPlayer.setVolume(1.0f, 1.0f);
                                mediaPlayer.start();
                                playing = true;
                                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                                paused = false;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mediaPlayer != null) {
                        activity.mediaPlayer.start();
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                        paused = false;
                    }
                    break;

                // After this the player is gone. The next tap on play builds a new one from the
                // start and requests focus again.
                case AudioManager.AUDIOFOCUS_LOSS:

                    if (mediaPlayer != null) {
                        stopSong();
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                        paused = true;
                    }

                    break;

                // Ignored; playback is left as it is.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    // The isPlaying check means a track the user already paused stays paused, with
                    // its position kept, when focus is regained only if the gain path restarts it.
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {

                        pauseSong();
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                        paused = true;

                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        // Ducked to 10% of full volume. The gain case sets it back to 1.0.
                        activity.mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    }

    /**
     * Stops and releases the player, then clears the field, so a second call does nothing.
     * Clearing it also ends the progressUpdater loop on its next tick.
     */
    public void stopSong() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            playing = false;
            mediaPlayer = null;
        }
    }

    public void pauseSong() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * The player is released and the activity finished before the default back handling runs.
     */
    @Override
    public void onBackPressed() {

        onBackClick();
        super.onBackPressed();
    }

    /**
     * Shared by the back button and the toolbar home button. It releases the player so nothing
     * keeps playing after the screen closes.
     */
    public void onBackClick() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The player and the audio focus go with the screen, however it ends.
        stopSong();
        audioManager.abandonAudioFocus(afChangeListener);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Home-up goes through onBackClick. Other items fall through to the default handling only.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackClick();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole raw resource into memory and writes it to a sounds folder under the app's
     * external files directory. It creates the folder if needed, asks the media scanner to index
     * the file, and returns the File. I/O errors are swallowed, so the returned File names the
     * path even if the write did not succeed.
     */
    public File copyToSounds(int resourceId) {
        InputStream ins = getApplicationContext().getResources().openRawResource(resourceId);
        byte[] bytes = null;
        // The path ends with a slash, so the file name below is simply appended to it.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/sounds/";
        try {
            bytes = new byte[ins.available()];
            ins.read(bytes);
            ins.close();
        } catch (IOException e) {

        }
        // Produces names of the form nMahadevRings_<epoch milliseconds>.mp3.
        String filename = "nMahadevRings" + "_" + Calendar.getInstance().getTimeInMillis() + ".mp3";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path
                    + filename);

            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }

        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + filename)));
        return new File(path, filename);
    }

    /**
     * Unlike copyToSounds(), this writes under the DIRECTORY_MUSIC subdir with a fixed name, so
     * each share overwrites the previous copy.
     */
    public void shareWhatsapp(int resourceId) {

        InputStream ins = getApplicationContext().getResources().openRawResource(resourceId);
        byte[] bytes = null;
        // Resolves to the app's external music files directory plus "sounds/". This directory must
        // be covered by the FileProvider paths configuration, or getUriForFile below throws
        // IllegalArgumentException.
        String path = getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/sounds/";
        try {
            bytes = new byte[ins.available()];
            ins.read(bytes);
            ins.close();
        } catch (IOException e) {

        }

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path
                    + "_nMahadevRings.mp3");
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }

        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "_nMahadevRings.mp3")));

        // The authority is the package name plus ".fileProvider" and must match the provider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(this, (getPackageName() + ".fileProvider"), new File(path + "_nMahadevRings.mp3"));


        Intent intenttext= new Intent(Intent.ACTION_SEND);

        intenttext.setType("audio/mp3");
        // Gives the receiving app temporary read access to the content URI. Without it, the
        // receiver could not open the shared file.
        intenttext.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intenttext.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick any app that accepts audio/mp3 shares.
        startActivity(Intent.createChooser(intenttext, "Share ring:"));
    }

    /**
     * Used both when sending the request and when matching the result in
     * onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2000;

    /**
     * Returns true only when everything needed is already granted. WRITE_EXTERNAL_STORAGE is asked
     * for only on Q and below; READ_EXTERNAL_STORAGE is always asked for. On false a request goes
     * out with WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
     */
    public boolean checkAndRequestPermissions() {
        // READ_EXTERNAL_STORAGE is checked on every API level. WRITE_EXTERNAL_STORAGE is added
        // only up to Q.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // All missing permissions are asked for in a single dialog round.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Permissions missing from the result default to PackageManager.PERMISSION_GRANTED, so a
     * permission the system did not report on counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            Map<String, Integer> perms = new HashMap<>();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // An empty result, as happens when the request is cancelled, ends here without any
            // message. Each reported permission then overwrites its default in perms.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // When the permission is granted nothing happens here; the user taps ringtone
                    // or alarm again to continue.
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        // If the system says a rationale is due, a dialog offers to ask again.
                        // Otherwise, for example after the user chose not to be asked again, only
                        // a toast points to the settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Up to Q, both write and read must be granted for this branch to do nothing.
                    // Either one being refused leads to the rationale dialog or the toast.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves both buttons and tells them apart by the which argument. OK asks for the
     * permissions again; Cancel does nothing.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.PermissionTheme)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create();
        dialog.show();
    }


    /**
     * Resolves a resource name and type in this app's package, returning the id. It throws
     * IllegalArgumentException instead of returning 0 when the name is not found.
     */
    public static final int getResourceID(final String resName, final String resType, final Context ctx) {
        final int resourceId = ctx.getResources().getIdentifier(resName, resType, ctx.getApplicationInfo().packageName);
        if (resourceId == 0) {
            throw new IllegalArgumentException("No resource string found with name " + resName);
        } else {
            return resourceId;
        }
    }
}
