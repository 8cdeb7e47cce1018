package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.R;

import java.util.ArrayList;

/**
 * A round: boxes fall from the top and a touch on a box takes one of its hits (TouchController).
 * A box with no hits left is knocked out for score, streak and energy. The round ends when a box
 * reaches the bottom or the energy runs out; the first round starts with a help overlay that a
 * touch closes. The back key leads to the menu.
 */
public final class PlayScreen extends InputAdapter implements Screen {

    /** Score thresholds of the achievements, beside their ids in strings.xml. */
    private static final int[] ACHIEVEMENT_SCORES = {300, 550, 1000, 1700, 2800, 4000};
    private static final int[] ACHIEVEMENT_IDS = {R.string.achievement_300, R.string.achievement_550,
            R.string.achievement_1000, R.string.achievement_1700, R.string.achievement_2800, R.string.achievement_4000};
    /** Tint of the boxes that take two hits. */
    private static final Color HEAVY = new Color(0.6F, 0.6F, 0.6F, 1.0F);
    private static final String HELP = "Tap the falling boxes.\nDark ones take two taps.\n"
            + "Do not let a box land,\nand do not tap the air.\n\nTap to start";

    public final BreakoutGame owner;
    /** The round, stepped by the game's update loop; finished once it has ended. */
    public final UpdatableEntity round;
    public boolean showHelp;
    public int score;
    private final TouchController controller;
    private final Sprite panel;
    private final Preferences preferences = Assets.instance.settings.preferences;

    public PlayScreen(BreakoutGame owner) {
        this.owner = owner;
        this.showHelp = !preferences.getBoolean("helpShown", false);
        this.controller = new TouchController(this);
        TouchController.instance = controller;
        controller.energy = 50;
        this.panel = Assets.instance.assetManager.get("data/play_screen.atlas", TextureAtlas.class).createSprite("panel");
        this.round = new Round();
    }

    /** Spawns, moves and knocks out boxes, and ends the round. */
    private final class Round extends UpdatableEntity {
        private float spawnTimer;
        private float spawnDelay = 1.2F;
        private float speed = 120.0F;
        private int spawned;

        @Override
        public final void update(float delta) {
            if (finished) {
                return;
            }
            if (showHelp) {
                // Nothing moves until a touch closes the help (touchDown).
                return;
            }
            spawnTimer -= delta;
            if (spawnTimer <= 0.0F) {
                spawn();
                // Each box comes a little sooner and falls a little faster than the one before.
                spawnTimer = spawnDelay;
                spawnDelay = Math.max(0.4F, spawnDelay * 0.98F);
                speed = Math.min(400.0F, speed + 4.0F);
            }
            ArrayList<EffectItem> items = controller.brickLayer.items;
            for (int i = items.size() - 1; i >= 0; i--) {
                EffectItem item = items.get(i);
                if (item.hitsLeft <= 0) {
                    items.remove(i);
                    knockOut(item);
                    continue;
                }
                item.position.y -= speed * delta;
                item.update(delta);
                if (item.position.y <= 0.0F) {
                    finished = true;
                }
            }
            controller.updateBonusState();
            if (controller.energy <= 0) {
                finished = true;
            }
            if (finished) {
                endRound();
            }
        }

        private void spawn() {
            EffectItemPool pool = controller.brickLayer.itemPool;
            Vector3 at = new Vector3(MathUtils.random(0.0F, 384.0F), 800.0F, 0.0F);
            pool.position = at;
            EffectItem item = (EffectItem) pool.obtain();
            // A box from the pool keeps its last place, so it is given the new one.
            item.position = at;
            item.pressed = false;
            // Every fourth box takes two hits.
            item.hitsLeft = ++spawned % 4 == 0 ? 2 : 1;
            item.idleSprite.setColor(item.hitsLeft > 1 ? HEAVY : Color.WHITE);
            item.update(0.0F);
            controller.brickLayer.items.add(item);
        }

        /** Explodes the box, scores it (double while the bonus lasts) and hands it back to its pool. */
        private void knockOut(EffectItem item) {
            Effect effect = new Effect(controller.explosionPool.obtain(), new Sprite(item.idleSprite));
            controller.activeEffects.add(effect);
            owner.updater.entities.add(effect);
            controller.brickLayer.itemPool.free(item);
            controller.streak++;
            controller.energy = Math.min(100, controller.energy + 5);
            score += TouchController.bonusActive ? 20 : 10;
        }
    }

