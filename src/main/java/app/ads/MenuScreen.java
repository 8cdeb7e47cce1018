package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.pelrezo.knockout.MainActivity;

import java.util.Arrays;

/**
 * The menu, the first screen: labelled buttons, hit-tested when a touch ends. Play starts a round;
 * the others call MainActivity's platform callbacks, one each, or switch the sound. The back key
 * exits the app. While ads are on (ready is false) the banner shows.
 */
public final class MenuScreen extends InputAdapter implements Screen {

    static final String SOUND_KEY = "com.pelrezo.knockout.SOUND_KEY";
    /** One colour per button, in the order of labels(). */
    private static final Color[] COLORS = {new Color(0.1F, 0.6F, 0.2F, 1.0F), new Color(0.2F, 0.3F, 0.8F, 1.0F),
            new Color(0.5F, 0.2F, 0.7F, 1.0F), new Color(0.1F, 0.5F, 0.5F, 1.0F), new Color(0.5F, 0.35F, 0.15F, 1.0F),
            new Color(0.4F, 0.4F, 0.4F, 1.0F), new Color(0.8F, 0.4F, 0.1F, 1.0F), new Color(0.55F, 0.5F, 0.05F, 1.0F),
            new Color(0.75F, 0.1F, 0.1F, 1.0F)};

    private final BreakoutGame game;
    private final Sprite button;
    private final Vector3 touch = new Vector3();

    public MenuScreen(BreakoutGame game) {
        this.game = game;
        this.button = Assets.instance.assetManager.get("data/play_screen.atlas", TextureAtlas.class).createSprite("button");
    }

    /** The buttons' labels in order; remove ads is there only while ads are on. */
    final String[] labels() {
        boolean sound = Assets.instance.settings.preferences.getBoolean(SOUND_KEY, true);
        String[] labels = {"Play", "Scores", "Awards", game.signedIn ? "Sign out" : "Sign in", "More apps", "Info",
                "Rate", sound ? "Sound on" : "Sound off", "No ads"};
        return game.ready ? Arrays.copyOf(labels, 8) : labels;
    }

    private void press(int index) {
        MainActivity activity = game.activity;
        switch (index) {
            case 0:
                game.setScreen(new PlayScreen(game));
                break;
            case 1:
                // leaderboard
                activity.requestLeaderboard();
                break;
            case 2:
                // achievements
                activity.requestAchievements();
                break;
            case 3:
                // signedIn follows the sign-in result, so signed in offers sign out.
                if (game.signedIn) {
                    activity.requestSignOut();
                } else {
                    activity.requestSignIn();
                }
                break;
            case 4:
                // more apps
                activity.requestMoreApps();
                break;
            case 5:
                // info
                activity.requestInfo();
                break;
            case 6:
                // rate: the store page
                activity.requestStorePage();
                break;
            case 7:
                Preferences preferences = Assets.instance.settings.preferences;
                preferences.putBoolean(SOUND_KEY, !preferences.getBoolean(SOUND_KEY, true));
                preferences.flush();
                break;
            default:
                // remove ads: the purchase
                activity.requestRemoveAds();
                break;
        }
    }

    /** Where button index sits in the 480x800 game space: a column from the top down. */
    static Rectangle bounds(int index, Rectangle out) {
        return out.set(110.0F, 660.0F - index * 68.0F, 260.0F, 56.0F);
    }

    /** Draws a column of buttons, each tinted in its own colour with its label in the middle. */
    static void drawButtons(SpriteBatch batch, Sprite button, String[] labels) {
        BitmapFont font = Assets.instance.font;
        Rectangle rect = new Rectangle();
        for (int i = 0; i < labels.length; i++) {
            bounds(i, rect);
            button.setBounds(rect.x, rect.y, rect.width, rect.height);
            button.setColor(COLORS[i]);
            button.draw(batch);
            float width = font.getBounds(labels[i]).width;
            font.draw(batch, labels[i], rect.x + (rect.width - width) / 2.0F, rect.y + (rect.height + font.getCapHeight()) / 2.0F);
        }
    }

    /** The index of the button under window point (x, y), or -1 when there is none. */
    static int buttonAt(BreakoutGame game, Vector3 touch, int x, int y, int count) {
        game.camera.unproject(touch.set(x, y, 0.0F), game.viewport.x, game.viewport.y, game.viewport.width, game.viewport.height);
        Rectangle rect = new Rectangle();
        for (int i = 0; i < count; i++) {
            if (bounds(i, rect).contains(touch.x, touch.y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void show() {
        Gdx.input.setInputProcessor(this);
        if (!game.ready) {
            game.activity.showBanner();
        }
    }

    @Override
    public final void render(float delta) {
        SpriteBatch batch = game.batch;
        batch.setProjectionMatrix(game.camera.combined);
        batch.begin();
        Assets.instance.font.draw(batch, "Best " + Assets.instance.settings.preferences.getInteger("best", 0), 110.0F, 770.0F);
        drawButtons(batch, button, labels());
        batch.end();
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int buttonCode) {
        int index = buttonAt(game, touch, x, y, labels().length);
        if (index >= 0) {
            press(index);
        }
        return true;
    }

    @Override
    public final boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            Gdx.app.exit();
            return true;
        }
        return false;
    }

    @Override
    public final void resize(int width, int height) {
    }

    @Override
    public final void hide() {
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
