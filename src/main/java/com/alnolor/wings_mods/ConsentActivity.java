/*
 * Asks the Google consent SDK for the user's ad consent status at startup and records in private
 * SharedPreferences whether ads must be non-personalized, then opens MainActivity. onCreate starts
 * requestConsentInfo, which either saves a decision directly or calls loadConsentForm when the
 * status is unknown. The form's listener shows the form once it has loaded and saves the user's
 * choice when it closes. Failures at either step fall back to non-personalized ads.
 */
package com.alnolor.wings_mods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    private ConsentForm consentForm;

    /**
     * Its boolean value is true when ads must be non-personalized, as written by
     * saveConsentAndOpenMain.
     */
    private static final String NON_PERSONALIZED_KEY = "K1bjoedtvt444";
    public static final String PREFS_NAME = "rosgpq0rrkse6tom";

    // Stores the inverse of the given flag, then moves on to the main screen.
    private void saveConsentAndOpenMain(boolean personalized) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(NON_PERSONALIZED_KEY, !personalized);
        // commit writes synchronously, so the value is stored before MainActivity starts and reads
        // it.
        editor.commit();
        startActivity(new Intent(ConsentActivity.this, MainActivity.class));
        // Finishing removes this screen, so pressing back in MainActivity does not return here.
        finish();
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, privacyUrl stays null and is passed to the
            // builder unchanged.
            privacyUrl = new URL(getString(R.string.yk3ifbwz0z));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(ConsentActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // load() below only fetches the form asynchronously, and it is shown here
                        // once ready.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is saved as non-personalized, and
                        // userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                            saveConsentAndOpenMain(true);
                        else {
                            saveConsentAndOpenMain(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is handled like a refusal of personalized ads.
                        saveConsentAndOpenMain(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.wrpqilzawnoazxb)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                // Consent is only asked when the request location is in the EEA or cannot be
                // determined.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndOpenMain(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndOpenMain(false);
                            break;
                        // UNKNOWN means no choice is stored yet, so the decision passes to the
                        // form's listener.
                        case UNKNOWN:
                            loadConsentForm();
                            break;
                    }
                } else {
                    // Outside the EEA, personalized ads are stored without asking.
                    saveConsentAndOpenMain(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the consent service cannot be reached, non-personalized ads are stored.
                saveConsentAndOpenMain(false);
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5ffjubf3opvs9szm);
        // The layout stays on screen until one of the async callbacks navigates to MainActivity.
        requestConsentInfo();
    }
}
