/*
 * Shows a card image chosen by the selection extra. When the start button is pressed, a background
 * thread runs two 100-step progress phases with random delays and posts every view update through
 * a main-thread Handler. After the second phase a continue button appears; pressing it shows an
 * interstitial and, once that closes or fails, opens ProgressActivity with the same selection. Ad
 * consent is shared with InfoActivity through the same preference keys, and a one-time rating
 * dialog may appear in onCreate once the current time passes a threshold read from resources.
 */
package com.alnolor.wings_mods;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Shows an asset image, runs two timed progress phases on a worker thread, then opens
 * the details screen, ProgressActivity, after an interstitial ad. It may also prompt once for a
 * rating.
 */
public class LoadingScreenActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so runnables
     * the worker posts here run where views may be touched.
     */
    private Handler handler = new Handler();
    private TextView statusText;
    private Button continueButton;
    private Button startButton;
    /**
     * Combined with selection to form the asset name: a selection of "7" gives
     * "Sm2z6nqg0w/fsbscwm27.jpg".
     */
    String imageIndex = "2";
    /**
     * Read from the intent in onCreate and passed on unchanged to ProgressActivity under the same
     * extra key.
     */
    String selection;

    // Ads: banner and interstitial
    private AdView       bannerAd;
    private InterstitialAd interstitialAd;
    private boolean      personalizedAds;
    private ConsentForm  consentForm;
    /**
     * Decides where goToNext leads: true opens ProgressActivity, false finishes. finish() resets
     * it, so an ad shown on the way out ends the screen instead of opening details.
     */
    private boolean      openNextAfterAd    = false;

    /**
     * Separate preference file that records only whether the rating prompt has been attempted.
     */
    public static final  String RATING_PREFS       = "Ymtgi8o04fsyj66tf";
    private static final String RATING_SHOWN_KEY   = "wgiv45mgno";

    /**
     * InfoActivity uses the same file and key, so consent saved on either screen applies to both;
     * the stored flag is true when ads must be non-personalized.
     */
    public static final  String CONSENT_PREFS         = "rosgpq0rrkse6tom";
    private static final String NON_PERSONALIZED_KEY  = "K1bjoedtvt444";

    // ----------------------------------------------------------------
    // ADS
    // ----------------------------------------------------------------

    private void loadBannerAd() {
        // The requests differ only in the npa=1 extra for the AdMob adapter, which asks for
        // non-personalized ads when personalization was not chosen.
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        // The banner becomes visible only when a load succeeds; a failure leaves it hidden.
        bannerAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded(){ bannerAd.setVisibility(View.VISIBLE); }
            @Override public void onAdFailedToLoad(LoadAdError e){}
        });
    }

    /** Show interstitial first; proceed only when it closes */
    private void showAdThenProceed() {
        // Hidden so the banner does not stay on screen with the full-screen ad or after it.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNext();
        }
    }

    private void goToNext() {
        if (openNextAfterAd) {
            // ProgressActivity is started without finishing this screen, and the continue handler
            // has already reset the views, so coming back shows the idle start state.
            Intent intent = new Intent(LoadingScreenActivity.this, ProgressActivity.class);
            intent.putExtra("v0dzbpryu", selection);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Shows a loaded interstitial before closing; its dismiss callback calls goToNext, which with
     * the flag cleared calls finish() again, and since onAdShowedFullScreenContent has nulled the
     * ad, that second call reaches super.finish().
     */
    @Override
    public void finish() {
        openNextAfterAd = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void saveConsent(boolean personalized) {
        SharedPreferences settings = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the close callback continues.
        settings.edit().putBoolean(NON_PERSONALIZED_KEY, !personalized).commit();
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        // A malformed URL resource leaves privacyUrl null for the builder.
        try { privacyUrl = new URL(getString(R.string.yk3ifbwz0z)); } catch (MalformedURLException ignored) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    // The form is shown only after its asynchronous load succeeds; errors are
                    // ignored and nothing appears.
                    @Override public void onConsentFormLoaded(){ consentForm.show(); }
                    @Override public void onConsentFormOpened(){}
                    // The flag takes the value that onCreate would read back from the key.
                    @Override public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) saveConsent(true);
                        else saveConsent(false);
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }
                    @Override public void onConsentFormError(String e){}
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is nulled once an ad has shown, so returning from ProgressActivity loads a new
        // interstitial, while an ad not yet shown is kept.
        if (interstitialAd == null) loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Asynchronous; until onAdLoaded stores an ad, showAdThenProceed and finish behave as if
        // none exists.
        InterstitialAd.load(this, getString(R.string.Qubafle), adRequest,
            new InterstitialAdLoadCallback() {
                @Override public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        // A failed show still continues to the chosen destination, and the null
                        // lets a following finish() close directly.
                        @Override public void onAdFailedToShowFullScreenContent(AdError e){ interstitialAd = null; goToNext(); }
                        // Each loaded ad can be shown at most once; the next onResume requests a
                        // replacement.
                        @Override public void onAdShowedFullScreenContent(){ interstitialAd = null; }
                        @Override public void onAdDismissedFullScreenContent(){ goToNext(); }
                    });
                    // The banner is requested only after the interstitial load has ended,
                    // successfully or not.
                    loadBannerAd();
                }
                @Override public void onAdFailedToLoad(LoadAdError e){
                    interstitialAd = null;
                    loadBannerAd();
                }
            });
    }

    // ----------------------------------------------------------------
    // LIFECYCLE
    // ----------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wqnaby5w3d, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kwlf6lw50xgpviiii);
        bannerAd = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // With nothing saved, the default false makes personalizedAds true.
        personalizedAds = !prefs.getBoolean(NON_PERSONALIZED_KEY, false);

        // Rating prompt
        long timestamp = System.currentTimeMillis() / 1000L;
        long minTs     = Long.parseLong(getString(R.string.ltch8t8nccm9ai3));
        if (timestamp > minTs) {
            SharedPreferences ratingPrefs = getSharedPreferences(RATING_PREFS, MODE_PRIVATE);
            // The default false means the dialog is attempted on the first onCreate after the
            // threshold.
            if (!ratingPrefs.getBoolean(RATING_SHOWN_KEY, false)) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View ratingLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.fbhgegc, null);
                    RatingBar ratingBar = ratingLayout.findViewById(R.id.Rszdhu0d);
                    // Not cancelable and with only a positive button, so the dialog closes only
                    // through that button.
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.fhrgbf1puvz));
                    builder.setPositiveButton(getString(R.string.Bhsev86o),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only ratings strictly above 3 open the store listing; a
                                    // rating of exactly 3 or less shows the toast instead.
                                    if (ratingBar.getRating() > 3.0F) {
                                        try {
                                            // The market: scheme needs an installed store app;
                                            // ActivityNotFoundException falls back to the web
                                            // listing for the same package name.
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                        } catch (ActivityNotFoundException ex) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                        }
                                    } else {
                                        Toast.makeText(LoadingScreenActivity.this,
                                                getString(R.string.Aiz12v61ofu5qytb), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    builder.setTitle(getString(R.string.F1wbeqwaxhrryox76));
                    builder.setView(ratingLayout);
                    builder.show();
                } catch (Exception e){ e.printStackTrace(); }
                // Written after the try, so even if building or showing the dialog throws, the
                // prompt is not attempted again.
                ratingPrefs.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        continueButton = findViewById(R.id.nvvnq4z);
        statusText = findViewById(R.id.Ibowfjesw9e);
        progressBar = findViewById(R.id.Znzsxyz8hbmdx);

        // Null when the extra is absent; the concatenation below then puts "null" into the asset
        // path, and the same null is forwarded to ProgressActivity.
        selection = getIntent().getStringExtra("v0dzbpryu");
        ImageView imageView = findViewById(R.id.Onrzwhry);
        // If the asset cannot be opened, the helper returns null and the view is left without an
        // image.
        Bitmap bitmap = loadAssetBitmap(this, "Sm2z6nqg0w/fsbscwm"
                + imageIndex + selection + ".jpg");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        startButton = findViewById(R.id.jyhuqlkodxeby4b);
        // Stays hidden until the final posted runnable of the second phase shows it.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs off the main thread, and every view update goes through handler. The posted
        // runnables read progress when they run, so a label can show a later value than the step
        // that posted it.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // First phase: a 1529 ms pause, then 100 steps of 9 to 398 ms each, because
                // nextInt(390) gives 0 to 389; the average is about 20 s of steps plus the pause.
                SystemClock.sleep(1529);
                // Checked once per step, so after the activity is destroyed the worker stops
                // within one step delay, and the posts after each loop still run.
                while (progress < 100 && !isDestroyed()) {
                    Random rand = new Random();
                    // Incremented before the sleep, so the values posted in a phase run from 1 to
                    // 100.
                    progress++;
                    SystemClock.sleep(rand.nextInt(390) + 9);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            statusText.setText(String.valueOf(progress) + getString(R.string.vkqibtv7qfxmcv4));
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Label shown during the 709 ms pause between the phases.
                        statusText.setText(getString(R.string.Bgxhupzekhlk));
                    }
                });
                // After a pause the worker itself resets progress. Second phase: 100 steps of 7 to
                // 251 ms each, about 13 s on average.
                SystemClock.sleep(709);
                progress = 0;
                while (progress < 100 && !isDestroyed()) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(245) + 7);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            statusText.setText(String.valueOf(progress) + getString(R.string.Qzx2iekxq));
                        }
                    });
                }
                // Queued after the second loop ends, so continue appears only when progress has
                // reached 100 or the loop stopped because the activity was destroyed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the main thread after the worker's last increment.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.qg2lonxmrnxya));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button stays disabled until continue is pressed, so each cycle runs
                // one worker thread.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Each press starts a new thread on the same runnable; apart from the shared
                // progress field, the runnable keeps no state between runs.
                Thread thread = new Thread(progressRunnable);
                thread.start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the idle state so that another run is possible after returning from
                // ProgressActivity.
                startButton.setEnabled(true);
                statusText.setText("");
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progress = 0;
                // Show interstitial before proceeding to details
                openNextAfterAd = true;
                showAdThenProceed();
            }
        });
    }

    /**
     * Shared between the worker thread, which increments and resets it, and main-thread code: the
     * final posted runnable and the continue handler both reset it.
     */
    private int progress = 0;

    /**
     * Opens the asset stream, decodes it and closes it; an IOException is printed and null is
     * returned, and decodeStream also yields null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream input = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) { e.printStackTrace(); }
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Kgyxlpz7xmdrw0fe) {
            try {
                // Exceptions while building or loading the consent form are swallowed, so the item
                // then does nothing.
                showConsentForm();
            } catch (Exception e){}
        } else if (id == R.id.soe2kfukbkz9v) {
            Uri uri = Uri.parse(getString(R.string.ibrm7hu));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e){}
        } else if (id == R.id.u3l0h1w3o0) {
            // Opens the same resource string that showConsentForm uses as its privacy URL.
            Uri uri = Uri.parse(getString(R.string.yk3ifbwz0z));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e){}
        }
        // Returns true for every item, including ids not matched above, so every selection is
        // treated as consumed.
        return true;
    }
}
