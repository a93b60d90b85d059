/*
 * Application subclass whose onCreate runs once per process before any activity: it exposes itself
 * through a static getInstance, opens the private "shivaquotepref" preferences, initializes the
 * Mobile Ads SDK and starts loading the first interstitial. Six integer counters are stored under
 * fixed keys through one shared editor, and each setter commits synchronously. Two interstitial
 * slots hold null until their load succeeds. A string timer flag lives only in memory and is set
 * to "true" 25 seconds after time1 is called.
 */
package com.solralor.shivstatus;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ShivaquotesPref extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    public static ShivaquotesPref ourInstance;

    public SharedPreferences preferences;
    /**
     * One editor reused by every setter; each put is followed by commit, which writes to disk on
     * the calling thread before returning.
     */
    public SharedPreferences.Editor prefEditor;
    /**
     * Held only in memory: null until setTimer or time1's delayed task sets it, and lost when the
     * process ends.
     */
    public String timer;

    public static ShivaquotesPref getInstance() {
        return ourInstance;
    }

    public InterstitialAd mInterstitialAd1,mInterstitialAd2;
    
    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy with no checks enabled, replacing the existing one, so no
        // StrictMode VM violation is detected in this process.
        StrictMode.setVmPolicy(builder.build());


        // open it in private mode which means not accessible by other apps
        preferences = getSharedPreferences("shivaquotepref", MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();

        // Assigned after the preferences are opened, so any caller that reaches getInstance finds
        // preferences and prefEditor ready.
        ourInstance = this;

        /**
         * Initialize the google mobile ads sdk
         */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts loading mInterstitialAd1 right away; mInterstitialAd2 loads only when
        // loadFullpageAdTwo is called.
        loadFullpageAd();


    }

    /**
     * A key that was never written reads as 0; on a fresh install, for example, every counter
     * getter returns 0.
     */
    public int getBackCounter() {
        return preferences.getInt("backCount", 0);
    }

    public void setBackCounter(int backCounter) {
        prefEditor.putInt("backCount", backCounter);
        prefEditor.commit();
    }

   public int getCounter() {
         return preferences.getInt("iCount", 0);
    }
    public void setCounter(int counter) {
        prefEditor.putInt("iCount", counter);
        prefEditor.commit();
    }



    public int getListCounter() {
        return preferences.getInt("listCount", 0);
    }
    public void setListCounter(int listCounter) {
        prefEditor.putInt("listCount", listCounter);
        prefEditor.commit();
    }

    public int getSetwallCounter() {
        return preferences.getInt("swallCount", 0);
    }
    public void setSetwallCounter(int wallCounter) {
        prefEditor.putInt("swallCount", wallCounter);
        prefEditor.commit();
    }


    public int getSetringCounter() {
        return preferences.getInt("setrCount", 0);
    }
    public void setSetringCounter(int ringCounter) {
        prefEditor.putInt("setrCount", ringCounter);
        prefEditor.commit();
    }

    public int getRingsCounter() {
        return preferences.getInt("ringsCount", 0);
    }
    public void setRingsCounter(int ringsCounter) {
        prefEditor.putInt("ringsCount", ringsCounter);
        prefEditor.commit();
    }


    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void time1(){
        // The Handler binds to the calling thread's Looper, so time1 must run on a thread that has
        // one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run(){
                // Goes through the static instance rather than this; both are the same object once
                // onCreate has run.
                ShivaquotesPref.getInstance().setTimer("true");

            }
        }, 25000);

    }





    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void loadFullpageAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous: mInterstitialAd1 keeps its old value until one of the callbacks below
        // runs, and a failed load leaves it null.
        InterstitialAd.load(this,getString(R.string.fullpage_ads1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd1 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd1 = null;
                    }
                });




    }

    /**
     * Same pattern as loadFullpageAd, but for the second ad unit and mInterstitialAd2.
     */
    public void loadFullpageAdTwo(){
        AdRequest adRequest2 = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.fullpage_ads2),adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd2 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd2 = null;
                    }
                });
    }


}