    /**
     * Reports the round: the score to the leaderboard, the achievements it reached, the log. When ads
     * are removed the results follow at once; otherwise the house offer is asked for and a touch (or
     * setReady(true)) leads on.
     */
    private void endRound() {
        controller.inputLocked = true;
        stopMusic();
        // Rounds in a row with at least 500 and at least 1000; a lower score starts a run again.
        int run500 = score >= 500 ? preferences.getInteger("run500", 0) + 1 : 0;
        int run1000 = score >= 1000 ? preferences.getInteger("run1000", 0) + 1 : 0;
        preferences.putInteger("run500", run500);
        preferences.putInteger("run1000", run1000);
        preferences.putInteger("best", Math.max(score, preferences.getInteger("best", 0)));
        preferences.flush();
        Assets.instance.settings.lastScore = score;
        MainActivity activity = owner.activity;
        activity.submitScore(score);
        for (int i = 0; i < ACHIEVEMENT_SCORES.length; i++) {
            if (score >= ACHIEVEMENT_SCORES[i]) {
                activity.unlockAchievement(activity.getString(ACHIEVEMENT_IDS[i]));
            }
        }
        if (run500 >= 3) {
            activity.unlockAchievement(activity.getString(R.string.achievement_500500500));
        }
        if (run1000 >= 3) {
            activity.unlockAchievement(activity.getString(R.string.achievement_100010001000));
        }
        activity.logEvent("ROUND_OVER", "SCORE", String.valueOf(score));
        if (owner.ready) {
            owner.setScreen(new NextScreen(owner));
        } else {
            activity.requestHouseAd();
        }
    }

    private void stopMusic() {
        Assets.instance.soundBank.normalMusic.stop();
        Assets.instance.soundBank.bonusMusic.stop();
    }

    @Override
    public final void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(controller, this));
        owner.updater.entities.add(round);
        owner.activity.hideBanner();
        controller.currentMusic.setVolume(controller.volume);
        if (preferences.getBoolean(MenuScreen.SOUND_KEY, true)) {
            controller.currentMusic.play();
        }
    }

    @Override
    public final void render(float delta) {
        SpriteBatch batch = owner.batch;
        BitmapFont font = controller.font;
        batch.setProjectionMatrix(owner.camera.combined);
        batch.begin();
        for (EffectItem item : controller.brickLayer.items) {
            item.draw(batch);
        }
        // Done explosions leave the list here; the update loop frees them.
        for (int i = controller.activeEffects.size() - 1; i >= 0; i--) {
            Effect effect = controller.activeEffects.get(i);
            if (effect.finished || effect.killed) {
                controller.activeEffects.remove(i);
            } else {
                effect.draw(batch);
            }
        }
        font.draw(batch, "Score " + score, 16.0F, 792.0F);
        font.draw(batch, "Streak " + controller.streak, 300.0F, 792.0F);
        if (showHelp || round.finished) {
            panel.setBounds(40.0F, 240.0F, 400.0F, 320.0F);
            panel.setColor(0.0F, 0.0F, 0.0F, 0.75F);
            panel.draw(batch);
            font.drawMultiLine(batch, showHelp ? HELP : "Round over\n\nTap to go on", 60.0F, 530.0F);
        }
        batch.end();
        // The energy bar: 100 fills the width.
        ShapeRenderer shapes = controller.shapeRenderer;
        shapes.setProjectionMatrix(owner.camera.combined);
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(controller.highlightColor);
        shapes.rect(16.0F, 740.0F, 4.48F * controller.energy, 12.0F);
        shapes.end();
    }

    /** Comes after TouchController's touchDown, which takes a touch on the help for a silent miss. */
    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        if (showHelp) {
            showHelp = false;
            preferences.putBoolean("helpShown", true);
            preferences.flush();
        }
        return false;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        if (round.finished) {
            owner.setScreen(new NextScreen(owner));
            return true;
        }
        return false;
    }

    @Override
    public final boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            owner.setScreen(new MenuScreen(owner));
            return true;
        }
        return false;
    }

    /** Leaves the round: the music stops and the boxes and explosions go back to their pools. */
    @Override
    public final void hide() {
        stopMusic();
        round.killed = true;
        round.autoRemove = true;
        for (EffectItem item : controller.brickLayer.items) {
            controller.brickLayer.itemPool.free(item);
        }
        controller.brickLayer.items.clear();
        // The update loop frees the explosions of killed effects.
        for (Effect effect : controller.activeEffects) {
            effect.killed = true;
        }
        controller.activeEffects.clear();
        controller.shapeRenderer.dispose();
    }

    @Override
    public final void resize(int width, int height) {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void dispose() {
    }
}
