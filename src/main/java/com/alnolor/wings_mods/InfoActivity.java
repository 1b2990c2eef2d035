/*
 * Displays one card image from the app assets, chosen by the selection extra, and a next button
 * that opens MainActivity only after an interstitial ad has closed or failed to show. Consent for
 * personalized ads is read from shared preferences in onCreate, can be changed through the options
 * menu, and decides whether each ad request carries the non-personalized flag. onResume loads the
 * interstitial, and only when that load succeeds or fails is the banner requested. The
 * openNextAfterAd flag is set by the button and cleared by finish, and it tells the shared ad
 * callbacks whether to move on or close the screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

/**
 * Shows an asset image and opens the main screen after an interstitial ad.
 */
public class InfoActivity extends AppCompatActivity {

    private Button nextButton;
    /**
     * Index 4 selects this screen's image: a selection of "x" yields "Sm2z6nqg0w/fsbscwm4x.jpg".
     */
    String   imageIndex = "4";
    /**
     * Card identifier taken from the launching intent; it is null when the extra is missing and is
     * used only to build the asset path.
     */
    String   selection;

    // ── CONSENT & ADS ────────────────────────────────────────────
    public  static final String CONSENT_PREFS        = "rosgpq0rrkse6tom";
    private static final String NON_PERSONALIZED_KEY = "K1bjoedtvt444";

    private ConsentForm      consentForm;
    private AdView           bannerAd;
    private InterstitialAd   interstitialAd;
    private boolean          personalizedAds;
    /**
     * True only after the next button is pressed; finish() clears it so an ad shown while closing
     * ends the screen instead of opening MainActivity.
     */
    private boolean          openNextAfterAd    = false;

    // ─────────────────────────────────────────────────────────────
    //  ADS
    // ─────────────────────────────────────────────────────────────

    private void loadBannerAd() {
        // The two requests differ only in the npa=1 extra passed to the AdMob adapter, which asks
        // for non-personalized ads when personalization was not chosen.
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
        // The banner stays hidden until a load succeeds, and a failed load leaves it hidden.
        bannerAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() { bannerAd.setVisibility(View.VISIBLE); }
            @Override public void onAdFailedToLoad(LoadAdError e) {}
        });
    }

    /**
     * The banner is hidden so it does not stay on screen with the interstitial; navigation then
     * waits for the ad's dismiss or failure callback, or happens at once when no ad is loaded.
     */
    private void showAdThenProceed() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) interstitialAd.show(this);
        else goToNext();
    }

    private void goToNext() {
        if (openNextAfterAd) {
            // MainActivity is started on top of this screen without finishing it.
            startActivity(new Intent(InfoActivity.this, MainActivity.class));
        } else {
            finish();
        }
    }

    /**
     * Shows a loaded interstitial before closing; its dismiss callback calls goToNext, which with
     * the flag cleared calls finish() again, and because onAdShowedFullScreenContent has already
     * nulled the ad, that second call reaches super.finish().
     */
    @Override
    public void finish() {
        openNextAfterAd = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) interstitialAd.show(this);
        else super.finish();
    }

    // ── Consent ──────────────────────────────────────────────────
    private void saveConsent(boolean personalized) {
        SharedPreferences settings = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the form's close callback
        // continues.
        settings.edit().putBoolean(NON_PERSONALIZED_KEY, !personalized).commit();
    }

    private void showConsentForm() {
        // If the string resource is not a valid URL, the builder receives null.
        URL privacyUrl = null;
        try { privacyUrl = new URL(getString(R.string.yk3ifbwz0z)); }
        catch (MalformedURLException ignored) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    // The form appears only after its asynchronous load completes; load errors are
                    // ignored, so nothing is shown then.
                    @Override public void onConsentFormLoaded()  { consentForm.show(); }
                    @Override public void onConsentFormOpened()  {}
                    // The flag takes the value that onCreate would read back from the key.
                    @Override public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) saveConsent(true);
                        else saveConsent(false);
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }
                    @Override public void onConsentFormError(String e) {}
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is nulled once an interstitial has shown, so coming back to this screen after
        // an ad loads a new one, while an ad that is still waiting is kept.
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
        // The load is asynchronous; until onAdLoaded stores an ad, showAdThenProceed and finish
        // act as if there were none.
        InterstitialAd.load(this, getString(R.string.gdazhxciumw), adRequest,
            new InterstitialAdLoadCallback() {
                @Override public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        // A failed show still continues through goToNext, and nulling the field
                        // first lets a following finish() close directly.
                        @Override public void onAdFailedToShowFullScreenContent(AdError e) { interstitialAd = null; goToNext(); }
                        // Clearing the field as soon as the ad appears means each loaded ad is
                        // shown at most once, and the next onResume requests a replacement.
                        @Override public void onAdShowedFullScreenContent()  { interstitialAd = null; }
                        @Override public void onAdDismissedFullScreenContent(){ goToNext(); }
                    });
                    // The banner request waits until the interstitial load ends either way, so
                    // each interstitial load leads to one banner load.
                    loadBannerAd();
                }
                @Override public void onAdFailedToLoad(LoadAdError e) {
                    interstitialAd = null;
                    loadBannerAd();
                }
            });
    }

    // ─────────────────────────────────────────────────────────────
    //  LIFECYCLE
    // ─────────────────────────────────────────────────────────────

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wqnaby5w3d, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usgavsframhd);
        bannerAd = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // With nothing saved, the default false makes personalizedAds true.
        personalizedAds = !prefs.getBoolean(NON_PERSONALIZED_KEY, false);

        // When the extra is absent this is null, and the concatenation below then puts the text
        // "null" into the asset path.
        selection = getIntent().getStringExtra("v0dzbpryu");

        // Show the card image from assets
        ImageView imageView = findViewById(R.id.Onrzwhry);
        // If the asset cannot be opened, the helper returns null and the view shows no image.
        Bitmap bitmap = loadAssetBitmap(this,
                "Sm2z6nqg0w/fsbscwm" + imageIndex + selection + ".jpg");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        nextButton = findViewById(R.id.Abtqa3jco20sw);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showAdThenProceed so that the ad callbacks open MainActivity rather
                // than close the screen.
                openNextAfterAd = true;
                showAdThenProceed();
            }
        });
    }

    // ── Asset bitmap helper ───────────────────────────────────────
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
                // Exceptions while building or loading the consent form are swallowed, so the menu
                // item then does nothing.
                showConsentForm();
            } catch (Exception e) {}
        } else if (id == R.id.soe2kfukbkz9v) {
            Uri uri = Uri.parse(getString(R.string.ibrm7hu));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {}
        } else if (id == R.id.u3l0h1w3o0) {
            // Opens the same resource string that showConsentForm uses as its privacy URL.
            Uri uri = Uri.parse(getString(R.string.yk3ifbwz0z));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {}
        }
        // Reports every item as handled, including ids not matched above.
        return true;
    }
}
