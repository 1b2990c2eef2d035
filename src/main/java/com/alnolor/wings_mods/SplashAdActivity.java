/*
 * Shows a preview image from the app's assets and, when the start button is pressed, runs two
 * timed progress counts on a worker thread. The continue button then shows a full-screen
 * interstitial ad if one is loaded, before opening LoadingScreenActivity with the same item id.
 * Ads are requested either personalized or with the "npa" extra, according to a flag read from
 * shared preferences in onCreate and rewritten by the consent form opened from the options menu.
 * The interstitial is loaded in onResume, and its load callback loads the banner whether it
 * succeeds or fails. proceedAfterAd decides whether closing the ad opens the next screen or
 * finishes the activity.
 */
package com.alnolor.wings_mods;

import android.content.Context;
import android.content.Intent;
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

public class SplashAdActivity extends AppCompatActivity {

	/**
	 * Preferences file shared by saveConsentChoice and the read in onCreate.
	 */
	public static final String PREFS_NAME = "rosgpq0rrkse6tom";
	private AdView bannerAdView;
	private InterstitialAd interstitialAd;
	private Button startButton;
	private Button continueButton;
	private TextView statusText;
	private ProgressBar progressBar;
	/**
	 * Built during activity construction, so runnables posted from the worker thread run on the
	 * main thread, where the views may be touched.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Set true only by the continue button and cleared by finish, so it decides where
	 * openNextScreen goes after an ad closes.
	 */
	private boolean proceedAfterAd;
	private boolean personalizedAds;
	String selectedItemId;
	String imageSet = "1";
	/**
	 * Counter from 0 to 100, written by the worker thread and read inside the runnables it posts
	 * to the main thread.
	 */
	private int progress = 0;

