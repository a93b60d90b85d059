/*
 * Shows a status text as a movable text sticker over a background picture that the user can pick,
 * drag, scale, rotate and fade, and lets the user recolor, copy or share the text and save or
 * share the composed picture. onCreate reads the text from the launching intent, builds the
 * sticker and the thumbnail strip, and measures the two sliding panels once to build their show
 * animators. Saving runs Save_wallpaper inside ProgressTask, which captures captureLayout through
 * saveFrameLayout, writes the resulting croppedBitmap into the media store and opens
 * Save_wallpaper; sharing captures synchronously through Share_wall.
 */
package com.solralor.shivstatus;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.almight.hrtext.customimg.StickerView;
import com.almight.hrtext.customimg.TextSticker;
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
import com.solralor.colchanger.ColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.FutureTask;

public class SetShiva_Status extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static so that SetShiva_Status$10 and the other listeners can redraw it without an activity
     * reference; it holds the single TextSticker and is locked while the layout is captured.
     */
    public static StickerView mStickerView;
    public ImageView topImageView;
    public TextSticker textSticker;
    /**
     * Set by saveFrameLayout when it reaches the crop; Save_wallpaper and Share_wall then
     * re-encode this bitmap as JPEG into the media store, so the capture must run before them.
     */
    public Bitmap croppedBitmap;
    public LinearLayout mFilterView1;
    /**
     * Transform applied to topImageView. For a drag, and for a pinch whose fingers are over 10 px
     * apart, onTouch resets it to savedMatrix before applying the total change since the gesture
     * began.
     */
    public Matrix imageMatrix = new Matrix();
    public Matrix rotatedMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken when the first finger goes down or when a second finger lands
     * more than 10 px from the first.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Gesture state for onTouch: 0 no gesture, 1 one-finger drag, 2 two-finger scale and rotate.
     */
    public int touchMode = 0; // NONE
    /**
     * Sliding panel holding the background thumbnails; it is GONE when closed, and its height is
     * driven by the sticker animators.
     */
    public TransBackColor stickerPopup = null;
    /**
     * Sliding panel holding alphaSeekBar, handled the same way by the alpha animators.
     */
    public TransBackColor alphaPopup = null;
    public ShivaquotesPref prefs;
    public Toolbar toolbar;
    public AdView bannerAd;
    public FrameLayout adContainer;
    public int selectedBgIndex;
    public RelativeLayout captureLayout;
    public PointF startPoint = new PointF();
    /**
     * Midpoint of the two fingers when the pinch began; the scale is applied around this point.
     */
    public PointF midPoint = new PointF();
    /**
     * Finger spacing at the second pointer down; each move divides the new spacing by it, so
     * starting at 100 px and spreading to 150 px scales by 1.5.
     */
    public float oldDist = 1f;
    /**
     * Angle in degrees of the finger pair at the second pointer down; the rotation applied is the
     * current angle minus this.
     */
    public float oldRotation = 0.0f;
    public static float newRot;
    public static float scale;
    /**
     * Show animators that grow a panel from 0 to its measured height; they are built in the
     * one-shot pre-draw listeners of onCreate, so they are null until the first frame is about to
     * be drawn.
     */
    public ValueAnimator stickerShowAnimator;
    public ValueAnimator alphaShowAnimator;
    public File photoFile;
    public static final String TEMP_PHOTO_FILE_NAME = "shivst_photo.jpg";
    public String statusText;
    public static int shColor;
    public LinearLayout changeBackLayout, shareWallLayout, copyTextLayout, textColorLayout;
    public LinearLayout shareTextLayout, alphaLayout;
    public ProgressBar progressBar;
    /**
     * Pointer positions recorded at the second pointer down and cleared on ACTION_DOWN and
     * ACTION_POINTER_UP; onTouch rotates only while it is set and exactly two pointers are down.
     */
    public float[] pointerCoords = null;
    public static int id = 1;
    public int thumbCount = 0;
    public File ringsDir;
    public SeekBar alphaSeekBar;
    public static int lock_FLAG = 0, Eff_FLAG;
    public static int tvColor;
    public int maxAlpha = 255;
    /**
     * Closes the thumbnail panel if open, then toggles the alpha panel: from GONE it is made
     * VISIBLE and grows from height 0 with alphaShowAnimator, and from VISIBLE it shrinks through
     * hideAlphaPanel.
     */
    public View.OnClickListener alphaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == View.VISIBLE) {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == ViewGroup.GONE) {
                alphaPopup.setVisibility(ViewGroup.VISIBLE);
                alphaShowAnimator.start();
            } else if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
        }
    };
    /**
     * Toggles the thumbnail panel: from GONE it opens with stickerShowAnimator, and in any other
     * state it shrinks through hideStickerPanel; then an open alpha panel is closed.
     */
    public View.OnClickListener changeBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == ViewGroup.GONE) {
                stickerPopup.setVisibility(ViewGroup.VISIBLE);
                stickerShowAnimator.start();
            } else {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
        }
    };
    /**
     * Closes any open panel and opens a color picker whose choice recolors the text sticker.
     */
    public View.OnClickListener textColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == View.VISIBLE) {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
            // The picked color goes straight to textSticker, and mStickerView is invalidated so it
            // redraws with it, the same work as SetShiva_Status$10.
            new ColorPickerDialog(SetShiva_Status.this, -1, new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    textSticker.setTextColor(color);
                    mStickerView.invalidate();

                }
            }).show();
        }
    };
    /**
     * Closes any open panel and puts statusText on the clipboard as plain text labelled "Copied
     * Text".
     */
    public View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == View.VISIBLE) {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
            ((ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("Copied Text", statusText));
        }
    };
    /**
     * Closes any open panel and sends statusText through an ACTION_SEND text intent, started
     * directly without a chooser.
     */
    public View.OnClickListener shareTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == View.VISIBLE) {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the status, a blank line, then a line naming the app with its
            // store address built from this package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, statusText + "\n\nLord Shiva Status :" + "\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    };
    /**
     * Captures the composed picture through Share_wall and sends it with a short text through a
     * chooser.
     */
    public View.OnClickListener shareWallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stickerPopup.getVisibility() == View.VISIBLE) {
                hideStickerPanel(SetShiva_Status.this);
            }
            if (alphaPopup.getVisibility() == View.VISIBLE) {
                hideAlphaPanel(SetShiva_Status.this);
            }
            // The view is locked while Share_wall captures captureLayout, and Share_wall must run
            // before the intent is built because it sets sharePath.
            mStickerView.setLocked(true);
            Share_wall();
            mStickerView.setLocked(false);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLord Shiva Status HD : \n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            try {

                // Inserts the file at sharePath as another gallery image and shares its content
                // URI. Any exception here, including one from a null insert result, opens no
                // chooser and is told with a toast.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), sharePath, "", null)));
                sendIntent.setType("image/*");
                startActivity(Intent.createChooser(sendIntent, "Share image via..."));

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Share failed.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Absolute path of the image written by Share_wall; the share-image button reads it right
     * after that call.
     */
    public String sharePath;
    public File savedWallpaperFile = null;
    /**
     * Absolute path of savedWallpaperFile, passed to the Save_wallpaper activity as the
     * "mywallpaper" extra.
     */
    public String wallpaperPath;
    /**
     * Full-size backgrounds, indexed by the tag of the tapped thumbnail: thumbnail
     * amshiv/shivtmbN.jpg shows entry N, so the asset folder must hold at most 33 entries or a
     * click throws ArrayIndexOutOfBoundsException.
     */
    public int[] backgroundIds = {
            R.drawable.shiv0, R.drawable.shiv1, R.drawable.shiv2, R.drawable.shiv3, R.drawable.shiv4, R.drawable.shiv5,
            R.drawable.shiv6, R.drawable.shiv7, R.drawable.shiv8, R.drawable.shiv9, R.drawable.shiv10, R.drawable.shiv11,
            R.drawable.shiv12, R.drawable.shiv13, R.drawable.shiv14, R.drawable.shiv15, R.drawable.shiv16, R.drawable.shiv17,
            R.drawable.shiv18, R.drawable.shiv19, R.drawable.shiv20, R.drawable.shiv21, R.drawable.shiv22, R.drawable.shiv23,
            R.drawable.shiv24, R.drawable.shiv25, R.drawable.shiv26, R.drawable.shiv27, R.drawable.shiv28, R.drawable.shiv29,
            R.drawable.shiv30, R.drawable.shiv31, R.drawable.shiv32
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_shiva_status);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = ShivaquotesPref.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        // Called after adContainer is found, because showBannerad adds the banner into it.
        showBannerad();
        Intent intent = getIntent();
        // The activity needs extras holding a "shivstatus" string; getExtras returns null when the
        // intent carries no extras, and the next lookup then throws.
        Bundle bundle = intent.getExtras();
        statusText = bundle.getString("shivstatus");
        // Folder for the temporary share image inside private storage; mkdir creates only this
        // last level, which is enough since getFilesDir already exists.
        this.ringsDir = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "_nMahadevRings");
        if (!this.ringsDir.exists()) {
            this.ringsDir.mkdir();
        }
        this.photoFile = new File(this.ringsDir, TEMP_PHOTO_FILE_NAME);
        topImageView = findViewById(R.id.topFrame);
        mFilterView1 = findViewById(R.id.filters_sticker);
        mStickerView = findViewById(R.id.sticker_view);
        stickerPopup = findViewById(R.id.popup_sticker);
        alphaPopup = findViewById(R.id._popup_alpha);
        alphaSeekBar = findViewById(R.id.seek_alpha);
        changeBackLayout = findViewById(R.id.ll_chnageback);
        textColorLayout = findViewById(R.id.ll_textCol);
        copyTextLayout = findViewById(R.id.ll_tvCopy);
        shareTextLayout = findViewById(R.id.ll_ShareText);
        shareWallLayout = findViewById(R.id.ll_ShareWall);
        alphaLayout = findViewById(R.id.ll_chnagealpha);
        progressBar = findViewById(R.id.progressBar1);
        captureLayout = findViewById(R.id.RelativeLayout1);

        topImageView.setImageResource(R.drawable.shiv1);
        GradientDrawable ovalShape = new GradientDrawable();
        ovalShape.setShape(GradientDrawable.OVAL);
        ovalShape.setColor(Color.BLACK);

        // Unlocked so the user can move and resize the text sticker; it is locked only during
        // captures.
        mStickerView.setLocked(false);
        // The sticker starts black, centered, on a transparent backing drawable, and resizeText
        // runs after setText so the sizing sees the final text.
        textSticker = new TextSticker(SetShiva_Status.this);
        tvColor = Color.BLACK;
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_backg));
        textSticker.setText(statusText);
        textSticker.setTextColor(tvColor);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        mStickerView.addSticker(textSticker);

        try {
            // If listing the asset folder fails, thumbCount stays 0 and the strip stays empty.
            thumbCount = getAssets().list("amshiv").length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds thumbnail i from amshiv/shivtmb<i>.jpg, so the folder's entries are expected to
        // be shivtmb0.jpg upward with no gaps.
        for (int i = 0; i < thumbCount; i++) {
            final ImageView view = new ImageView(SetShiva_Status.this);
            String path = "amshiv/shivtmb" + i + ".jpg";
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                // When opening or reading the asset throws IOException, bitmap stays null and the
                // thumbnail is still added, blank but clickable.
                inputStream = getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The tag is an Integer; the listener turns it back into the index with toString and
            // parseInt.
            view.setTag(i);
            view.setImageBitmap(bitmap);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // Same as SetShiva_Status$15: decode backgroundIds at the tag's index, show
                    // it, remember the index, and close the panel at once without animating.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[Integer.parseInt(view.getTag().toString())]);
                    topImageView.setImageBitmap(bitmap);
                    selectedBgIndex = Integer.parseInt(view.getTag().toString());
                    stickerPopup.setVisibility(View.GONE);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen._ic_sizet),
                    getResources().getDimensionPixelSize(R.dimen._ic_sizet)
            );
            view.setLayoutParams(layoutParams);
            mFilterView1.addView(view);
        }

        // Runs once, just before the first draw when the panel has been laid out: it hides the
        // panel and builds the show animator from its natural height.
        stickerPopup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first keeps this from running on every later frame, which would
                // hide the panel and rebuild the animator each time.
                stickerPopup.getViewTreeObserver().removeOnPreDrawListener(this);
                stickerPopup.setVisibility(ViewGroup.GONE);
                // UNSPECIFIED in both directions lets the panel report its full wanted size
                // regardless of its current space, so the animator opens it to its content height.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                stickerPopup.measure(widthSpec, heightSpec);

                stickerShowAnimator = createStickerAnimator(0, stickerPopup.getMeasuredHeight());
                return true;
            }
        });
        alphaPopup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                alphaPopup.getViewTreeObserver().removeOnPreDrawListener(this);
                alphaPopup.setVisibility(ViewGroup.GONE);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                alphaPopup.measure(widthSpec, heightSpec);

                alphaShowAnimator = createAlphaAnimator(0, alphaPopup.getMeasuredHeight());
                return true;
            }
        });

        // Progress 0..255 maps to alpha 255..0: progress 55 gives alpha 200, and 255 makes the
        // background fully transparent.
        alphaSeekBar.setMax(maxAlpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                progress = progressValue;
                topImageView.setAlpha(maxAlpha - progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alphaSeekBar.setProgress(progress);
            }
        });
        changeBackLayout.setOnClickListener(changeBackClickListener);
        textColorLayout.setOnClickListener(textColorClickListener);
        copyTextLayout.setOnClickListener(copyClickListener);
        shareTextLayout.setOnClickListener(shareTextClickListener);
        shareWallLayout.setOnClickListener(shareWallClickListener);
        alphaLayout.setOnClickListener(alphaClickListener);
        // One finger drags the background, two scale and rotate it (onTouch).
        topImageView.setOnTouchListener(this);

    }

    /**
     * Initializes the Mobile Ads SDK and shows an adaptive banner inside adContainer; the banner
     * is made visible when an ad loads and removed from layout when loading fails.
     */
    public void showBannerad() {

        MobileAds.initialize(SetShiva_Status.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        bannerAd = new AdView(this);

        bannerAd.setAdUnitId(getString(R.string.banner_ads1));

        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner width follows the screen width in dp for the current orientation, and the
        // size is set before loadAd, as an AdView requires.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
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

    /**
     * Returns an unstarted animator whose every frame writes the animated integer into
     * stickerPopup's layout height; 0 to h opens the panel and h to 0 closes it.
     */
    public final ValueAnimator createStickerAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = stickerPopup.getLayoutParams();
                layoutParams.height = value;
                stickerPopup.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public final ValueAnimator createAlphaAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = alphaPopup.getLayoutParams();
                layoutParams.height = value;
                alphaPopup.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Static helper taking the activity explicitly so anonymous listeners can call it; it shrinks
     * the panel from its current on-screen height, say 240 px, to 0, and marks it GONE only when
     * the animation ends.
     */
    public static void hideStickerPanel(final SetShiva_Status s) {
        ValueAnimator hideAnimator = s.createStickerAnimator(s.stickerPopup.getHeight(), 0);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Until here the panel stays VISIBLE at a shrinking height, so a click during the
                // animation still sees it as open.
                s.stickerPopup.setVisibility(ViewGroup.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    /**
     * Same shrinking and hiding as hideStickerPanel, applied to alphaPopup.
     */
    public static void hideAlphaPanel(final SetShiva_Status s) {
        ValueAnimator hideAnimator = s.createAlphaAnimator(s.alphaPopup.getHeight(), 0);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                s.alphaPopup.setVisibility(ViewGroup.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    /**
     * Saves the composed picture off the main thread, but for the capture; onPreExecute and
     * onPostExecute run on the main thread around it.
     */
    public class ProgressTask extends AsyncTask<Fragment, Void, Fragment> {
        public ProgressTask(Context context) {
            context.getApplicationContext();
        }

        /**
         * Runs on the main thread after Save_wallpaper returns: hides the progress bar, unlocks
         * the sticker view, and opens Save_wallpaper with the saved path, after an interstitial if
         * one is loaded.
         */
        @Override
        public void onPostExecute(Fragment result) {
            progressBar.setVisibility(View.GONE);
            mStickerView.setLocked(false);
            Toast.makeText(getApplicationContext(), "Saved successfully!", Toast.LENGTH_LONG).show();
            final Intent intent = new Intent(getApplicationContext(), Save_wallpaper.class);
            intent.putExtra("mywallpaper", wallpaperPath);
            // When prefs holds no interstitial the next screen opens at once; otherwise it opens
            // after the ad is dismissed or fails to show.
            if (prefs.mInterstitialAd2 != null) {
                prefs.mInterstitialAd2.show(SetShiva_Status.this);
                prefs.mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed ad is used up, so the next one is requested before moving
                        // on.
                        prefs.loadFullpageAdTwo();
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (prefs.mInterstitialAd2 == null) {
                            prefs.loadFullpageAdTwo();
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference once shown keeps the same ad from being shown
                        // again.
                        prefs.mInterstitialAd2 = null;
                    }
                });
            } else {
                startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public Fragment doInBackground(Fragment... params) {
            Save_wallpaper();
            return null;
        }
    }

    /**
     * Runs on ProgressTask's worker thread: captures the layout into a private file under
     * ShivStatus_AD, inserts a media store image entry and writes croppedBitmap into it as JPEG;
     * wallpaperPath ends up pointing at the private file.
     */
    public void Save_wallpaper() {
        String path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "ShivStatus_AD";
        File outDir = new File(path);
        outDir.mkdirs();
        // The name takes a random number from 0 to 9999, so two saves can draw the same name, and
        // the second then writes over the first file.
        String fileName = "status-" + new Random().nextInt(10000) + ".jpg";
        savedWallpaperFile = new File(outDir, fileName);
        // The layout may be drawn only on the main thread: this worker waits for the capture.
        FutureTask<Void> capture = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                saveFrameLayout(captureLayout, savedWallpaperFile.getAbsolutePath());
            }
        }, null);
        // Until get returns, croppedBitmap and the file are not ready; a capture failure is only
        // printed and the steps below still run.
        runOnUiThread(capture);
        try {
            capture.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Describes the new gallery entry; SIZE reads the private file just written, and BUCKET_ID
        // is the hash of the lower-cased parent folder path.
        ContentValues values = new ContentValues();
        String title = "ShivStatus_AD";
        String description = "App Image";
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DATE_ADDED,
                System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE,
                "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        File f = savedWallpaperFile.getParentFile();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                f.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                f.getName().toLowerCase());
        values.put(MediaStore.Images.Media.SIZE, savedWallpaperFile.length());

        // The entry is inserted first, and its content is then written through the returned Uri.
        final Uri uri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        wallpaperPath = savedWallpaperFile.getAbsolutePath();

        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Main-thread counterpart of Save_wallpaper used for sharing: captures into the fixed
     * temporary file in ringsDir, replacing the previous one, adds a gallery entry holding
     * croppedBitmap as JPEG, and records the file path in sharePath.
     */
    public void Share_wall() {
        this.photoFile = new File(this.ringsDir, TEMP_PHOTO_FILE_NAME);
        saveFrameLayout(captureLayout, this.photoFile.getAbsolutePath());
        ContentValues values = new ContentValues();
        String title = "ShivStatus";
        String display = "shivst_photo.jpg";
        String description = "App Image";
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, display);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        File f = this.photoFile.getParentFile();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, f.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, f.getName().toLowerCase());
        values.put(MediaStore.Images.Media.SIZE, this.photoFile.length());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        sharePath = this.photoFile.getAbsolutePath();
        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the temporary share image before leaving; on a missing file delete just returns
     * false.
     */
    public void onBackClick() {
        photoFile.delete();
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu into the toolbar rather than into the passed Menu.
        toolbar.inflateMenu(R.menu.menu_save);
        return true;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the save item are checked separately, and true is returned for every item.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id._save) {
            // The sticker view is locked while the background task captures the layout, until
            // onPostExecute.
            mStickerView.setLocked(true);
            new ProgressTask(getApplicationContext())
                    .execute(new Fragment[0]);
        }
        return true;
    }

    /**
     * Draws the layout through its drawing cache, crops the transparent border, keeps the result
     * in croppedBitmap and writes it as PNG to location; exceptions while writing are swallowed,
     * and the cache is torn down and the snapshot recycled afterwards.
     */
    public void saveFrameLayout(RelativeLayout layout, String location) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bm = layout.getDrawingCache();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(location);
            // Transparent margins of the snapshot are trimmed, so the saved picture is only as
            // large as what was drawn.
            croppedBitmap = cropBitmapToBoundingBox(bm, Color.TRANSPARENT);
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
        } finally {
            layout.destroyDrawingCache();
            bm.recycle();
        }
    }

    // Trims the rows and columns of ignoredColor around the edges of the bitmap
    public Bitmap cropBitmapToBoundingBox(Bitmap bitmap, int ignoredColor) {
        // Counts the fully ignored rows and columns on each side, then copies the inner rectangle.
        // For a 4x3 bitmap whose only colored pixel is index 6 (row 1, column 2): top 6/4=1, left
        // 2, bottom (11-6)/4=1, right 4-1-2=1, giving a 1x1 crop at (2,1). Pixels are compared as
        // exact ARGB ints; with no colored pixel all four stay 0 and the full bitmap is copied.
        int cropLeft = 0, cropTop = 0, cropRight = 0, cropBottom = 0;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pixels[] = new int[w * h];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Top: the first colored pixel in row-major order lies in the first row that is not fully
        // ignored.
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != ignoredColor) {
                cropTop = i / bitmap.getWidth();
                break;
            }
        }
        // Left: scans columns from 0 upward, each from top to bottom, and stops at the first
        // column holding a colored pixel.
        for (int i = 0; i < bitmap.getWidth(); i++) {
            boolean notFound = false;
            for (int j = i; j < pixels.length; j += bitmap.getWidth()) {
                if (pixels[j] != ignoredColor) {
                    cropLeft = j % bitmap.getWidth();
                    notFound = true;
                    break;
                }
            }
            if (notFound) {
                break;
            }
        }
        // Bottom: the last colored pixel's distance from the end, divided by the width, counts the
        // fully ignored rows below it.
        for (int i = pixels.length - 1; i >= 0; i--) {
            if (pixels[i] != ignoredColor) {
                cropBottom = (pixels.length - 1 - i) / bitmap.getWidth();
                break;
            }
        }
        // Right: starting at the last pixel, i walks back through the last row, so column i %
        // width runs from width - 1 downward, each column checked bottom to top.
        for (int i = pixels.length - 1; i >= 0; i--) {
            boolean notFound = false;
            for (int j = i; j >= 0; j -= bitmap.getWidth()) {
                if (pixels[j] != ignoredColor) {
                    cropRight = bitmap.getWidth() - 1 - (j % bitmap.getWidth());
                    notFound = true;
                    break;
                }
            }

            if (notFound) {
                break;
            }
        }
        int croppedWidth = bitmap.getWidth() - cropLeft - cropRight;
        int croppedHeight = bitmap.getHeight() - cropTop - cropBottom;
        return Bitmap.createBitmap(bitmap, cropLeft, cropTop, croppedWidth, croppedHeight);
    }

    // One finger drags the image, two fingers scale and rotate it
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // Masking keeps the action code and drops the pointer index, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match for any finger.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_POINTER_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Drag: the saved matrix plus the finger's total offset from startPoint.
                    if (touchMode == 1) {
                        imageMatrix.set(savedMatrix);
                        float x = motionEvent.getX() - startPoint.x;
                        float y = motionEvent.getY() - startPoint.y;
                        imageMatrix.postTranslate(x, y);
                    } else if (touchMode == 2) {
                        // Pinch: spacings of 10 px or less are skipped for scaling, so a tiny
                        // spacing never yields an extreme scale.
                        float newDist = (float) spacing(motionEvent);
                        if (newDist > 10.0f) {
                            imageMatrix.set(savedMatrix);
                            scale = newDist / oldDist;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // Rotation by the angle change since the pinch began, about the
                        // translation plus half the view size times the matrix's x scale, which is
                        // used for both axes.
                        if (pointerCoords != null && motionEvent.getPointerCount() == 2) {
                            newRot = calcRotation(motionEvent);
                            float r = newRot - oldRotation;
                            float[] matrixValues = new float[9];
                            imageMatrix.getValues(matrixValues);
                            float tx = matrixValues[2];
                            float ty = matrixValues[5];
                            float sx = matrixValues[0];
                            float xc = (imageView.getWidth() / 2) * sx;
                            float yc = (imageView.getHeight() / 2) * sx;
                            float px = tx + xc;
                            float py = ty + yc;
                            imageMatrix.postRotate(r, px, py);
                            rotatedMatrix.set(imageMatrix);
                        }
                    }
                }
            } else {
                // Second finger: the pinch starts only if the fingers are over 10 px apart;
                // otherwise touchMode stays 1 and the following moves keep dragging.
                oldDist = (float) spacing(motionEvent);
                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix);
                    float x = motionEvent.getX(0) + motionEvent.getX(1);
                    float y = motionEvent.getY(0) + motionEvent.getY(1);
                    midPoint.set(x / 2, y / 2);
                    touchMode = 2;
                }
                pointerCoords = new float[4];
                pointerCoords[0] = motionEvent.getX(0);
                pointerCoords[1] = motionEvent.getX(1);
                pointerCoords[2] = motionEvent.getY(0);
                pointerCoords[3] = motionEvent.getY(1);
                oldRotation = calcRotation(motionEvent);
            }
        } else {
            // First finger: snapshot the matrix, remember where it touched, and end any rotation.
            savedMatrix.set(imageMatrix);
            startPoint.set(motionEvent.getX(), motionEvent.getY());
            touchMode = 1;
            pointerCoords = null;
        }
        // Lifting one of several fingers ends the gesture; the remaining finger does nothing until
        // a new ACTION_DOWN.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            touchMode = 0;
            pointerCoords = null;
        }
        // The matrix is applied after every event, and returning true keeps the gesture's
        // following events coming here.
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Distance in pixels between pointers 0 and 1; the event must hold at least two pointers.
     */
    public final double spacing(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in -180..180: pointer 0 at
     * (100,200) and pointer 1 at (100,100) give atan2(100, 0) = 90.
     */
    public final float calcRotation(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Scales so the longer side equals i and keeps the aspect ratio: 1000x500 with i=400 gives
     * 400x200, 500x1000 gives 200x400, and a square takes the else branch and becomes i by i.
     */
    public Bitmap getResizedBitmap(Bitmap image, int i) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = i;
            height = (int) (width / bitmapRatio);
        } else {
            height = i;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
