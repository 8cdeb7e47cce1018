/*
 * Tests the requests the game makes of MainActivity: Games sign-in and sign-out, leaderboards and
 * achievements, sharing, store pages, the review prompt, analytics events and codes that do
 * nothing. Each test calls the activity's method and reads back what the static records of
 * GoogleApiClient, Games and FlurryAgent or the Robolectric shadows captured. start() sets the
 * account GoogleApiClient reports, then launches and drains the activities started at launch, so
 * each test sees only its own. Private fields of MainActivity and GameActivity are read by
 * reflection to compare the helper's sign-in state with the flag the game holds.
 */
package com.pelrezo.knockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.ads.AppUtils;
import app.ads.BreakoutGame;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pelrezo.knockout.impl.GameActivity;
import com.pelrezo.knockout.impl.GameHelper;
import com.pelrezo.knockout.launcher.Host;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The platform actions that the game asks MainActivity for, read back from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlatformActionsTest {

    /**
     * The app's own Play store page, expected from requestStorePage and from the review prompt's
     * positive button.
     */
    private static final String STORE = "market://details?id=com.pelrezo.knockout";

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared by c itself, so gameHelper is read through
        // GameActivity rather than MainActivity.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static BreakoutGame game(MainActivity a) throws Exception {
        return (BreakoutGame) field(MainActivity.class, a, "game");
    }

    private static boolean signedIn(MainActivity a) throws Exception {
        return ((GameHelper) field(GameActivity.class, a, "gameHelper")).isSignedIn();
    }

    private static MainActivity start(String account) throws Exception {
        // The account GoogleApiClient reports when connecting; with null, requestSignIn starts the
        // sign-in activity for a result instead.
        GoogleApiClient.account = account;
        MainActivity a = Host.start().get();
        // Drains every activity started during launch so later checks of started activities see
        // only those of the test.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        return a;
    }

    private static String message() {
        // Reads the message of the most recent alert dialog, whichever request showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInOnRequestOnlyAndSignOut() throws Exception {
        MainActivity a = start("player");
        assertFalse("no automatic connection on start", signedIn(a));
        a.requestSignIn();
        assertTrue(signedIn(a));
        assertTrue(game(a).signedIn);
        // Sign-out clears the account and the game's flag, so the menu offers sign-in again.
        a.requestSignOut();
        assertFalse(signedIn(a));
        assertNull(GoogleApiClient.account);
        assertFalse("menu offers sign-in again", game(a).signedIn);
    }

    @Test
    public void signInActivityResultReachesTheHelper() throws Exception {
        MainActivity a = start(null);
        ShadowActivity s = shadowOf(a);
        a.requestSignIn();
        ShadowActivity.IntentForResult asked = s.getNextStartedActivityForResult();
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, asked.intent.getAction());
        // Set true first so the check below proves a cancelled result resets the flag rather than
        // leaving it unset.
        game(a).signedIn = true;
        s.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(signedIn(a));
        assertFalse(game(a).signedIn);

        a.requestSignIn();
        asked = s.getNextStartedActivityForResult();
        // The account is set before the OK result so the helper's connection after it finds a
        // player.
        GoogleApiClient.account = "player";
        s.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(signedIn(a));
        assertTrue(game(a).signedIn);
    }

    @Test
    public void leaderboardAndAchievementsNeedSignIn() throws Exception {
        MainActivity a = start("player");
        // An account exists but no sign-in was requested, so each request shows its not-available
        // alert.
        a.requestLeaderboard();
        assertEquals(a.getString(R.string.leaderboards_not_available), message());
        a.requestAchievements();
        assertEquals(a.getString(R.string.achievements_not_available), message());

        a.requestSignIn();
        a.requestLeaderboard();
        ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
        // Both screens are started with request code 5001.
        assertEquals(5001, shown.requestCode);
        assertEquals(Games.Leaderboards.ACTION_SHOW, shown.intent.getAction());
        assertEquals("leaderboard_high_score",
                shown.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
        a.requestAchievements();
        shown = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5001, shown.requestCode);
        assertEquals(Games.Achievements.ACTION_SHOW, shown.intent.getAction());
    }

    @Test
    public void unlocksAndScoresAreDroppedWhenSignedOut() throws Exception {
        // Cleared first because these static records outlive each test.
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.best.clear();
        MainActivity a = start("player");
        a.unlockAchievement("achievement_score_300");
        a.submitScore(900);
        assertTrue(Games.Achievements.unlocked.isEmpty());
        assertTrue(Games.Leaderboards.best.isEmpty());

        a.requestSignIn();
        a.unlockAchievement("achievement_score_300");
        a.submitScore(1200);
        assertEquals(Collections.singleton("achievement_score_300"), Games.Achievements.unlocked);
        assertEquals(Long.valueOf(1200), Games.Leaderboards.best.get("leaderboard_high_score"));
    }

    @Test
    public void shareStartsASendChooserWithTheText() throws Exception {
        MainActivity a = start(null);
        a.shareChallenge();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the start of the text is fixed; the rest is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("beat my score"));
    }

    @Test
    public void storePagesAndInfo() throws Exception {
        MainActivity a = start(null);
        a.requestStorePage();
        assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
        a.requestMoreApps();
        assertEquals("market://search?q=pub:Pelrezo", shadowOf(a).getNextStartedActivity().getDataString());
        a.requestInfo();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Knockout", shadowOf(info).getTitle().toString());
        assertEquals("Version 1.0", message());

        // No store app: only a browser answers, and the web page opens.
        String web = "https://play.google.com/store/apps/details?id=com.pelrezo.knockout";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // The browser resolves only the web URL, and with checkActivities(true) a start no
        // activity resolves fails, so requestStorePage falls back to the web page.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(a.getApplication()).checkActivities(true);
        a.requestStorePage();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewPromptOncePerActivityUntilRated() throws Exception {
        MainActivity a = start(null);
        // Counts dialogs shown so far so the second request can be shown to add none.
        int shown = ShadowDialog.getShownDialogs().size();
        a.requestReview();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.review_message), message());
        a.requestReview();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
        // After rating, shouldShowReview is false, and a new activity shows no prompt, so the
        // rating outlasts the activity.
        assertFalse(AppUtils.shouldShowReview(a));
        a = start(null);
        shown = ShadowDialog.getShownDialogs().size();
        a.requestReview();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void analyticsEventReplacesTheParameters() throws Exception {
        MainActivity a = start(null);
        a.logEvent("LEVEL_UP", "LEVEL", "3");
        // The last index is read because eventNames keeps earlier events, such as CHALLENGE_FRIEND
        // from start.
        int last = FlurryAgent.eventNames.size() - 1;
        assertEquals("LEVEL_UP", FlurryAgent.eventNames.get(last));
        assertEquals(Collections.singletonMap("LEVEL", "3"), FlurryAgent.eventParams.get(last));
    }

    @Test
    public void otherCodesDoNothing() throws Exception {
        MainActivity a = start(null);
        int shown = ShadowDialog.getShownDialogs().size();
        // These codes are expected to start no activity and show no dialog.
        new UiAction(a, 110).run();
        new UiAction(a, 123).run();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
