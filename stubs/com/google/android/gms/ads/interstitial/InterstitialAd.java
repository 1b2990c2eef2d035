// Stand-in for the Google Mobile Ads SDK's interstitial: every load fills, and the user closes
// each shown ad at once unless a test sets showError. Callbacks come through the main thread's
// queue.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Set by a test to make every show fail, as the SDK does when it cannot show an ad. */
    public static AdError showError;
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        Log.i("AdsStandIn", "interstitial load " + adUnitId + ", " + request);
        MAIN.post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is drawn, while the SDK shows the ad over that activity.
     */
    public void show(Activity activity) {
        if (showError != null) {
            MAIN.post(() -> callback.onAdFailedToShowFullScreenContent(showError));
            return;
        }
        MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            MAIN.post(callback::onAdDismissedFullScreenContent);
        });
    }
}
