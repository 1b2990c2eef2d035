// Stand-in for Google's Consent SDK. With no consent server, it answers from this device: the
// status that its consent form last recorded, and the EEA from the device's locale. Answers come
// through the main thread's queue.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private static final String STATUS_KEY = "status";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call builds a new object; the SDK's getInstance keeps one shared instance.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    static void record(Context context, ConsentStatus status) {
        store(context).edit().putString(STATUS_KEY, status.name()).commit();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        boolean valid = publisherIds != null && publisherIds.length > 0;
        for (int i = 0; valid && i < publisherIds.length; i++) {
            valid = publisherIds[i] != null && !publisherIds[i].trim().isEmpty();
        }
        if (!valid) {
            MAIN.post(() -> listener.onFailedToUpdateConsentInfo("No publisher id given"));
            return;
        }
        ConsentStatus status = ConsentStatus.valueOf(
                store(context).getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
        MAIN.post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry().isEmpty() || EEA.contains(locale.getCountry());
    }
}
