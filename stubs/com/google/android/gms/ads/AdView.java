// Stand-in for the Google Mobile Ads SDK's banner: every load fills, and a loaded banner shows as
// a plain grey bar of the size that the layout gives it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every load fills here with no network call; the SDK's banner can fail and report
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "banner load, " + request);
        MobileAds.MAIN.post(() -> {
            setBackgroundColor(0xFF9E9E9E);
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
