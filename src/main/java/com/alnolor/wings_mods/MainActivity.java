/*
 * Lists five numbered choices and passes the chosen number on to SplashAdActivity, with an
 * interstitial ad shown first when one is loaded. Each of the five choices has a Button and an
 * ImageButton that set the same selection and call showAd. When no interstitial is held, onResume
 * shows the loading layout, initializes MobileAds and then requests an interstitial. Either load
 * result reveals the content and requests the banner. Whether requests ask for non-personalized
 * ads comes from a flag in shared preferences, read in onCreate and rewritten by the consent form
 * opened from the options menu.
 */
package com.alnolor.wings_mods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Preferences file name; ProgressActivity declares the same literal, so both activities read
     * and write the same consent flag.
     */
    public static final String PREFS_NAME = "rosgpq0rrkse6tom";
    /**
     * Key of the boolean consent flag, which is stored inverted: true means non-personalized ads.
     */
    private static final String AD_PREF_KEY = "K1bjoedtvt444";

    /**
     * Null until a load succeeds, and reset to null when the ad is shown or fails to show;
     * onResume reloads whenever it is null.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private AdView adView;
    /**
     * Chooses between a plain ad request and one carrying the "npa" extra; fixed in onCreate and
     * changed only when the consent form closes.
     */
    private boolean personalizedAds;
    /**
     * Set by a click handler just before showAd and forwarded as an intent extra; it stays null if
     * navigation happens before any click.
     */
    String selection;

    /**
     * Called from both interstitial load callbacks, so the banner is requested only after the
     * interstitial attempt has finished.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // The npa extra is added only when personalizedAds is false, which onCreate sets when
        // the stored flag is true.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adView.loadAd(adRequest);
        // The listener is attached right after loadAd, and only a successful load makes the banner
        // visible; a failed load leaves its visibility unchanged.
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
     * Hides the banner, then either shows the interstitial, whose full-screen callback later calls
     * openNextScreen, or navigates at once when none is loaded.
     */
    private void showAd(){
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openNextScreen();
        }
    }    

    /**
     * Stores the inverse of personalized: true writes false, and false writes true.
     */
    private void saveConsent(boolean personalized){
        // the stored flag is true when personalized ads were not chosen
        Boolean ad_pref;
            // Inverts the choice, so a later onCreate read gives personalizedAds = personalized.
            if(personalized){
                ad_pref = false;
            }else{
                ad_pref = true;
            }
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);            
            // commit writes synchronously, so the value is on disk before this activity or
            // ProgressActivity reads it again.
            settings.edit().putBoolean(AD_PREF_KEY, ad_pref).commit();
        }    

    /**
     * Builds the form with the privacy URL from resources; if that string cannot be parsed,
     * privacyUrl stays null and is passed to the builder unchanged.
     */
    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.yk3ifbwz0z));
        } catch (MalformedURLException e) {
            
        }
        // The form offers both personalized and non-personalized choices, so the closed status
        // reports which one the user picked.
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
                        // Any status other than PERSONALIZED, including UNKNOWN, is stored as
                        // non-personalized.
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

        // Loading is asynchronous; the form appears only once onConsentFormLoaded runs.
        consentForm.load();
     }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on first start and after returning from the next screen, because
        // onAdShowedFullScreenContent has cleared interstitialAd; the content stays hidden until a
        // load callback runs.
        if(interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        
            // The interstitial request is issued only after initialization reports completion.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                   }
                });
        }
   }

    /**
     * This activity is not finished, so going back returns here and onResume requests a fresh
     * interstitial.
     */
    private void openNextScreen(){
        Intent intent = new Intent(this, SplashAdActivity.class);
        intent.putExtra("v0dzbpryu",selection);
        startActivity(intent);
    }

    /**
     * Applies the same personalized or "npa" choice as loadBannerAd, using the ad unit id from a
     * string resource.
     */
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
	    
	    InterstitialAd.load(this, getString(R.string.T73iedsn4rejl), adRequest, new InterstitialAdLoadCallback(){
	            @Override
	            public void onAdLoaded(InterstitialAd ad) {
	                contentLayout.setVisibility(View.VISIBLE);
	                interstitialAd = ad;
	                loadingLayout.setVisibility(View.GONE);
	                // Show failure clears the ad and navigates; a successful show clears the ad so
	                // onResume reloads later; dismissal navigates.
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
	            // After a failure the content is still revealed; with interstitialAd null, showAd
	            // navigates straight away.
	            contentLayout.setVisibility(View.VISIBLE);
                interstitialAd = null;
                loadingLayout.setVisibility(View.GONE);
                loadBannerAd();
	            }
	        });
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wqnaby5w3d, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Rqyaw8p);
        
        // These views must be found here, because onResume runs after onCreate and uses
        // contentLayout, loadingLayout and, through the load callbacks, adView.
        contentLayout = findViewById(R.id.aiidx57t);
        loadingLayout = findViewById(R.id.lledrk3howpzeps);
        adView = findViewById(R.id.bannerAdView);
        
        // With no stored value the default false makes personalizedAds true.
        boolean adPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AD_PREF_KEY, false);
        // Example: a stored true gives personalizedAds false, so both ad requests carry "npa" =
        // "1".
        if(adPref){
            personalizedAds = false;
        }else{
            personalizedAds = true;
        }

        // Choice 1: both buttons set selection "1"; the four groups below repeat this pattern for
        // "2" to "5".
        Button continueButton1 = findViewById(R.id.Ksr14tpc5vr4);
        ImageButton continueButton2 = findViewById(R.id.Veo7c2p4skqg);
        TextView heroText1 = findViewById(R.id.g8p5gbrjss5);

        continueButton1.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "1";
                    showAd();
                }
            }
        );
        
        // The label is the resource string, a space and the number, so each group shows its own
        // number after the shared text.
        heroText1.setText(getString(R.string.cwediwebw3tga73) + " " + "1");
        
        continueButton2.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "1";
                    showAd();
                }
            }        
        );

        Button continueButton3 = findViewById(R.id.Sl3hcd0pb2rqw);
        ImageButton continueButton4 = findViewById(R.id.uhphzl19prqj9bgm);
        TextView heroText2 = findViewById(R.id.I6gsdvjlhnbvhlgcz);

        continueButton3.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "2";
                    showAd();
                }
            }
        );

        heroText2.setText(getString(R.string.cwediwebw3tga73) + " " + "2");
        
        continueButton4.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "2";
                    showAd();
                }
            }        
        );

        Button continueButton5 = findViewById(R.id.mj5pcxm);
        ImageButton continueButton6 = findViewById(R.id.Qudtry9xsy);
        TextView heroText3 = findViewById(R.id.confaea);

        continueButton5.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "3";
                    showAd();
                }
            }
        );

        heroText3.setText(getString(R.string.cwediwebw3tga73) + " " + "3");
        
        continueButton6.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "3";
                    showAd();
                }
            }        
        );

        Button continueButton7 = findViewById(R.id.C2uacxxjuwfgqq);
        ImageButton continueButton8 = findViewById(R.id.Hzqlxgwlvvo);
        TextView heroText4 = findViewById(R.id.tgm08eyyu3);

        continueButton7.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "4";
                    showAd();
                }
            }
        );

        heroText4.setText(getString(R.string.cwediwebw3tga73) + " " + "4");
        
        continueButton8.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "4";
                    showAd();
                }
            }        
        );

        Button continueButton9 = findViewById(R.id.fp93v7iagic);
        ImageButton continueButton10 = findViewById(R.id.ufd3n0d6qft16);
        TextView heroText5 = findViewById(R.id.memd93qenni3cv);

        continueButton9.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "5";
                    showAd();
                }
            }
        );

        heroText5.setText(getString(R.string.cwediwebw3tga73) + " " + "5");
        
        continueButton10.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    selection = "5";
                    showAd();
                }
            }        
        );
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item's action is wrapped in a catch-all, so failures such as having no app to open
        // a link are ignored; true is returned for every item, including unknown ones.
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

    // Opens the consent form so the user can change the stored ad preference.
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
