/*
 * Shows a saved image whose path arrives in the launching intent and offers three actions on it:
 * share it, set it as the device wallpaper, or hand it through ATTACH_DATA to one fixed app
 * package. onCreate reads the path, previews the decoded image and binds the three layouts to
 * their listeners. Sharing and attaching pass a FileProvider content URI, or a file URI before
 * Android 7 in the attach case. Setting the wallpaper runs setwalls, then showDialogWallp, then
 * showFullpageAD: the image is scaled to the screen, the user picks home, lock or both, and a
 * loaded interstitial is shown before the success toast. A banner loads on create, and an
 * interstitial is reloaded on each resume whenever none is held.
 */
package com.solralor.shivstatus;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;

public class Save_wallpaper extends AppCompatActivity {
    /**
     * Filled and reused by GetScreenWidthHeight; null until that method first runs.
     */
    public DisplayMetrics displayMetrics ;


    public FrameLayout adContainer;
    public ImageView topFrameImage;
    public AdView adView;
    /**
     * Tappable rows from save_aswall, wired at the end of onCreate to the share, set-wallpaper and
     * attach-data listeners.
     */
    public LinearLayout shareLayout,setWallLayout,setDpLayout;
    /**
     * Path from the "mywallpaper" extra; wallpaperFile wraps it, and every action reads that file,
     * so both are set in onCreate before any click can fire.
     */
    public String wallpaperPath;
    public File wallpaperFile;
    /**
     * Screen size in pixels, zero until GetScreenWidthHeight runs; setwalls scales the bitmap to
     * exactly these values.
     */
    public int screenWidth, screenHeight;


    public View.OnClickListener shareClickListener,
    setWallClickListener,
    setDpClickListener;

