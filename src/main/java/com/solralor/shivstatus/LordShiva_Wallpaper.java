/*
 * Shows 66 bundled drawables one at a time, with previous and next buttons, and lets the user
 * share the shown image, set it as wallpaper, or hand it to one messaging app through an
 * attach-data intent. The position lives in currentIndex and the static imgnm field, and every
 * action resolves its bitmap from imgnm, so the two must change together. The wallpaper path runs
 * setwalls, then a bitmap scaled to the screen, then the choice dialog, then WallpaperManager,
 * then showFullpageAD. An interstitial ad is loaded in onResume when none is held, cleared once
 * shown, and reloaded after it is dismissed or fails. A banner ad is built in onCreate and
 * destroyed in onDestroy.
 */
package com.solralor.shivstatus;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LordShiva_Wallpaper extends AppCompatActivity {
    /**
     * Created and attached in showBannerad; onDestroy releases it when it is not null.
     */
    public AdView bannerAd;
    public FrameLayout adContainer;
    /**
     * Filled by GetScreenWidthHeight just before a wallpaper is scaled; screenWidth and
     * screenHeight hold the display size in pixels.
     */
    public DisplayMetrics displayMetrics;
    public int screenWidth, screenHeight;
    public ImageView shareImage;
    public ImageView wallpaperImage;
    public ImageView wallpaperPreview;
    public ImageView profileImage;
    public LinearLayout prevLayout;
    public LinearLayout nextLayout;
    /**
     * Stays within 0 to imageResIds.length - 1, because the next and previous listeners check the
     * bounds before stepping.
     */
    public int currentIndex = 0;

    /**
     * Entry i is what the preview shows, while imageNames[i] drives share, save and wallpaper, so
     * both arrays must keep the same length and order or the action would use a different image
     * from the one on screen.
     */
    public int[] imageResIds = {
            R.drawable.shiv1,R.drawable.shiv2,R.drawable.shiv3,R.drawable.shiv4,R.drawable.shiv5,R.drawable.shiv6,R.drawable.shiv7,
            R.drawable.shiv8,R.drawable.shiv9,R.drawable.shiv10,R.drawable.shiv11,R.drawable.shiv12,R.drawable.shiv13,R.drawable.shiv14,
            R.drawable.shiv15,R.drawable.shiv16,R.drawable.shiv17,R.drawable.shiv18,R.drawable.shiv19,R.drawable.shiv20,R.drawable.shiv21,
            R.drawable.shiv22,R.drawable.shiv23,R.drawable.shiv24,R.drawable.shiv25,R.drawable.shiv26,R.drawable.shiv27,R.drawable.shiv28,
            R.drawable.shiv29,R.drawable.shiv30,R.drawable.shiv31,R.drawable.shiv32,R.drawable.shiv33,R.drawable.shiv34,R.drawable.shiv35,
            R.drawable.shiv36,R.drawable.shiv37,R.drawable.shiv38,R.drawable.shiv39,R.drawable.shiv40,R.drawable.shiv41,R.drawable.shiv42,
            R.drawable.shiv43,R.drawable.shiv44,R.drawable.shiv45,R.drawable.shiv46,R.drawable.shiv47,R.drawable.shiv48,R.drawable.shiv49,
            R.drawable.shiv50,R.drawable.shiv51,R.drawable.shiv52,R.drawable.shiv53,R.drawable.shiv54,R.drawable.shiv55,R.drawable.shiv56,
            R.drawable.shiv57,R.drawable.shiv58,R.drawable.shiv59,R.drawable.shiv60,R.drawable.shiv61,R.drawable.shiv62,R.drawable.shiv63,
            R.drawable.shiv64,R.drawable.shiv65,R.drawable.shiv66
    };
    /**
     * Each entry must equal a drawable resource name, since getIdentifier resolves the image by
     * this string; it also becomes the saved file name, e.g. "shiv7" gives shiv7.jpg.
     */
    public String[] imageNames = {
            "shiv1","shiv2","shiv3","shiv4","shiv5","shiv6","shiv7",
            "shiv8","shiv9","shiv10","shiv11","shiv12","shiv13","shiv14",
            "shiv15","shiv16","shiv17","shiv18","shiv19","shiv20","shiv21",
            "shiv22","shiv23","shiv24","shiv25","shiv26","shiv27","shiv28",
            "shiv29","shiv30","shiv31","shiv32","shiv33","shiv34","shiv35",
            "shiv36","shiv37","shiv38","shiv39","shiv40","shiv41","shiv42",
            "shiv43","shiv44","shiv45","shiv46","shiv47","shiv48","shiv49",
            "shiv50","shiv51","shiv52","shiv53","shiv54","shiv55","shiv56",
            "shiv57","shiv58","shiv59","shiv60","shiv61","shiv62","shiv63",
            "shiv64","shiv65","shiv66"
    };
    /**
     * Static so the static getImageId can read it; it is reset in onCreate and on every navigation
     * step.
     */
    public static String imgnm = "";
    /**
     * Null means no interstitial is ready; the load callback sets it and
     * onAdShowedFullScreenContent clears it, so a shown ad is never shown again.
     */
    public InterstitialAd mInterstitialAd3;
    /**
     * Holds the MediaStore content URI from the latest share, which insertImage writes into the
     * shared image store.
     */
    public Uri shareUri;

    /**
     * The content view must be set before any findViewById, and adContainer must be found before
     * showBannerad adds the banner into it.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lordshiva_walls);

        ShivaquotesPref.getInstance();

        adContainer = findViewById(R.id.ad_view_container);
        showBannerad();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(R.string.launcher_wallpaper);

        // Check for WRITE permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Check for READ permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }

        // Check for SET_WALLPAPER permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SET_WALLPAPER}, 3);
        }

        // The permission prompts above are asynchronous, so setup goes on whatever the user
        // answers.
        nextLayout = findViewById(R.id.llNextN);
        prevLayout = findViewById(R.id.llPrevN);
        shareImage = findViewById(R.id.iv_shareimg);
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        wallpaperPreview = findViewById(R.id.iv_ShivajiWall);
        profileImage = findViewById(R.id.iv_profile);

        // Starts at index 0 (shiv1), and imgnm is set with it so that share and wallpaper work
        // before any navigation.
        wallpaperPreview.setImageResource(imageResIds[currentIndex]);

        imgnm = imageNames[currentIndex];

        // The listeners are field initializers, so they already exist when onCreate attaches them.
        nextLayout.setOnClickListener(nextListener);

        prevLayout.setOnClickListener(prevListener);

        shareImage.setOnClickListener(shareListener);

        wallpaperImage.setOnClickListener(setWallpaperListener);

        profileImage.setOnClickListener(whatsappListener);

    }

    /**
     * The banner is requested without waiting for the empty initialization callback.
     */
    public void showBannerad() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        bannerAd = new AdView(LordShiva_Wallpaper.this);
        bannerAd.setAdUnitId(getString(R.string.banner_ads2));
        adContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Adaptive anchored size is computed from the current width in dp, so the banner height
        // follows the device and orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only once an ad has loaded; on failure GONE lets the
                // container take no space.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    public View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // At the last image (index 65) a tap does nothing; there is no wrap to the start.
            if (currentIndex < imageResIds.length - 1) {
                currentIndex++;
                imgnm = imageNames[currentIndex];
                wallpaperPreview.setImageResource(imageResIds[currentIndex]);
            }
        }
    };

    public View.OnClickListener prevListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // At index 0 a tap does nothing, so the index never goes negative.
            if (currentIndex > 0) {
                currentIndex--;
                imgnm = imageNames[currentIndex];
                wallpaperPreview.setImageResource(imageResIds[currentIndex]);
            }
        }
    };

    public View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // The store link is built from the running package name, so it follows the installed
            // app id.
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            // Looks up the drawable named by imgnm; getIdentifier returns 0 when no such resource
            // exists.
            int imageResId = getResources().getIdentifier(imgnm, "drawable", getPackageName());
            // insertImage returns null when the insert fails, and Uri.parse(null) throws. The
            // catch then says so and shares nothing.
            try {
                shareUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), imageResId), null, null));
            } catch (NullPointerException ignored) {
                Toast.makeText(getApplicationContext(), "Share failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The inserted image goes out as a content URI, so the receiving app reads it from
            // MediaStore, not from this app's files.
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(share);

        }
    };

    public View.OnClickListener setWallpaperListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Delegates to setwalls, which scales the current image and opens the home, lock or
            // both dialog.
            setwalls();
        }
    };

    public View.OnClickListener whatsappListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The current image is written to a file and scanned first, so savedFile names the
            // shown image before either intent branch reads it.
            scanSavedImage(LordShiva_Wallpaper.this);
            // With an ad ready, the intent is sent only from the ad callbacks, after the ad closes
            // or fails to show; with none, it is sent at once.
            if (mInterstitialAd3 != null) {
                mInterstitialAd3.show(LordShiva_Wallpaper.this);
                mInterstitialAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The next ad is requested before the intent starts, so one may be ready
                        // when the user returns.
                        loadFullpageAdThree();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                            // Grants the target app read access to the data URI for as long as its
                            // activity runs.
                            sendlink.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The authority must match the provider declared in the manifest. The
                            // no-ad branch builds it from getPackageName(), which gives the same
                            // string only while the package is com.solralor.shivstatus.
                            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.solralor.shivstatus.fileProvider", savedFile);
                            sendlink.setDataAndType(imageUri, "image/jpg");
                            sendlink.putExtra("mimeType", "image/jpg");
                            // Restricts the intent to one package; if it is not installed,
                            // startActivity throws ActivityNotFoundException, which the catch
                            // turns into a toast.
                            sendlink.setPackage("com.whatsapp");
                            try {
                                startActivity(sendlink);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Before Android 7 a plain file URI to savedFile can be handed across
                            // apps.
                            Uri fileUri = Uri.fromFile(savedFile);
                            Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                            sendlink.setDataAndType(fileUri, "image/jpg");
                            sendlink.putExtra("mimeType", "image/jpg");
                            sendlink.setPackage("com.whatsapp");
                            try {
                                startActivity(sendlink);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, so later taps take the no-ad branch
                        // until a new ad loads.
                        mInterstitialAd3 = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Reloads only when no ad is held, so a still-valid ad is not replaced.
                        if (mInterstitialAd3 == null) {
                            loadFullpageAdThree();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                            sendlink.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.solralor.shivstatus.fileProvider", savedFile);
                            sendlink.setDataAndType(imageUri, "image/jpg");
                            sendlink.putExtra("mimeType", "image/jpg");
                            sendlink.setPackage("com.whatsapp");
                            try {
                                startActivity(sendlink);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Uri fileUri = Uri.fromFile(savedFile);
                            Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                            sendlink.setDataAndType(fileUri, "image/jpg");
                            sendlink.putExtra("mimeType", "image/jpg");
                            sendlink.setPackage("com.whatsapp");
                            try {
                                startActivity(sendlink);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                    sendlink.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", savedFile);
                    sendlink.setDataAndType(imageUri, "image/jpg");
                    sendlink.putExtra("mimeType", "image/jpg");
                    sendlink.setPackage("com.whatsapp");
                    try {
                        startActivity(sendlink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Uri fileUri = Uri.fromFile(savedFile);
                    Intent sendlink = new Intent(Intent.ACTION_ATTACH_DATA);
                    sendlink.setDataAndType(fileUri, "image/jpg");
                    sendlink.putExtra("mimeType", "image/jpg");
                    sendlink.setPackage("com.whatsapp");
                    try {
                        startActivity(sendlink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Null until saveToInternalStorage first runs; it is then reassigned on every save.
     */
    public File savedFile = null;

    /**
     * Saves first, then broadcasts a media scan of the file URI, since the broadcast needs
     * savedFile set by the save.
     */
    public static void scanSavedImage(LordShiva_Wallpaper activity) {
        activity.saveToInternalStorage();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(activity.savedFile));
        activity.sendBroadcast(intent);
    }

    /**
     * Builds a "drawable/<name>" string from imgnm and resolves it with a null type in this
     * package; the result is 0 when no drawable matches.
     */
    public static int getImageId(Context context, String str) {
        return context.getResources().getIdentifier("drawable/" + imgnm, null, context.getPackageName());
    }

    /**
     * Reads the full pixel size of the default display, e.g. 1080 by 2340, which becomes the exact
     * target size in setwalls.
     */
    public void GetScreenWidthHeight() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }


    /**
     * Loading is asynchronous: the field stays as it was until the callback sets the new ad or
     * null, and a failed load is retried on the next onResume.
     */
    public void loadFullpageAdThree() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.fullpage_adslist), adRequest,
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
     * Back press and the toolbar home button both end the activity through this method.
     */
    public void onBackClick() {
        finish();
    }

    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The banner is destroyed before super so its resources are released while the activity still
     * exists.
     */
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The home arrow finishes the activity; the return value still comes from super for every
     * item.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackClick();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each resume requests an ad when none is held, which covers returning after an ad was shown
     * and cleared.
     */
    public void onResume() {
        if (mInterstitialAd3 == null) {
            loadFullpageAdThree();
        }
        super.onResume();
    }

    public void saveToInternalStorage() {
        // The target folder is the app's private files dir plus "shivaWalls", e.g.
        // .../files/shivaWalls.
        String full_path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "shivaWalls";
        FileOutputStream stream = null;
        try {
            File path = new File(full_path);
            // mkdirs creates missing parents and does nothing when the folder already exists.
            path.mkdirs();

            // Assigned before the stream opens, so savedFile names the target path even when the
            // write below throws; saving the same image again overwrites it.
            savedFile = new File(full_path, imgnm + ".jpg");
            stream = new FileOutputStream(savedFile);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getImageId(this, imgnm));
            // JPEG at quality 100 keeps the most detail the format allows; the bitmap comes from
            // the drawable resolved through imgnm.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            // Errors are only printed; callers go on with whatever file is at savedFile.
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sets the shown image, scaled to the screen, through the home / lock / both dialog.
     */
    public void setwalls() {
        // Metrics are refreshed on each call, so the scale follows the current display size,
        // including after rotation.
        GetScreenWidthHeight();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getImageId(this, imgnm));
        // Stretches to exactly the screen size without keeping the aspect ratio, and with filter
        // false; e.g. 720 by 1280 into 1080 by 2340 scales width by 1.5 and height by about 1.83.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);
        showDialogWallp(scaledBitmap);
    }

    /**
     * Before Android 7 there is one wallpaper, so every choice sets it. The ad or the success
     * toast follows only a write that worked.
     */
    public void showDialogWallp(final Bitmap bitmap) {

        // Inflated with no parent because AlertDialog supplies the container once the view is set
        // on the builder.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.setwallpaper_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        TextView mTxtHome = dialogView.findViewById(R.id.Txt_sethome);
        TextView mTxtLock = dialogView.findViewById(R.id.Txt_setlock);
        TextView mTxtBoth = dialogView.findViewById(R.id.Txt_setboth);

        mTxtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // FLAG_SYSTEM targets the home screen only; the null crop hint uses the
                        // whole bitmap, and true allows backup.
                        wallpaperManager.setBitmap(bitmap,null,true,WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    // Reached only when setBitmap did not throw; the dialog is dismissed on both
                    // outcomes.
                    showFullpageAD();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        mTxtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // FLAG_LOCK targets the lock screen only.
                        wallpaperManager.setBitmap(bitmap,null,true,WallpaperManager.FLAG_LOCK);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    showFullpageAD();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        mTxtBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // The flagless setBitmap sets both the home and lock wallpaper on Android 7
                    // and later, and the single wallpaper before it.
                    wallpaperManager.setBitmap(bitmap);
                    showFullpageAD();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The success toast shows on every path: after the ad closes, after it fails to show, or at
     * once when no ad is ready.
     */
    public void showFullpageAD() {
        if (mInterstitialAd3 != null) {
            mInterstitialAd3.show(this);
            mInterstitialAd3.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A new ad is requested right after dismissal so that the next wallpaper set
                    // can show one.
                    loadFullpageAdThree();
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mInterstitialAd3 = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Reloads only when no ad is held, so a still-valid ad object is not replaced.
                    if (mInterstitialAd3 == null) {
                        loadFullpageAdThree();
                    }
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
        }
    }
}