	/**
	 * The "npa" = "1" network extra asks the AdMob adapter for non-personalized ads. The banner
	 * becomes visible only after a successful load, and a failed load leaves it as it is.
	 */
	private void loadBannerAd() {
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
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerAdView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) { }
		});
	}

	private void showInterstitialOrProceed() {
		// The banner is hidden before the full-screen ad, and with no loaded interstitial the flow
		// goes straight on.
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			openNextScreen();
		}
	}

	private void openNextScreen() {
		if (proceedAfterAd) {
			Intent intent = new Intent(this, LoadingScreenActivity.class);
			// Forwards the item id under the same key that onCreate reads it from.
			intent.putExtra("v0dzbpryu", selectedItemId);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// Clearing the flag makes the dismissed ad call finish again instead of navigating.
		// Traced: show, onAdShowed nulls the ad, dismiss, openNextScreen, finish, then with no ad
		// left super.finish runs.
		proceedAfterAd = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
	}



	/**
	 * Stores the inverse of the personalized choice, so true means non-personalized and the false
	 * default means personalized.
	 */
	private static final String NON_PERSONALIZED_KEY = "K1bjoedtvt444";
	private ConsentForm consentForm;

	private void saveConsentChoice(boolean personalized) {
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
				.edit()
				.putBoolean(NON_PERSONALIZED_KEY, !personalized)
				.commit();
	}

	private void showConsentForm() {
		URL privacyUrl;
		try {
			privacyUrl = new URL(getString(R.string.yk3ifbwz0z));
		} catch (MalformedURLException e) {
			// A malformed resource URL leaves the form builder with a null privacy URL.
			privacyUrl = null;
		}
		consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// The form is shown as soon as it has loaded.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() { }

					@Override
					public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
						// Any status other than PERSONALIZED, including an unknown one, is saved
						// as non-personalized.
						if (status.equals(ConsentStatus.PERSONALIZED)) {
							saveConsentChoice(true);
						} else {
							saveConsentChoice(false);
						}
						// Only ad requests made after this point use the new setting; ads already
						// loaded keep the old one.
						personalizedAds = status.equals(ConsentStatus.PERSONALIZED);
					}

					@Override
					public void onConsentFormError(String error) { }
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
		consentForm.load();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad is nulled once shown, so returning to this screen fetches a fresh one, but a held
		// unshown ad is kept.
		if (interstitialAd == null) {
			loadInterstitialAd();
		}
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
		InterstitialAd.load(this, getString(R.string.fwppzmnxyxvbbo3v), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				interstitialAd = null;
				loadBannerAd();
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// A failed show continues as if the ad had been dismissed.
						interstitialAd = null;
						openNextScreen();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Clearing here means one ad is never shown twice, and later calls to
						// finish or showInterstitialOrProceed see no pending ad.
						interstitialAd = null;
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						openNextScreen();
					}
				});
				loadBannerAd();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wqnaby5w3d, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlbys9fj);

		bannerAdView = findViewById(R.id.bannerAdView);
		// The flag defaults to false, so ads are personalized until the form stores a
		// non-personalized choice.
		boolean nonPersonalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
				.getBoolean(NON_PERSONALIZED_KEY, false);
		if (nonPersonalized) {
			personalizedAds = false;
		} else {
			personalizedAds = true;
		}

		statusText = findViewById(R.id.Ibowfjesw9e);
		continueButton = findViewById(R.id.nvvnq4z);
		startButton = findViewById(R.id.jyhuqlkodxeby4b);
		selectedItemId = getIntent().getStringExtra("v0dzbpryu");
		ImageView preview = findViewById(R.id.Onrzwhry);
		// The asset path joins the folder prefix, imageSet and the item id. A missing extra
		// becomes the text "null" in the name, and an unreadable asset leaves the view with no
		// bitmap.
		preview.setImageBitmap(loadAssetBitmap(this, "Sm2z6nqg0w/fsbscwm" + imageSet + selectedItemId + ".jpg"));
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preview.setAdjustViewBounds(true);

		continueButton.setVisibility(View.INVISIBLE);
		progressBar = findViewById(R.id.Znzsxyz8hbmdx);
		//thread to run
		Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				// First phase: a 1575 ms pause, then 100 steps, each sleeping 9 to 417 ms
				// (nextInt(409) gives 0 to 408, plus 9). It ends early once the activity is
				// destroyed.
				SystemClock.sleep(1575);
				while (progress < 100 && !isDestroyed()) {
					Random random = new Random();
					progress++;
					SystemClock.sleep(random.nextInt(409)+9);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
							statusText.setText(String.valueOf(progress)+getString(R.string.Ke67jnn3m7ltfo));
						}
					});
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						statusText.setText(getString(R.string.Ejsnsgesz83ov5h));
					}
				});
				// After a pause the worker itself resets progress for the second loop.
				SystemClock.sleep(1529);
				progress = 0;
				while (progress < 100 && !isDestroyed()) {
					Random random = new Random();
					progress++;
					// Second phase steps sleep 7 to 281 ms (nextInt(275) gives 0 to 274, plus 7).
					SystemClock.sleep(random.nextInt(275)+7);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
							statusText.setText(String.valueOf(progress)+getString(R.string.ojs3wlbviyarvyv));
						}
					});
				}
				// Runs after both loops, and also after an early stop, to show the continue button
				// and reset the counter.
				uiHandler.post(new Runnable() {
						@Override
						public void run() {
							statusText.setText(getString(R.string.j0obxm0n3));
							continueButton.setVisibility(View.VISIBLE);
							progress = 0;
						}
					});
			}
		};
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				// Disabling start keeps a second worker from running alongside the first; only the
				// continue button enables it again.
				startButton.setEnabled(false);
				new Thread(progressRunnable).start();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				continueButton.setVisibility(View.INVISIBLE);
				progress = 0;
				progressBar.setVisibility(View.INVISIBLE);
				statusText.setText("");
				startButton.setEnabled(true);
				// Marks that dismissing the interstitial should open the next screen rather than
				// finish.
				proceedAfterAd = true;
				showInterstitialOrProceed();
			}
		});
	}

	//load a bitmap image from /assets/path
	public static Bitmap loadAssetBitmap(Context context, String s) {
		// Returns null if the asset cannot be opened, and decodeStream also gives null for data it
		// cannot decode.
		AssetManager assetManager = context.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream input = assetManager.open(s);
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemSelected) {
		Intent browserIntent;
		int itemID = itemSelected.getItemId();
		if (itemID == R.id.Kgyxlpz7xmdrw0fe) {
			try {
				// Any exception while building or loading the consent form is swallowed, so the
				// menu still reports the item as handled.
				showConsentForm();
			} catch (Exception ex) {
			}
			return true;
		} else {
			if (itemID == R.id.soe2kfukbkz9v) {
				// Opens the resource URL in a browser, and a failure to start the activity is
				// ignored.
				Uri uriUrl = Uri.parse(getString(R.string.ibrm7hu));
				try {
					browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(browserIntent);
				} catch (Exception ex) {
				}
				return true;
			} else {
				if (itemID == R.id.u3l0h1w3o0) {
					Uri uriUrl = Uri.parse(getString(R.string.yk3ifbwz0z));
					try {
						browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
						startActivity(browserIntent);
					} catch (Exception ex) {
					}
					return true;
				} else {
					// Every branch returns true, so even unknown menu items count as handled.
					return true;
				}
			}
		}
	}

}