    /**
     * Interstitial shown after a wallpaper is set; it is null while none is loaded or once one has
     * been shown, which is what onResume and showFullpageAD test.
     */
    public InterstitialAd mInterstitialAd3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.save_aswall);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        adContainer = findViewById(R.id.ad_view_container);
        // Needs adContainer, so the lookup above must come first.
        showBannerad();


        wallpaperPath = getIntent().getStringExtra("mywallpaper");
        // The extra must be present: the File constructor throws NullPointerException on a null
        // path.
        wallpaperFile = new File(wallpaperPath);

        shareLayout = findViewById(R.id.ll_share);
        setWallLayout = findViewById(R.id.ll_setWall);
        setDpLayout = findViewById(R.id.ll_setDp);

        topFrameImage = findViewById(R.id.iv_topFrame);



        // A missing file leaves the preview empty; a file that exists but fails to decode gives a
        // null bitmap, which also shows nothing.
        if(wallpaperFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
            topFrameImage.setImageBitmap(bitmap);
        }

        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /// share

       /**begin code for sharing image*/
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" +"Lord Shiva Status, Ringtones,Wallpapers :\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                // setFlags replaces any earlier flags; the read grant lets the receiving app open
                // the content URI added below.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The authority must match the provider declared for this package, and
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                Uri bmpUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".fileProvider", wallpaperFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(shareIntent);
                /**end code for sharing image*/

            }
        };
        setWallClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //// set as wallpaper
                setwalls();
            }
        };
        setDpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //// set as dp in whatsapp
                notifyMediaScanner(Save_wallpaper.this);
                // Both branches build the same ATTACH_DATA intent; only the URI differs: from
                // Android 7 a FileProvider content URI with a read grant, before that a plain file
                // URI with no grant flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri bmpUri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".fileProvider", wallpaperFile);

                    intent.setDataAndType(bmpUri, "image/jpg");
                    intent.putExtra("mimeType", "image/jpg");
                    // Limits the intent to a single package; if that package is not installed no
                    // activity matches, and startActivity throws ActivityNotFoundException, which
                    // is caught below.
                    intent.setPackage("com.whatsapp");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                } else {

                    final Uri imageUri = Uri.fromFile(wallpaperFile);

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/jpg");
                    intent.putExtra("mimeType", "image/jpg");
                    intent.setPackage("com.whatsapp");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        shareLayout.setOnClickListener(shareClickListener);
        setWallLayout.setOnClickListener(setWallClickListener);
        setDpLayout.setOnClickListener(setDpClickListener);

    }

    /**
     * Static, but it reads the given activity's wallpaperFile, so it may only run after onCreate
     * has set that field.
     */
    public static void notifyMediaScanner(Save_wallpaper activity) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(activity.wallpaperFile));
        activity.sendBroadcast(mediaScanIntent);
    }



    /**
     * Builds the banner in code: it initializes the SDK, adds the view to adContainer, sizes an
     * anchored adaptive banner to the current screenWidthDp and loads it. The listener then hides
     * the view on failure and shows it on load.
     */
    public void showBannerad() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ads2));
        adContainer.addView(adView);
        // Request an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Initiate a generic request to load it with an ad.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Set an AdListener on the AdView to listen for lifecycle events.
        adView.setAdListener(new AdListener() {


            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
            }


            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    /**
     * Reads the default display's metrics into screenWidth and screenHeight in pixels, so the
     * values follow the current orientation.
     */
    public void GetScreenWidthHeight() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }


    /**
     * Loads asynchronously, and the field is set only when a callback arrives; a show attempted
     * before then finds it null and goes straight to the toast.
     */
    public void loadFullpageAdThree() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.fullpage_adslist), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd3 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd3 = null;
                    }
                });
    }

    /**
     * Both the back key and the toolbar Up arrow end here, closing the activity without showing
     * any ad.
     */
    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu appear.
        return true;

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and is routed through
            // the same back path.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDestroy() {
        // Releases the banner before the activity goes away; adView is null only if showBannerad
        // never assigned it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Loads whenever no interstitial is held: on the first resume, and on each return after
        // one was shown and cleared.
        if (mInterstitialAd3 == null){
            loadFullpageAdThree();
        }

        super.onResume();
    }


    public void setwalls() {

        // Refreshes the screen size first so the scale below uses the current orientation.
        GetScreenWidthHeight();

        Bitmap bitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
        // A missing or undecodable file leaves nothing to set.
        if (bitmap == null) {
            return;
        }

        // Stretches the image to the exact screen size without keeping its aspect ratio and
        // without filtering. For example, a 1000×1000 image on a 1080×2340 screen is scaled ×1.08
        // across and ×2.34 down.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        showDialogWallp(bitmap);
    }

    /**
     * Shows a dialog with three choices: home screen, lock screen, or both. Each choice writes the
     * bitmap, then, only if that worked, shows the interstitial or the toast, then dismisses the
     * dialog. Before Android 7 there is one wallpaper, so every choice sets it.
     */
    public void showDialogWallp(final Bitmap wallpaper) {

        // Inflated with no parent because the dialog, through setView, supplies the container.
        View view = LayoutInflater.from(this).inflate(R.layout.setwallpaper_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setView(view);

        TextView textHome, textLock, textBoth;

        // Created before the listeners are set so that each listener can dismiss it.
        final AlertDialog dialog = builder.create();



        textHome = view.findViewById(R.id.Txt_sethome);
        textLock = view.findViewById(R.id.Txt_setlock);
        textBoth = view.findViewById(R.id.Txt_setboth);

        textHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // A null crop hint uses the whole bitmap, true allows backup, and
                        // FLAG_SYSTEM limits the change to the home screen.
                        wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(wallpaper);
                    }
                    showFullpageAD();
                } catch (IOException e) {
                    // A failed write is only logged, with no success toast.
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });

        textLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Same call with FLAG_LOCK, so only the lock screen changes.
                        wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        wallpaperManager.setBitmap(wallpaper);
                    }
                    showFullpageAD();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });


        textBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // On Android 7 and later the one-argument setBitmap writes both the home and
                    // lock screens, so no version check is needed here.
                    wallpaperManager.setBitmap(wallpaper);
                    showFullpageAD();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });

        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Every path ends in the same success toast: at once when no ad is held, otherwise after the
     * ad is dismissed or fails to show.
     */
    public void showFullpageAD() {
        if (mInterstitialAd3 != null) {
            mInterstitialAd3.show(Save_wallpaper.this);

            mInterstitialAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    loadFullpageAdThree();
                    // The reference was cleared when the ad showed, so a fresh ad is loaded for
                    // the next wallpaper set before the toast appears.
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    if (mInterstitialAd3 == null){
                        loadFullpageAdThree();
                    }

                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd3 = null;
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
        }
    }

}
