/*
 * Shows an image for the selection received from the previous screen, runs a simulated progress
 * count from 0 to 100 when the user starts it, and then lets the user continue to InfoActivity.
 * The count runs on a worker thread and posts each step to the main thread through a Handler.
 * Continuing sets launchNext and shows the interstitial if one is loaded. When launchNext is
 * false, finishing the activity also shows a loaded interstitial first, and the ad callbacks
 * decide between opening InfoActivity and closing. Ad personalization uses the same preference
 * flag as MainActivity.
 */
package com.alnolor.wings_mods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ProgressActivity extends AppCompatActivity {
    
    public static final String PREFS_NAME = "rosgpq0rrkse6tom";
    private static final String AD_PREF_KEY = "K1bjoedtvt444";

    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private boolean personalizedAds;
    /**
     * True only after the continue button is pressed; finish resets it, and openNextScreen reads
     * it to decide between InfoActivity and closing.
     */
    private boolean launchNext;

    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read by the runnables posted to the main thread, so a label
     * shows the value at the time it runs, which may be ahead of the step that posted it.
     */
    private int progress = 0;
    
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run
     * there and may touch views.
     */
    private Handler handler = new Handler();
    private Button continueButton;
    private TextView progressLabel;
    private Button startButton;
    String selection;
    /**
     * Fixed part of the asset file name, placed before the selection.
     */
    String imageSet = "3";
    
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    
                   }
            });
    }

    /**
     * Same flow as MainActivity: hide the banner, then show the interstitial or navigate directly.
     */
    private void showAd(){
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(ProgressActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Example: back pressed calls finish, which sets launchNext false and shows the ad; the ad
     * clears interstitialAd when shown, and on dismissal this calls finish again, which now
     * reaches super.finish.
     */
    private void openNextScreen(){
        if(launchNext){
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("v0dzbpryu",selection);
            startActivity(intent);    
        }else{
            finish();
        }
    }

    /**
     * Overridden so that closing the activity shows a loaded interstitial before the activity
     * ends; the actual close happens through openNextScreen once the ad is dismissed or fails to
     * show.
     */
    @Override
    public void finish() {
        launchNext = false;
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {     
            interstitialAd.show(ProgressActivity.this);
        } else {
            super.finish();
        }    
    }
    
    private void saveConsent(boolean personalized){
        // the stored flag is true when personalized ads were not chosen
        Boolean ad_pref;
            if(personalized){
                ad_pref = false;
            }else{
                ad_pref = true;
            }
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);            
            settings.edit().putBoolean(AD_PREF_KEY, ad_pref).commit();
        }    

    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.yk3ifbwz0z));
        } catch (MalformedURLException e) {
            
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            saveConsent(true);
                        }else{
                            saveConsent(false);
                        }
                        // The value that onCreate would read back from the stored flag.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                       
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike MainActivity, there is no loading screen and no MobileAds.initialize call, so the
        // UI is usable before the ad loads.
        if(interstitialAd == null) {
            loadInterstitialAd();  
        }
   }    

    private void loadInterstitialAd(){
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
	    }else{
	        Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
	    }    
	    
	    // Uses a different ad unit id resource from MainActivity.
	    InterstitialAd.load(this, getString(R.string.rpctwvz3o), adRequest, new InterstitialAdLoadCallback(){
	            @Override
	            public void onAdLoaded(InterstitialAd ad) {
                    
	                interstitialAd = ad;
	                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
	                    public void onAdFailedToShowFullScreenContent(AdError error) {
	                        interstitialAd = null;
	                        openNextScreen();
	                    }

                        @Override
	                    public void onAdShowedFullScreenContent() {
	                        interstitialAd = null;
	                    }

                        @Override
	                    public void onAdDismissedFullScreenContent() {
	                        openNextScreen();
	                    }
	                });
                    loadBannerAd();
	            }

	            @Override
	            public void onAdFailedToLoad(LoadAdError adError) {
	                interstitialAd = null;
                    // A failed interstitial still requests the banner; showAd and finish then act
                    // without an ad.
                    loadBannerAd();
	            }
	        });
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wqnaby5w3d, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.akunypswethu7k0ft);

        adView = findViewById(R.id.bannerAdView);
        
        boolean adPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AD_PREF_KEY, false);
        if(adPref){
            personalizedAds = false;
        }else{
            personalizedAds = true;
        }
        
        continueButton = findViewById(R.id.nvvnq4z);
        progressBar = findViewById(R.id.Znzsxyz8hbmdx);
        //Get the intent extra data
        selection = getIntent().getStringExtra("v0dzbpryu");

        ImageView imageView = findViewById(R.id.Onrzwhry);
        // Example: selection "2" gives the asset name "Sm2z6nqg0w/fsbscwm32.jpg".
        Bitmap bitmap = loadAssetBitmap(ProgressActivity.this, "Sm2z6nqg0w/fsbscwm" + imageSet + selection + ".jpg");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        
        startButton = findViewById(R.id.jyhuqlkodxeby4b);
        progressLabel = findViewById(R.id.Ibowfjesw9e);
        // Continue stays hidden until a progress run completes.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a new thread. After a 1598 ms wait, it adds 1 per step until progress reaches
        // 100 or the activity is destroyed, so a full run takes about 0.6 to 29.8 s plus the
        // initial wait.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1598);
                while (progress < 100 && !isDestroyed()) {
                    Random random = new Random();
                    progress = progress+1;
                    // nextInt(293) gives 0 to 292, so each step sleeps 6 to 298 ms.
                    SystemClock.sleep(random.nextInt(299 - 6) + 6);
                    // Views are updated only through the handler, because this loop is not on the
                    // main thread; the label is the number followed by a resource suffix.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressLabel.setText(String.valueOf(progress) + getString(R.string.tiha3ijb)); 
                           }
                        });
                }

                // Also posted when the loop stops because the activity was destroyed; it resets
                // the count and reveals the continue button.
                handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress = 0;
                            continueButton.setVisibility(View.VISIBLE);
                            progressLabel.setText(getString(R.string.lyt9qqvsvy7));
                        }
                    });
            }
        };
        
        startButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    // Disabling start keeps a second worker thread from running at the same time;
                    // the continue handler enables it again.
                    startButton.setEnabled(false);
                    continueButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    
                    new Thread(progressRunnable).start();
                }
            }
        );

        continueButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    startButton.setEnabled(true);
                    progressLabel.setText("");
                    continueButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progress = 0;
                    // Must be set before showAd, so that openNextScreen, whether called directly
                    // or after the ad is dismissed, opens InfoActivity instead of finishing.
                    launchNext = true;
                    showAd();
                }
            }        
        );
    }
    
    /**
     * Opens the named asset and decodes it; on an IOException, such as a missing file, it prints
     * the trace and returns null.
     */
    public static Bitmap loadAssetBitmap(Context context, String name)
	{
	   AssetManager assetManager = context.getResources().getAssets();
	   InputStream input;
	   Bitmap bitmap = null;
	   try
	   {
	      input = assetManager.open(name);
	      bitmap = BitmapFactory.decodeStream(input);
	      input.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	   return bitmap;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same menu handling as MainActivity: a link, the privacy policy and the consent form,
        // with failures ignored and true always returned.
        switch(item.getItemId()){

            case R.id.soe2kfukbkz9v:
                Uri linkUri=Uri.parse(getString(R.string.ibrm7hu));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, linkUri));
                }catch (Exception e){
                }
                break;
                
            case R.id.u3l0h1w3o0:
                //app privacy policy
                Uri privacyUri=Uri.parse(getString(R.string.yk3ifbwz0z));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
                }catch (Exception e){
                }
                break;

            case R.id.Kgyxlpz7xmdrw0fe:
                //ad consent
                try {
                    showConsentForm();
                }catch (Exception e){
                }
                break;
                
            default:
                break;
        }
        return true; 
    }
}
