/*
 * Shows one stored quote at a time over a chosen picture, lets the user page through quotes,
 * resize the text and picture, cycle fonts, and share the result as text or as a rendered image.
 * onCreate reads a 1-based quote number from the launching intent, decrypts that entry of a
 * string-array resource into quoteText through DecryptData, and fills a row of thumbnails from
 * assets. The paging listeners reuse DecryptData on the shared currentIndex, and at fixed index
 * values show an interstitial held by the ShivaquotesPref instance, gated by its timer flag. Image
 * sharing first renders quoteCard through saveFrameLayout, which crops white borders into
 * croppedBitmap, and then Save_wallpaper or Share_wall writes that bitmap to MediaStore before an
 * intent is sent.
 */
package com.solralor.shivstatus;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Quotes extends AppCompatActivity {

  /**
   * Receives one thumbnail ImageView per image found in the assets folder during onCreate.
   */
  public LinearLayout mFilterView1;
  /**
   * Rebuilt on every DecryptData call, so it only ever holds the instance from the latest
   * decryption.
   */
  public Cipher cipher;
  public byte[] decryptedBytes;
  public File shareFile;
  public ImageView shivaImageView;
  public LinearLayout nextLayout, prevLayout;

  public AdView adView;
  public FrameLayout adContainer;
  /**
   * Last Base64 input given to DecryptData, kept whether or not decryption succeeds.
   */
  public String encryptedData;
  public String decryptedText;
  /**
   * Opened in onCreate by animating its height from 0 up to its measured height.
   */
  public TransBackColor popupSticker = null;
  /**
   * Drawable resources indexed by a thumbnail's tag, so tag i shows this array's entry i; a tag of
   * 30 or more has no entry here.
   */
  public int[] imageIds = {
    R.drawable.shiva0, R.drawable.shiva1,  R.drawable.shiva2, R.drawable.shiva3, R.drawable.shiva4, R.drawable.shiva5, R.drawable.shiva6, R.drawable.shiva7,
     R.drawable.shiva8, R.drawable.shiva9,
     R.drawable.shiva10, R.drawable.shiva11, R.drawable.shiva12, R.drawable.shiva13, R.drawable.shiva14, R.drawable.shiva15, R.drawable.shiva16, R.drawable.shiva17,
     R.drawable.shiva18, R.drawable.shiva19, R.drawable.shiva20, R.drawable.shiva21, R.drawable.shiva22, R.drawable.shiva23, R.drawable.shiva24,
     R.drawable.shiva25, R.drawable.shiva26, R.drawable.shiva27, R.drawable.shiva28, R.drawable.shiva29
  };


  /**
   * Tag of the thumbnail tapped last.
   */
  public int selectedIndex;
  public Typeface typeface;
  public ImageView shareView, setDpView, shareImageView;
  public CardView quoteCard;
  public TextView quoteTextView;
  public String[] quoteArray;
  /**
   * 1-based quote number; the array entry read is always currentIndex - 1.
   */
  public int currentIndex = 0;
  /**
   * Set only by a successful DecryptData, so a failed decryption leaves the previous quote on
   * screen.
   */
  public String quoteText = "";
  /**
   * Both sizes are in pixels, as returned by TextView.getTextSize.
   */
  public float newTextSize = 0;
  public float oldTextSize = 0;
  /**
   * Stays 0 if listing the asset folder throws, in which case no thumbnails are added.
   */
  public int imageCount = 0;
  /**
   * Written by Share_wall and read by shareImageListener, so Share_wall has to run first.
   */
  public String sharedImagePath;
  public ImageView zoomInView, zoomOutView;

  public ValueAnimator animator;

  /**
   * When true, Save_wallpaper shows one confirmation toast and resets it to false.
   */
  public boolean showSavedToast = false;

  /**
   * Set by Save_wallpaper; saveAndScan and whatsappListener read it, so a save must come before
   * either.
   */
  public File wallpaperFile = null;
  /**
   * Cycles 0, 1, 2 and back to 0 in onOptionsItemSelected, one font per value.
   */
  public int fontIndex = 0;

  /**
   * Produced by saveFrameLayout and then written to MediaStore by Save_wallpaper and Share_wall.
   */
  public Bitmap croppedBitmap;

  /**
   * A fixed name means each image share overwrites the same file in internal storage.
   */
  public static final String TEMP_PHOTO_FILE_NAME = "kniti_photo.jpg";

  /**
   * Layout size of the picture before the latest zoom step.
   */
  public int savedWidth = 0;
  public int savedHeight= 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create__quote);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    // Must be assigned before any listener runs, since the paging and attach listeners read the
    // interstitial and timer flag from it.
    prefs = ShivaquotesPref.getInstance();
    adContainer = findViewById(R.id.ad_view_container);
    // adContainer has to be found first because showBannerad adds the AdView to it.
    showBannerad();



    Intent intent = getIntent();
    intent.getExtras().getString("shivstatus");
    // The extra arrives as a string and is parsed as an int; a missing or non-numeric value throws
    // here and ends onCreate.
    String selectedQuoteID = intent.getExtras().getString("gquotes");
    currentIndex = Integer.parseInt(selectedQuoteID);



    typeface = Typeface.createFromAsset(getAssets(), "fonts/boldradkalam.ttf");

    prevLayout = findViewById(R.id.llPrevN);
    nextLayout = findViewById(R.id.llNextN);
    popupSticker = findViewById(R.id.popup_sticker);
    mFilterView1 = findViewById(R.id.filters_sticker);


    quoteTextView = findViewById(R.id.tvStoryText);

    shareImageView = findViewById(R.id.ivShareimg);
    setDpView = findViewById(R.id.ivSetdp);
    shareView = findViewById(R.id.ivShare);
    quoteCard = findViewById(R.id.card_viewquote);
    shivaImageView = findViewById(R.id.iv_shiva);
    zoomOutView = findViewById(R.id.ivZoomout);
    zoomInView= findViewById(R.id.ivZoomIn);
    quoteArray = getResources().getStringArray(R.array.shivastatus);
    try {
      // An extra of "1" reads quoteArray[0]; any decryption exception is swallowed and quoteText
      // keeps its earlier value.
      DecryptData("2quAz1wbmitr1zUfFrl+5A==", ""+quoteArray[currentIndex - 1]);
    } catch (Exception ignored) {
    }

    quoteTextView.setText(quoteText);
    quoteTextView.setTypeface(typeface);


    try {
      // Only the count of entries is kept; the file names are rebuilt from the index below.
      imageCount = getAssets().list("shivast").length;
    } catch (Exception e) {

      e.printStackTrace();
    }

    for (int i = 0; i < imageCount; i++) {
      ImageView imageView = new ImageView(this);
      // Paths come from the loop index, so the assets must be named shiva0.png, shiva1.png and on
      // without gaps.
      String imagePath = "shivast/" + "shiva" + i + ".png";

      Bitmap bitmap = null;

      AssetManager assetManager = getAssets();

      InputStream istr = null;


      try {
        istr = assetManager.open(imagePath);
        // If opening or decoding fails, bitmap stays null and the thumbnail shows nothing but
        // still reacts to taps.
        bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // The tag carries the index into imageIds for the click handler.
      imageView.setTag(i);
      imageView.setImageBitmap(bitmap);

      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The large picture comes from the drawable resource with the same index, not from the
          // asset thumbnail.
          Bitmap initialBitmap = BitmapFactory.decodeResource(getResources(), imageIds[(int) imageView.getTag()]);
          shivaImageView.setImageBitmap(initialBitmap);
          selectedIndex = (int) imageView.getTag();
        }
      });

      // Each thumbnail is a square whose side is the _ic_sizet dimension.
      imageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen._ic_sizet),
              getResources().getDimensionPixelSize(R.dimen._ic_sizet)));

      mFilterView1.addView(imageView);
    }


    // Runs once just before the first draw, when the view is attached and can be measured.
    popupSticker.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removed right away so the animation is not restarted on every later frame.
        popupSticker.getViewTreeObserver().removeOnPreDrawListener(this);
        // UNSPECIFIED specs let the view report its full natural height, which becomes the
        // animation's end value.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupSticker.measure(widthMeasureSpec, heightMeasureSpec);
        animator = ValueAnimator.ofInt(0, popupSticker.getMeasuredHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (Integer) valueAnimator.getAnimatedValue();
            // Writing the animated value into the layout params each frame grows the view from 0
            // to full height.
            ViewGroup.LayoutParams layoutParams = popupSticker.getLayoutParams();
            layoutParams.height = value;
            popupSticker.setLayoutParams(layoutParams);
          }
        });
        animator.start();
        // Returning true lets the current frame draw.
        return true;
      }
    });


    // The listener fields are instance initializers, so they already exist when onCreate wires
    // them here.
    shareView.setOnClickListener(shareTextListener);
    prevLayout.setOnClickListener(prevListener);
    nextLayout.setOnClickListener(nextListener);
    zoomInView.setOnClickListener(zoomInListener);
    zoomOutView.setOnClickListener(zoomOutListener);
    shareImageView.setOnClickListener(shareImageListener);
    setDpView.setOnClickListener(whatsappListener);
  }



  public void showBannerad() {
    // Initialization runs asynchronously with an empty callback; the banner request below does not
    // wait for it.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });
    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.banner_ads1));

    adContainer.addView(adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    // Anchored adaptive size based on the current screen width in dp.
    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Quotes.this,
            getResources().getConfiguration().screenWidthDp);

    // The size has to be set before loadAd, which the Mobile Ads SDK requires for an AdView.
    adView.setAdSize(adSize);
    adView.loadAd(adRequest);

    // On failure the banner is hidden so the container leaves no blank slot; on load it is shown
    // again.
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdClicked() {
      }

      @Override
      public void onAdClosed() {
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        adView.setVisibility(View.GONE);
      }

      @Override
      public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdOpened() {
      }
    });
  }




  public View.OnClickListener prevListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Stops at quote 1, the first array entry.
      if (currentIndex > 1) {
        currentIndex = currentIndex - 1;
        try {
          DecryptData("2quAz1wbmitr1zUfFrl+5A==", ""+quoteArray[currentIndex - 1]);
        } catch (Exception ignored) {
        }
        quoteTextView.setText(quoteText);
      }

      // Checkpoints for backward paging; an ad is shown only when the timer flag is the string
      // "true" and an interstitial is already loaded.
      if (currentIndex == 15 || currentIndex == 45 || currentIndex == 90) {
        if (prefs.getTimer().equals("true")) {
          if (prefs.mInterstitialAd2 != null) {
            prefs.mInterstitialAd2.show(Quotes.this);
            prefs.mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                // After dismissal a new interstitial is requested and the timer flag set to
                // "false", so checkpoints show no ads until something sets it back to "true".
                prefs.loadFullpageAdTwo();
                prefs.setTimer("false");
                prefs.time1();

              }

              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Reloads on failure only when no ad reference is held.
                if (prefs.mInterstitialAd2 == null) {
                  prefs.loadFullpageAdTwo();
                }
              }

              @Override
              public void onAdShowedFullScreenContent() {
                // Dropping the reference once shown keeps the same ad from being shown twice;
                // dismissal then loads a new one.
                prefs.mInterstitialAd2 = null;
              }
            });
          }
        }
      }


    }
  };


  /**
   * Steps forward up to 138, reading quoteArray[currentIndex - 1] like onCreate, so quote 138 is
   * the array's last entry. Interstitial checkpoints are 25, 60 and 120.
   */
  public View.OnClickListener nextListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (currentIndex < 138) {
        currentIndex = currentIndex + 1;
        try {
          DecryptData("2quAz1wbmitr1zUfFrl+5A==", ""+quoteArray[currentIndex - 1]);
        } catch (Exception ignored) {
        }
        quoteTextView.setText(quoteText);
      }

      if (currentIndex == 25 || currentIndex == 60 || currentIndex == 120) {
        // Same gating and callbacks as prevListener, only at different checkpoints.
        if (prefs.getTimer().equals("true")) {
          if (prefs.mInterstitialAd2 != null) {
            prefs.mInterstitialAd2.show(Quotes.this);
            prefs.mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                prefs.loadFullpageAdTwo();

                prefs.setTimer("false");
                prefs.time1();

              }

              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (prefs.mInterstitialAd2 == null) {
                  prefs.loadFullpageAdTwo();
                }
              }

              @Override
              public void onAdShowedFullScreenContent() {
                prefs.mInterstitialAd2 = null;
              }
            });
          }
        }
      }

    }
  };

  public View.OnClickListener zoomInListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // getTextSize is in pixels, so the cap is 100 px regardless of screen density.
      if (quoteTextView.getTextSize() < 100) {
        oldTextSize = quoteTextView.getTextSize();
        // With 40 px and scaledDensity 2, newTextSize is 42 px, pixelsToSp gives 21, and
        // setTextSize(21) in sp renders as 42 px again.
        newTextSize = oldTextSize + 2;
        quoteTextView.setTextSize(pixelsToSp(getApplicationContext(), newTextSize));
      }


      // Works on the explicit pixel size in the layout params and grows both sides by 10 px up to
      // a width of 700.
      if (shivaImageView.getLayoutParams().width < 700) {
        savedWidth = shivaImageView.getLayoutParams().width;
        savedHeight = shivaImageView.getLayoutParams().height;

        // Fresh params replace the old ones, so gravity has to be set to CENTER again on every
        // step.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(savedWidth + 10, savedHeight + 10);
        layoutParams.gravity = Gravity.CENTER;
        shivaImageView.setLayoutParams(layoutParams);
      }


    }
  };

  public View.OnClickListener zoomOutListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Shrinks by 1 px per tap down to 14 px, half the 2 px step used for zooming in.
      if (quoteTextView.getTextSize() > 14) {
        oldTextSize = quoteTextView.getTextSize();
        newTextSize = oldTextSize - 1;
        quoteTextView.setTextSize(pixelsToSp(getApplicationContext(), newTextSize));
      }

      // Shrinks both sides by 10 px while the width is above 250.
      if (shivaImageView.getLayoutParams().width > 250) {
        savedWidth = shivaImageView.getLayoutParams().width;
        savedHeight = shivaImageView.getLayoutParams().height;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(savedWidth - 10, savedHeight - 10);
        layoutParams.gravity = Gravity.CENTER;
        shivaImageView.setLayoutParams(layoutParams);
      }

    }
  };

  public View.OnClickListener shareImageListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Renders the card and sets sharedImagePath, which insertImage below reads.
      Share_wall();
      Intent share = new Intent(Intent.ACTION_SEND);

      // The text extra goes along with the image so receivers that accept both get the store link.
      share.putExtra(Intent.EXTRA_TEXT,
          "\nLord Shiva Status :\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext()
              .getPackageName());
      try {
        // insertImage copies the file into MediaStore and returns its URI string. If it returns
        // null, parsing throws, no chooser opens and a toast says so.
        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), sharedImagePath, "", null));
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share image via..."));
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "Share failed.", Toast.LENGTH_SHORT).show();
      }
    }
  };

  /**
   * Divides by scaledDensity, which includes the user's font scale; 42 px at scaledDensity 2 gives
   * 21 sp.
   */
  public static float pixelsToSp(Context context, float px) {
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return px / scaledDensity;
  }

  public View.OnClickListener shareTextListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Shares the text now on screen plus the store link as plain text, without a chooser.
      Intent i = new Intent();
      i.setAction(Intent.ACTION_SEND);

      i.putExtra(Intent.EXTRA_TEXT,
          "" + quoteTextView.getText().toString() + "\n\n" + "Lord Shiva Status :\n" +
              "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

      i.setType("text/plain");
      startActivity(i);
    }
  };

  public View.OnClickListener whatsappListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Saves the card first because every branch below reads wallpaperFile.
      saveAndScan(Quotes.this);


      // With a loaded interstitial the attach intent is deferred until the ad is dismissed or
      // fails to show; otherwise it is sent at once.
      if (prefs.mInterstitialAd2 != null) {
        prefs.mInterstitialAd2.show(Quotes.this);
        prefs.mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            prefs.loadFullpageAdTwo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.setDataAndType(FileProvider
                              .getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider",
                                      wallpaperFile),
                      "image/*");
              // Some receivers read the type from this extra instead of the intent's type.
              intent.putExtra("mimeType", "image/*");
              // Limits the intent to one package; if it is not installed startActivity throws
              // ActivityNotFoundException, which becomes a toast.
              intent.setPackage("com.whatsapp");
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
              }
            } else {
              Uri bmpUri = Uri.fromFile(wallpaperFile);
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(bmpUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.setPackage("com.whatsapp");
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
              }
            }


          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Failure to show still sends the attach intent below, so the user's action is not
            // lost.
            if (prefs.mInterstitialAd2 == null) {
              prefs.loadFullpageAdTwo();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.setDataAndType(FileProvider
                              .getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider",
                                      wallpaperFile),
                      "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.setPackage("com.whatsapp");
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
              }
            } else {
              Uri bmpUri = Uri.fromFile(wallpaperFile);
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(bmpUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.setPackage("com.whatsapp");
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
              }
            }


          }

          @Override
          public void onAdShowedFullScreenContent() {
            // Cleared once shown so a later tap does not show the same ad again.
            prefs.mInterstitialAd2 = null;
          }
        });
      } else {

        // No ad is loaded, so the attach intent goes out right away with the same version split as
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.setDataAndType(FileProvider
                          .getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider",
                                  wallpaperFile),
                  "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.setPackage("com.whatsapp");
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
          }
        } else {
          Uri bmpUri = Uri.fromFile(wallpaperFile);
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(bmpUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.setPackage("com.whatsapp");
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
          }
        }

      }


    }
  };

  /**
   * Decodes a Base64 ciphertext with a Base64 AES key and stores the plaintext in quoteText;
   * callers catch and ignore every exception it throws.
   */
  public void DecryptData(String secretKey, String encryptedData)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException, NoSuchAlgorithmException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The decoded key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
    byte[] rawKey = Base64.decode(secretKey, Base64.DEFAULT);
    SecretKeySpec skeySpec = new SecretKeySpec(rawKey, 0, rawKey.length, "AES");
    // Plain "AES" leaves mode and padding to the provider's default.
    cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, cipher.getParameters());
    this.encryptedData = encryptedData;
    byte[] finalEncryptedData = Base64.decode(encryptedData, Base64.DEFAULT);
    // A wrong key or damaged input makes doFinal throw, usually BadPaddingException, before
    // quoteText changes.
    decryptedBytes = cipher.doFinal(finalEncryptedData);
    // Decoded with the platform default charset, which is UTF-8 on Android.
    decryptedText = new String(decryptedBytes);
    quoteText = decryptedText;
  }

  public void Save_wallpaper() {
    String root = this.getApplicationContext().getFilesDir().getAbsolutePath();
    // A subfolder of app-private storage; mkdirs does nothing if it already exists.
    File myDir = new File(root + File.separator + "Kshivaquote");
    myDir.mkdirs();
    // A random number from 0 to 9999 names the file, e.g. 42 gives "kquote-42.jpg"; a repeated
    // number overwrites the earlier file.
    int n = new Random().nextInt(10000);
    String fname = "kquote-" + n + ".jpg";
    wallpaperFile = new File(myDir, fname);
    // Renders the card into this file and, as a side effect, sets croppedBitmap, which is written
    // to MediaStore below.
    saveFrameLayout(quoteCard, wallpaperFile.getAbsolutePath());
    ContentValues content = new ContentValues();
    content.put(MediaStore.Images.ImageColumns.TITLE, "Kshivaquote");
    content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fname);
    content.put(MediaStore.Images.ImageColumns.DESCRIPTION, "App Image");
    // DATE_ADDED is in seconds, hence the division by 1000.
    content.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
    content.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
    content.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
    File f = wallpaperFile.getParentFile();
    String path = f.toString().toLowerCase();
    String name = f.getName().toLowerCase();
    // The bucket id is the hash of the lowercased parent path, grouping images by folder name.
    content.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
    content.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
    // Taken after saveFrameLayout so it is the size of the file just written.
    content.put(MediaStore.Images.ImageColumns.SIZE, wallpaperFile.length());
    OutputStream fOut = null;
    // Creates a new gallery row; the JPEG written to its stream is a separate copy from the
    // private file above.
    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

    try {
      fOut = getContentResolver().openOutputStream(uri);
      // Quality 100 is the highest JPEG setting.
      croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
      fOut.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (showSavedToast) {
      Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
      showSavedToast = false;
    }
  }

  /**
   * Same steps as Save_wallpaper but with the fixed temp name, and it also records the file path
   * used later by insertImage.
   */
  public void Share_wall() {
    shareFile = new File(getFilesDir(), Quotes.TEMP_PHOTO_FILE_NAME);
    saveFrameLayout(quoteCard, shareFile.getAbsolutePath());
    ContentValues content = new ContentValues();
    content.put(MediaStore.Images.ImageColumns.TITLE, "Nshivaquote");
    content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, Quotes.TEMP_PHOTO_FILE_NAME);
    content.put(MediaStore.Images.ImageColumns.DESCRIPTION, "App Image");
    content.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
    content.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
    content.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
    File f = shareFile.getParentFile();
    String path = f.toString().toLowerCase();
    String name = f.getName().toLowerCase();
    content.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
    content.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
    content.put(MediaStore.Images.ImageColumns.SIZE, shareFile.length());
    OutputStream fOut = null;
    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
    // Kept so shareImageListener can hand this private file to insertImage.
    sharedImagePath = shareFile.getAbsolutePath();
    try {
      fOut = getContentResolver().openOutputStream(uri);
      croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
      fOut.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Static helper: saves the card through the given activity, then asks the media scanner to index
   * wallpaperFile.
   */
  public static void saveAndScan(Quotes context) {
    context.Save_wallpaper();
    Intent sr = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    sr.setData(Uri.fromFile(context.wallpaperFile));
    context.sendBroadcast(sr);
  }

  public void saveFrameLayout(CardView frameLayout, String filename) {
    // Enabling the cache lets buildDrawingCache capture the card as it is shown, including text
    // size, font and picture.
    frameLayout.setDrawingCacheEnabled(true);
    frameLayout.buildDrawingCache();
    Bitmap bm = frameLayout.getDrawingCache();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(filename);
      // Cuts away the white margins before writing; any exception in this block is swallowed,
      // leaving croppedBitmap as it was.
      croppedBitmap = cropBitmapToBoundingBox(bm, Color.WHITE);
      croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
    } catch (Exception e) {
    } finally {
      // The cache and its bitmap are released whether or not writing succeeded.
      frameLayout.destroyDrawingCache();
      bm.recycle();
    }
  }

  /**
   * Returns the smallest rectangle holding every pixel that differs from borderColor; pixels are
   * compared as whole ARGB ints, so near-white counts as content.
   */
  public Bitmap cropBitmapToBoundingBox(Bitmap originalBitmap, int borderColor) {
    int width = originalBitmap.getWidth();
    int height = originalBitmap.getHeight();

    int[] pixels = new int[width * height];
    // Copies every pixel into one row-major array where index = y * width + x.
    originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    // minX/minY are the left/top offsets, maxX/maxY the right/bottom margins to cut away
    int minX = 0, minY = 0;
    int maxX = 0, maxY = 0;

    // The first non-border pixel in row order gives the top row; with width 4, a hit at i = 6 sets
    // minY = 1.
    for (int i = 0; i < pixels.length; i++) {
      if (pixels[i] != borderColor) {
        minY = i / width;
        break;
      }
    }

    // Walks columns left to right, each top to bottom; with width 4, a first hit at j = 9 gives
    // minX = 1.
    leftSearch:
    for (int i = 0; i < width; i++) {
      for (int j = i; j < pixels.length; j += width) {
        if (pixels[j] != borderColor) {
          minX = j % width;
          break leftSearch;
        }
      }
    }

    // Scans backwards from the last pixel to find the bottom-most content row.
    for (int i = pixels.length - 1; i >= 0; i--) {
      if (pixels[i] != borderColor) {
        // Counts the full rows below the last non-border pixel. With width 4, height 3 and a last
        // hit at i = 4 or 5, (12 - 1 - i) / 4 = 1 row is cut.
        maxY = (pixels.length - 1 - i) / width;
        break;
      }
    }

    // Scans columns right to left, each one bottom to top. maxX = width - 1 - column, so with width
    // 4 a hit in column 2 gives 1, and the crop width is column + 1 - minX.
    rightSearch:
    for (int i = pixels.length - 1; i >= 0; i--) {
      for (int j = i; j >= 0; j -= width) {
        if (pixels[j] != borderColor) {
          maxX = width - 1 - j % width;
          break rightSearch;
        }
      }
    }

    // If every pixel matches borderColor, all four offsets stay 0 and the full bitmap is returned;
    // with width 4, minX 1 and maxX 1 the crop is 2 wide.
    return Bitmap.createBitmap(originalBitmap, minX, minY, width - minX - maxX, height - minY - maxY);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds the share and font items shown in the toolbar.
    getMenuInflater().inflate(R.menu.sample_share, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Share, font cycling and the toolbar's up arrow are handled here; every case then falls
    // through to the superclass.
    switch (id) {
      case R.id.action_share:
        shareApp();

        break;
      case R.id.action_fonts:
        // Each tap moves to the next of three fonts and applies it to the quote text at once.
        if (fontIndex == 0) {
          fontIndex = 1;
          typeface = Typeface.createFromAsset(getAssets(), "fonts/devnfont.ttf");
          quoteTextView.setTypeface(typeface);
        } else if (fontIndex == 1) {
          fontIndex = 2;
          typeface = Typeface.createFromAsset(getAssets(), "fonts/shivfnn.ttf");
          quoteTextView.setTypeface(typeface);
        } else if (fontIndex == 2) {
          fontIndex = 0;
          typeface = Typeface.createFromAsset(getAssets(), "fonts/boldradkalam.ttf");
          quoteTextView.setTypeface(typeface);
        }

        break;
      // The up arrow closes this screen instead of navigating to a parent activity.
      case android.R.id.home:

        onBackClick();

        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shared by the up arrow and the back key; both end the activity through finish().
   */
  public void onBackClick() {
    finish();
  }

  @Override
  public void onBackPressed() {
    onBackClick();

    super.onBackPressed();
  }

  public void rateApp() {

    // The market: scheme opens the store app directly; without a handler the toast is shown.
    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Shares only the store link as plain text, with no quote in it.
   */
  public void shareApp() {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_SEND);

    i.putExtra(Intent.EXTRA_TEXT,
        "Shiva Status Audio :\n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

    i.setType("text/plain");
    startActivity(i);
  }

  @Override
  public void onDestroy() {
    // adView is null if onCreate stopped before showBannerad; destroying it releases the banner's
    // resources with the activity.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Shared singleton holding the interstitial and the timer flag that every ad checkpoint reads.
   */
  public ShivaquotesPref prefs;
}
