/*
 * Plays the game end to end under Robolectric. start launches MainActivity through Host, sizes its
 * surface and draws one frame; the tests then tap game points, draw frames and send keys through
 * Host. They assert on the screens, TouchController, the saved preferences and the calls recorded
 * on the Games, GoogleApiClient and FlurryAgent classes. Game space has y growing upward and is as
 * large as the 480x800 window, so tap flips y. Menu and results buttons sit in one column at x
 * 240, 68 apart. Each test calls start first and is skipped where Host.NO_NATIVES holds.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.R;
import com.pelrezo.knockout.launcher.Host;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game, driven through MainActivity's game view with the stand-in GL (Host's frame helpers). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Set by start, and read by every helper, so start has to run first in each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BreakoutGame game;

    /** Starts the app and draws a first frame on a 480x800 surface, where game space is the window's. */
    private void start(int width, int height) throws Exception {
        // assumeFalse marks the test as skipped rather than failed.
        assumeFalse("skipped: the game's create() needs libGDX natives, which 0.9.9 lacks on Arm", Host.NO_NATIVES);
        controller = Host.start();
        activity = controller.get();
        Host.surface(activity, width, height);
        Host.frame(activity);
        game = (BreakoutGame) activity.getApplicationListener();
    }

    /** Taps game point (x, y); window rows run down from the top. */
    private void tap(float x, float y) {
        // Game y 0 is the bottom window row, 799, so y 20 becomes row 779. This holds only for an
        // 800-row surface.
        Host.touch(activity, x, 799 - y);
    }

    /** Taps the menu or results button at index. */
    private void press(int index) {
        // Index 0 is at y 688, and each step goes 68 lower, so index 3 is at 484.
        tap(240, 688 - index * 68);
    }

    /** Plays from the menu and closes the help with a tap in the air. */
    private PlayScreen play() {
        press(0);
        PlayScreen round = (PlayScreen) game.getScreen();
        if (round.showHelp) {
            // A tap near the bottom closes the help. The touch test later counts this tap as a
            // miss.
            tap(240, 20);
        }
        return round;
    }

    /** Draws frames until a box falls and returns it. */
    private EffectItem box() {
        // Each frame advances the round until a box drops in; the first box in the layer is
        // returned.
        while (TouchController.instance.brickLayer.items.isEmpty()) {
            Host.frame(activity);
        }
        return TouchController.instance.brickLayer.items.get(0);
    }

    private void hit(EffectItem box) {
        // Taps 48 units in from the box's position on both axes.
        tap(box.position.x + 48, box.position.y + 48);
    }

    /** Lets a box reach the bottom: the round ends in the next frame. */
    private void land() {
        // A box at y 1, just above the bottom, makes the next frame end the round.
        box().position.y = 1;
        Host.frame(activity);
    }

    private static String message() {
        // The message of the latest alert dialog, used for what the menu and results buttons
        // report.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsTheMenuAndPlayStartsARoundBehindTheHelp() throws Exception {
        start(480, 800);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertNotNull(Assets.instance.soundBank.hitSound);
        press(0);
        PlayScreen round = (PlayScreen) game.getScreen();
        assertTrue(round.showHelp);
        Host.frames(activity, 120);
        assertTrue("nothing falls behind the help", TouchController.instance.brickLayer.items.isEmpty());
        tap(240, 20);
        assertFalse(round.showHelp);
        // Closing the help adds the round to the updater's entities, so it is advanced from then
        // on.
        assertTrue(game.updater.entities.contains(round.round));
        EffectItem box = box();
        float y = box.position.y;
        Host.frames(activity, 10);
        // Game y grows upward, so a falling box's y must shrink.
        assertTrue("boxes fall", box.position.y < y);
    }

    @Test
    public void menuControlsCallThePlatformOneEach() throws Exception {
        // With an account already set, sign-in (index 3) succeeds at once. A second press signs
        // out and clears the account, and a third sends the sign-in intent.
        GoogleApiClient.account = "player";
        start(480, 800);
        press(1);
        assertEquals(activity.getString(R.string.leaderboards_not_available), message());
        press(2);
        assertEquals(activity.getString(R.string.achievements_not_available), message());
        press(3);
        assertTrue("signed in", game.signedIn);
        press(3);
        assertNull("signed out", GoogleApiClient.account);
        assertEquals("Sign in", ((MenuScreen) game.getScreen()).labels()[3]);
        press(3);
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivity().getAction());
        press(4);
        assertEquals("market://search?q=pub:Pelrezo", shadowOf(activity).getNextStartedActivity().getDataString());
        press(5);
        assertEquals("Version 1.0", message());
        press(6);
        assertEquals("market://details?id=com.pelrezo.knockout", shadowOf(activity).getNextStartedActivity().getDataString());
        press(7);
        // Button 7 turns the sound off and saves that as false under the sound key.
        assertFalse(Assets.instance.settings.preferences.getBoolean("com.pelrezo.knockout.SOUND_KEY", true));
        press(8);
        assertEquals(49411, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // After setReady(true) the menu rebuilds with eight labels, because the remove-ads button
        // at index 8 is gone.
        game.setReady(true);
        assertEquals("no remove ads once removed", 8, ((MenuScreen) game.getScreen()).labels().length);
    }

    @Test
    public void touchesTakeHitsKnockOutAndMissesCostEnergy() throws Exception {
        start(480, 800);
        PlayScreen round = play();
        TouchController touches = TouchController.instance;
        // A miss costs 5 energy, so the help's closing tap took the energy from 50 to 45.
        assertEquals("the help's closing tap was a miss", 45, touches.energy);
        EffectItem box = box();
        // With two hits left, the first hit only lowers the count. The second knocks the box out
        // for 10 points, starts a streak, restores 5 energy and adds one explosion effect.
        box.hitsLeft = 2;
        hit(box);
        assertEquals(1, box.hitsLeft);
        assertTrue(touches.brickLayer.items.contains(box));
        hit(box);
        assertFalse("knocked out at 0", touches.brickLayer.items.contains(box));
        assertEquals(1, touches.activeEffects.size());
        assertEquals(10, round.score);
        assertEquals(1, touches.streak);
        assertEquals(50, touches.energy);
        // A tap at (20, 20) hits nothing: the streak goes back to 0 and 5 energy is lost.
        tap(20, 20);
        assertEquals(0, touches.streak);
        assertEquals(45, touches.energy);
        Effect explosion = touches.activeEffects.get(0);
        assertTrue("the box grows and fades through SpriteAccessor",
                explosion.sprite.getScaleX() > 1 && explosion.sprite.getColor().a < 1);
        // Sixty frames let the explosion finish, after which the effect leaves both the active
        // list and the updater.
        Host.frames(activity, 60);
        assertTrue(touches.activeEffects.isEmpty());
        assertFalse("freed by the update loop", game.updater.entities.contains(explosion));
    }

    @Test
    public void tenKnockOutsInARowStartTheBonusMusicAndDoubleTheScore() throws Exception {
        start(480, 800);
        PlayScreen round = play();
        // Each box is hit until hitsLeft reaches 0. bonusActive is false before each of the first
        // ten boxes and true before the eleventh, so ten boxes at 10 plus one at 20 make 120.
        for (int i = 1; i <= 11; i++) {
            assertEquals(i > 10, TouchController.bonusActive);
            EffectItem box = box();
            while (box.hitsLeft > 0) {
                hit(box);
            }
        }
        assertTrue(Assets.instance.soundBank.bonusMusic.isPlaying());
        assertFalse(Assets.instance.soundBank.normalMusic.isPlaying());
        assertEquals("ten plain, one double", 120, round.score);
    }

    @Test
    public void aRoundEndsWithItsReportAndWaitsForATouchBeforeTheResults() throws Exception {
        // Clearing the recorded unlocks and leaderboard scores makes the asserts below see only
        // this round's results.
        GoogleApiClient.account = "player";
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.best.clear();
        start(480, 800);
        press(3);
        // With two runs over 500 already stored, the 560 round completes the third. That unlocks
        // 'three times 500' after the 300 and 550 score achievements.
        Assets.instance.settings.preferences.putInteger("run500", 2);
        PlayScreen round = play();
        round.score = 560;
        land();
        assertTrue(round.round.finished);
        assertEquals(Long.valueOf(560), Games.Leaderboards.best.get(activity.getString(R.string.leader_board_id)));
        assertEquals(Arrays.asList("achievement_score_300", "achievement_score_550", "achievement_three_times_500"),
                Arrays.asList(Games.Achievements.unlocked.toArray()));
        int last = FlurryAgent.eventNames.size() - 1;
        assertEquals("ROUND_OVER", FlurryAgent.eventNames.get(last));
        assertEquals(Collections.singletonMap("SCORE", "560"), FlurryAgent.eventParams.get(last));
        assertSame(round, game.getScreen());
        // The finished round stays on screen until a touch. The touch opens the results, shows the
        // review dialog and stores 560 as best.
        tap(20, 20);
        assertTrue(game.getScreen() instanceof NextScreen);
        assertEquals(activity.getString(R.string.review_message), message());
        assertEquals(560, Assets.instance.settings.preferences.getInteger("best", 0));
        press(0);
        assertFalse("help on the first round only", ((PlayScreen) game.getScreen()).showHelp);
        // The second round ends with no score set, so best stays 560 and the run500 count resets
        // to 0.
        land();
        assertEquals("best kept", 560, Assets.instance.settings.preferences.getInteger("best", 0));
        assertEquals("run broken", 0, Assets.instance.settings.preferences.getInteger("run500", -1));
    }

    @Test
    public void readyMovesAFinishedRoundOnToTheResults() throws Exception {
        start(480, 800);
        play();
        // Without ready, a landed round stays on PlayScreen. Restoring the remove-ads purchase
        // makes the game ready and moves it on to the results.
        land();
        assertTrue(game.getScreen() instanceof PlayScreen);
        activity.onPurchasesRestored(new String[] {activity.getString(R.string.sku_remove_ads)});
        assertTrue(game.getScreen() instanceof NextScreen);
        // Results button 2 shares through a chooser, 0 plays again and 1 returns to the menu.
        press(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        press(0);
        land();
        assertTrue("at once while ready", game.getScreen() instanceof NextScreen);
        press(1);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void backKeyLeavesARoundForTheMenuAndTheMenuExits() throws Exception {
        start(480, 800);
        play();
        box();
        // Back from a round returns its boxes to the pool and shows the menu. Back from the menu
        // finishes the activity, and the pause that follows unloads every asset.
        Host.key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertTrue("boxes back in their pool", TouchController.instance.brickLayer.items.isEmpty());
        Host.key(activity, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Host.whileDrawing(activity, () -> controller.pause());
        assertEquals("disposed", 0, Assets.instance.assetManager.getLoadedAssets());
    }

    @Test
    public void pauseStopsTheUpdaterAndTheMusicUntilResume() throws Exception {
        start(480, 800);
        play();
        Host.whileDrawing(activity, () -> controller.pause());
        assertTrue(game.updater.paused);
        assertFalse(Assets.instance.soundBank.normalMusic.isPlaying());
        // After resume, one frame must be drawn before the updater and the music run again.
        controller.resume();
        Host.frame(activity);
        assertFalse(game.updater.paused);
        assertTrue(Assets.instance.soundBank.normalMusic.isPlaying());
    }

    @Test
    public void resizeFitsTheGameSpaceAsItsCommentsSay() throws Exception {
        start(480, 800);
        int[] shown = new int[4];
        // Each case holds the surface width and height, then the expected viewport x, y, width and
        // height. For 1280x800 the 3:5 game fits a 480x800 strip at x (1280-480)/2 = 400. For
        // 1080x1920 it fits a 1080x1800 strip at y (1920-1800)/2 = 60. A 720x1280 surface is
        // exactly 3:5, so it is filled.
        int[][] cases = {{1280, 800, 400, 0, 480, 800}, {1080, 1920, 0, 60, 1080, 1800}, {720, 1280, 0, 0, 720, 1280}};
        for (int[] c : cases) {
            Host.surface(activity, c[0], c[1]);
            // GL_VIEWPORT
            Host.GL.glGetIntegerv(0x0BA2, shown, 0);
            assertArrayEquals(Arrays.copyOfRange(c, 2, 6), shown);
            // The game's viewport must match the GL viewport in y and width.
            assertEquals(c[3], game.viewport.y, 0.0F);
            assertEquals(c[4], game.viewport.width, 0.0F);
        }
    }
}
