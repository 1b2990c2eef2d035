package com.alnolor.wings_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs of the app, each through its activities as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Key of the extra that carries the row number as a string; start() puts it and assertOpened
     * reads it back, so each screen must hand the same value to the one it opens.
     */
    private static final String EXTRA = "v0dzbpryu";
    /**
     * Robolectric's application, whose shadow records every started activity in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * lets the posted ad loads and consent answers land before the caller checks anything.
     */
    private <T extends Activity> T start(Class<T> type, String row) {
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra(EXTRA, row))
                .setup().get();
        idle();
        return activity;
    }

    /**
     * Removes and returns the oldest recorded started intent, or null once none are left; tests
     * also call it only to drop an intent they don't check, so the next read sees the action under
     * test.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A null row passes only when the intent has no such extra, as for the opening of MainActivity
     * after consent.
     */
    private void assertOpened(Class<?> type, String row) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(row, intent.getStringExtra(EXTRA));
    }

    /**
     * True means the non-personalized choice: the negative button of the consent form sets it, and
     * theStoredFlag... shows that true is what puts npa=1 into ad requests; absent, it reads
     * false.
     */
    private boolean flag() {
        return app.getSharedPreferences("rosgpq0rrkse6tom", Context.MODE_PRIVATE)
                .getBoolean("K1bjoedtvt444", false);
    }

    /**
     * commit() writes at once, so the activity built right after reads the new value.
     */
    private void setFlag(boolean nonPersonalized) {
        app.getSharedPreferences("rosgpq0rrkse6tom", Context.MODE_PRIVATE).edit()
                .putBoolean("K1bjoedtvt444", nonPersonalized).commit();
    }

    private static AlertDialog shownConsentForm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void choose(AlertDialog form, int button) {
        form.getButton(button).performClick();
        idle();
    }

    private ConsentActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ConsentActivity activity =
                Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * With no form to show, the launch finishes at once, opens MainActivity with no row extra and
     * leaves the flag at the value given.
     */
    private void assertLaunchGoesStraightOn(boolean storedFlag) {
        assertTrue(launch().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(storedFlag, flag());
        assertOpened(MainActivity.class, null);
    }

    /** Shows the screen's image, runs Start to its end and opens the next screen on Continue. */
    private void runProgressScreen(Class<? extends Activity> type, String row, Class<?> next,
                                   String doneLabel) throws InterruptedException {
        Activity activity = start(type, row);
        // The cast chain fails unless the image view holds a bitmap drawable with a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.Onrzwhry))
                .getDrawable()).getBitmap());
        Button continueButton = activity.findViewById(R.id.nvvnq4z);
        // Continue stays hidden until the progress reaches its end.
        assertEquals(View.INVISIBLE, continueButton.getVisibility());
        activity.findViewById(R.id.jyhuqlkodxeby4b).performClick();
        // Gives the progress real time and main-looper turns alike, at most 2000 rounds of 5 ms
        // (about 10 s), and stops as soon as Continue shows.
        for (int i = 0; i < 2000 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        assertEquals(doneLabel, ((TextView) activity.findViewById(R.id.Ibowfjesw9e)).getText());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.Znzsxyz8hbmdx)).getProgress());
        continueButton.performClick();
        assertNull("opened before the interstitial closed", nextStarted());
        idle();
        // The next screen must get the same row, e.g. "3" from SplashAdActivity to
        // LoadingScreenActivity.
        assertOpened(next, row);
    }

    @Test
    @Config(qualifiers = "en-rIE")
    public void firstLaunchInTheEeaAsksConsentAndTheNextGoesStraightOn() {
        ConsentActivity first = launch();
        // The negative button is the non-personalized option, which must store true.
        choose(shownConsentForm(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(flag());
        assertOpened(MainActivity.class, null);
        assertTrue(first.isFinishing());

        // Clears the recorded dialogs so the null-dialog check below sees only the second launch.
        ShadowDialog.reset();
        setFlag(false);
        assertLaunchGoesStraightOn(true);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void personalizedConsentStoresFalse() {
        // Starts from true so that reading false proves the personalized choice wrote it.
        setFlag(true);
        launch();
        choose(shownConsentForm(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(flag());
        assertOpened(MainActivity.class, null);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheEeaStoresFalseWithoutTheForm() {
        // Starts from true; the US is outside the EEA, so the launch must write false without
        // showing any form.
        setFlag(true);
        assertLaunchGoesStraightOn(false);
    }

    @Test
    public void listShowsAfterTheInterstitialLoadAndEachRowOpensTheFirstScreen() {
        // Each row holds two controls that open the row, then its label text view at index 2.
        int[][] rows = {{R.id.Ksr14tpc5vr4, R.id.Veo7c2p4skqg, R.id.g8p5gbrjss5},
                {R.id.Sl3hcd0pb2rqw, R.id.uhphzl19prqj9bgm, R.id.I6gsdvjlhnbvhlgcz},
                {R.id.mj5pcxm, R.id.Qudtry9xsy, R.id.confaea},
                {R.id.C2uacxxjuwfgqq, R.id.Hzqlxgwlvvo, R.id.tgm08eyyu3},
                {R.id.fp93v7iagic, R.id.ufd3n0d6qft16, R.id.memd93qenni3cv}};
        // Stops short of visible(), so the state before the ads arrive can be checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lledrk3howpzeps).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.aiidx57t).getVisibility());
        controller.visible();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.lledrk3howpzeps).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.aiidx57t).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        for (int n = 1; n <= 5; n++) {
            // Row n's label is the string resource, a space and n, e.g. the fourth reads that text
            // followed by " 4".
            assertEquals(app.getString(R.string.cwediwebw3tga73) + " " + n,
                    ((TextView) main.findViewById(rows[n - 1][2])).getText().toString());
            for (int control = 0; control < 2; control++) {
                main.findViewById(rows[n - 1][control]).performClick();
                assertNull("opened before the interstitial closed", nextStarted());
                idle();
                // Either control of row n opens SplashAdActivity with the extra "n", e.g. "4" for
                // the fourth row.
                assertOpened(SplashAdActivity.class, String.valueOf(n));
                // Pausing, resuming and idling put the list back as on returning from the opened
                // screen before the next control is clicked.
                controller.pause().resume();
                idle();
            }
        }
    }

    @Test
    public void firstProgressScreenOpensTheSecond() throws InterruptedException {
        // Row "3" must arrive unchanged at LoadingScreenActivity, with the status text reading
        // "Checked".
        runProgressScreen(SplashAdActivity.class, "3", LoadingScreenActivity.class, "Checked");
    }

    @Test
    public void secondProgressScreenOpensTheDetails() throws InterruptedException {
        runProgressScreen(LoadingScreenActivity.class, "2", ProgressActivity.class, "Unpacked");
    }

    @Test
    public void detailsScreenOpensTheInfoScreen() throws InterruptedException {
        runProgressScreen(ProgressActivity.class, "4", InfoActivity.class, "Installed");
    }

    @Test
    public void infoScreenShowsItsImageAndGoesBackToTheList() {
        InfoActivity info = start(InfoActivity.class, "5");
        assertNotNull(((BitmapDrawable) ((ImageView) info.findViewById(R.id.Onrzwhry))
                .getDrawable()).getBitmap());
        // The back control also shows the interstitial first, so nothing may be opened before the
        // idle; only the target class is checked, not a row.
        info.findViewById(R.id.Abtqa3jco20sw).performClick();
        assertNull("opened before the interstitial closed", nextStarted());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The rating prompt is an AndroidX AlertDialog, unlike the platform one of the consent form;
     * this gives null for any other dialog or a hidden one, so callers can assert it is absent.
     */
    private androidx.appcompat.app.AlertDialog ratingPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()
                ? (androidx.appcompat.app.AlertDialog) dialog : null;
    }

    /**
     * Sets the stars on the prompt's RatingBar and clicks its positive button; the idle delivers
     * whatever the rating then starts or shows.
     */
    private void rate(int stars) {
        androidx.appcompat.app.AlertDialog prompt = ratingPrompt();
        ((RatingBar) prompt.findViewById(R.id.Rszdhu0d)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The resource's number times 1000, compared with the clock in milliseconds; e.g. a resource
     * of "5" gives 5000.
     */
    private long due() {
        return Long.parseLong(app.getString(R.string.ltch8t8nccm9ai3)) * 1000L;
    }

    // Instrumenting the app's package puts its clock on Robolectric's, which the test sets.
    @Test
    @Config(instrumentedPackages = "com.alnolor.wings_mods.")
    public void ratingPromptShowsOnlyAfterItsTimeAndOnceAndALowRatingThanks() {
        // One minute before the due time, the screen must not show the prompt.
        SystemClock.setCurrentTimeMillis(due() - 60_000L);
        start(LoadingScreenActivity.class, "1");
        assertNull("shown before its time", ratingPrompt());

        SystemClock.setCurrentTimeMillis(due() + 60_000L);
        start(LoadingScreenActivity.class, "1");
        // Three stars count as low: a thank-you toast shows and no activity is opened.
        rate(3);
        assertEquals(app.getString(R.string.Aiz12v61ofu5qytb), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Clears the recorded dialogs so a third start that shows nothing gives null rather than
        // the earlier prompt.
        ShadowDialog.reset();
        start(LoadingScreenActivity.class, "1");
        // The prompt must not come back once a rating was given, though the clock is still past
        // its time.
        assertNull("shown twice", ratingPrompt());
    }

    @Test
    @Config(instrumentedPackages = "com.alnolor.wings_mods.")
    public void highRatingOpensTheStoreListingOrTheWebListing() {
        SystemClock.setCurrentTimeMillis(due() + 60_000L);
        start(LoadingScreenActivity.class, "1");
        // Drops any intent queued by starting the screen, so the next read is the one the rating
        // starts.
        nextStarted();
        // Four stars count as high and open the store's market link.
        rate(4);
        assertEquals(Uri.parse("market://details?id=com.alnolor.wings_mods"),
                nextStarted().getData());

        // Clearing the rating preferences lets the prompt show again on the next start.
        app.getSharedPreferences(LoadingScreenActivity.RATING_PREFS, Context.MODE_PRIVATE).edit()
                .clear().commit();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.alnolor.wings_mods");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browse";
        // Only a browser resolves the web link, and checkActivities makes Robolectric throw for an
        // intent nothing resolves, so the market link fails and the app must fall back to the web
        // listing.
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        start(LoadingScreenActivity.class, "1");
        nextStarted();
        rate(5);
        assertEquals(web, nextStarted().getData());
    }

    /**
     * The five screens that share the options menu and the ad setup; subList(1, 5) below leaves
     * out MainActivity.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(MainActivity.class,
            SplashAdActivity.class, LoadingScreenActivity.class, ProgressActivity.class,
            InfoActivity.class);

    @Test
    public void optionsMenuOpensTheLinksAndStoresANewConsentChoice() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = start(type, "1");
            nextStarted();
            RoboMenu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            // Every screen has the same three menu items.
            assertEquals(3, menu.size());
            shadowOf(screen).clickMenuItem(R.id.soe2kfukbkz9v);
            // The two link items open the URLs held in those string resources.
            assertEquals(Uri.parse(app.getString(R.string.ibrm7hu)), nextStarted().getData());
            shadowOf(screen).clickMenuItem(R.id.u3l0h1w3o0);
            assertEquals(Uri.parse(app.getString(R.string.yk3ifbwz0z)), nextStarted().getData());
            // Starting from false makes the true stored by the negative choice a real change.
            setFlag(false);
            shadowOf(screen).clickMenuItem(R.id.Kgyxlpz7xmdrw0fe);
            idle();
            choose(shownConsentForm(), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(type.getSimpleName(), flag());
            // Asking again from the menu and choosing personalized must store false, so the menu
            // lets the choice be changed both ways.
            shadowOf(screen).clickMenuItem(R.id.Kgyxlpz7xmdrw0fe);
            idle();
            choose(shownConsentForm(), DialogInterface.BUTTON_POSITIVE);
            assertFalse(type.getSimpleName(), flag());
        }
    }

    private List<String> adLoads() {
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStandIn")) {
            loads.add(item.msg);
        }
        ShadowLog.clear();
        return loads;
    }

    @Test
    public void theStoredFlagPicksNonPersonalizedAdRequestsOnEveryScreen() {
        for (Class<? extends Activity> type : SCREENS) {
            for (boolean nonPersonalized : new boolean[] {true, false}) {
                setFlag(nonPersonalized);
                ShadowLog.clear();
                start(type, "1");
                List<String> loads = adLoads();
                // Each screen must make exactly two ad requests per start.
                assertEquals(type.getSimpleName() + loads, 2, loads.size());
                for (String load : loads) {
                    // Every request carries npa=1 exactly when the stored flag is true; with
                    // false, any request holding it fails.
                    assertEquals(type.getSimpleName() + ": " + load, nonPersonalized,
                            load.contains("npa=1"));
                }
            }
        }
    }

    @Test
    public void leavingAScreenShowsTheLoadedInterstitialFirst() {
        for (Class<? extends Activity> type : SCREENS.subList(1, 5)) {
            Activity screen = start(type, "1");
            nextStarted();
            screen.finish();
            assertFalse(type.getSimpleName(), screen.isFinishing());
            idle();
            assertTrue(type.getSimpleName(), screen.isFinishing());
            // Leaving this way opens no other activity.
            assertNull(nextStarted());
        }
    }

    @Test
    public void leavingAScreenWhoseInterstitialFailsToShowStillCloses() {
        for (Class<? extends Activity> type : SCREENS.subList(1, 5)) {
            Activity screen = start(type, "1");
            InterstitialAd.showError = new AdError();
            try {
                screen.finish();
                // Runs queued tasks one at a time, at most five, and stops once the screen is
                // finishing.
                for (int task = 0; task < 5 && !screen.isFinishing(); task++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            } finally {
                // showError is static, so it is cleared in finally; left set, it would make every
                // later show fail too.
                InterstitialAd.showError = null;
            }
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }
}
