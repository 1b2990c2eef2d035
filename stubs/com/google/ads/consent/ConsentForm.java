// Stand-in for Google's Consent SDK's form: a plain dialog with a button for each option that
// the builder asked for. A choice is recorded on this device for later status requests.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

/**
 * Shows consent choices in a plain AlertDialog, unlike the SDK's web form, and records the chosen
 * status.
 */
public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // Loading fetches nothing in this stub; only a null URL fails.
        if (builder.privacyUrl == null) {
            ConsentInformation.MAIN.post(
                    () -> builder.listener.onConsentFormError("No privacy policy URL"));
        } else {
            ConsentInformation.MAIN.post(builder.listener::onConsentFormLoaded);
        }
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("May we use your data to show you personalized ads? Privacy policy: "
                        + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized ads", (d, w) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads",
                    (d, w) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        ConsentInformation.MAIN.post(builder.listener::onConsentFormOpened);
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.record(builder.context, status);
        // The ad-free flag is always false in this stub.
        ConsentInformation.MAIN.post(() -> builder.listener.onConsentFormClosed(status, false));
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() { };
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
