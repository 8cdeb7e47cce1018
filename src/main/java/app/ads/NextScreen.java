/*
 * Shows the results of the round that just ended. The score comes from
 * Assets.instance.settings.lastScore and the best from the "best" preference, both written by
 * PlayScreen.endRound before it opens this screen. Drawing and hit-testing reuse MenuScreen's
 * column layout with this screen's own three labels, so a touch index is a position in LABELS.
 */
package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

/**
 * The results of a round: its score and the best score, with play again, back to the menu and
 * share. On arrival it asks for the review prompt and, while ads are on, shows the banner. The
 * back key leads to the menu.
 */
public final class NextScreen extends InputAdapter implements Screen {

    /**
     * The order sets both the top-down place of each button and the case it reaches in touchUp.
     */
    private static final String[] LABELS = {"Play again", "Menu", "Share"};

    private final BreakoutGame game;
    private final Sprite button;
    private final Vector3 touch = new Vector3();

    public NextScreen(BreakoutGame game) {
        this.game = game;
        this.button = Assets.instance.assetManager.get("data/play_screen.atlas", TextureAtlas.class).createSprite("button");
    }

    @Override
    public final void show() {
        // Without this the previous screen's processor keeps getting touches and keys.
        Gdx.input.setInputProcessor(this);
        if (!game.ready) {
            game.activity.showBanner();
        }
        // Called on every show, so once each time a round reaches this screen.
        game.activity.requestReview();
    }

    @Override
    public final void render(float delta) {
        SpriteBatch batch = game.batch;
        BitmapFont font = Assets.instance.font;
        batch.setProjectionMatrix(game.camera.combined);
        batch.begin();
        font.draw(batch, "Score " + Assets.instance.settings.lastScore, 110.0F, 770.0F);
        // Already includes this round, since endRound stores the larger of score and best first.
        font.draw(batch, "Best " + Assets.instance.settings.preferences.getInteger("best", 0), 110.0F, 730.0F);
        MenuScreen.drawButtons(batch, button, LABELS);
        batch.end();
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int buttonCode) {
        // A touch off every button gives -1 and falls to default, but true is still returned, so
        // the touch is consumed either way.
        switch (MenuScreen.buttonAt(game, touch, x, y, LABELS.length)) {
            case 0:
                game.setScreen(new PlayScreen(game));
                break;
            case 1:
                game.setScreen(new MenuScreen(game));
                break;
            case 2:
                // share the score
                game.activity.shareChallenge();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            game.setScreen(new MenuScreen(game));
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
