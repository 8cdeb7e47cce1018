/*
 * A libGDX Game that sets up a 480x800 orthographic camera, a sprite batch and an UpdateManager,
 * loads assets and opens MenuScreen. Each frame, render drops finished or killed auto-remove
 * entities and advances the rest one fixed step unless paused. It then clears to clearColor and
 * lets the current screen draw. resize letterboxes the virtual screen into the window, pause and
 * resume toggle the updater, and setReady moves a finished PlayScreen on to NextScreen.
 */
package app.ads;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.pelrezo.knockout.MainActivity;

public final class BreakoutGame extends Game {
  public boolean ready;
  public SpriteBatch batch;
  public OrthographicCamera camera;
  public Color clearColor;
  public boolean signedIn;
  public UpdateManager updater;
  /**
   * Created on the first resize and reused; holds the last computed letterboxed area in window
   * pixels.
   */
  public Rectangle viewport;

  public MainActivity activity;

  public BreakoutGame(MainActivity activity) {
    this.clearColor = new Color(0.0F, 0.0F, 0.0F, 1.0F);
    this.ready = false;
    this.activity = activity;
  }

  @Override
  public final void create() {
    // Back key presses reach the game instead of being handled by the system.
    Gdx.input.setCatchBackKey(true);
    this.camera = new OrthographicCamera();
    this.camera.setToOrtho(false, 480.0F, 800.0F);
    this.batch = new SpriteBatch();
    this.updater = new UpdateManager();
    ClassRegistry.register(Sprite.class, new SpriteAccessor());
    Assets.load();
    // Assets are loaded before the first screen is built.
    setScreen(new MenuScreen(this));
  }

  /** Fits the 480x800 virtual screen into the window, centred along the spare axis. */
  @Override
  public final void resize(int width, int height) {
    if (this.viewport == null) {
      this.viewport = new Rectangle();
    }
    // The target ratio is 480/800 = 0.6.
    float aspect = (float) width / height;
    Vector2 offset = new Vector2(0.0F, 0.0F);
    float scale;
    // Wider than the target: scale by height and centre horizontally, e.g. 1280x800 gives scale
    // 1.0 and offset.x = (1280 - 480) / 2 = 400.
    if (aspect > 0.6F) {
      scale = height / 800.0F;
      offset.x = ((width - 480.0F * scale) / 2.0F);
    } else if (aspect < 0.6F) {
      // Taller than the target: scale by width and centre vertically, e.g. 1080x1920 gives scale
      // 2.25, height 1800 and offset.y = (1920 - 1800) / 2 = 60.
      scale = width / 480.0F;
      offset.y = ((height - 800.0F * scale) / 2.0F);
    } else {
      scale = width / 480.0F;
    }

    float viewWidth;
    float viewHeight;
    // 720x1280 would otherwise get scale 1.5, height 1200 and offset.y 40; here it fills the whole
    // window with no offset.
    if ((width == 720) && (height == 1280)) {
      viewWidth = 720.0F;
      viewHeight = 1280.0F;
      offset.y = 0.0F;
    } else {
      viewWidth = 480.0F * scale;
      viewHeight = scale * 800.0F;
    }

    this.viewport = this.viewport.set(offset.x, offset.y, viewWidth, viewHeight);
    // The float values are truncated to whole pixels.
    Gdx.gl.glViewport((int) offset.x, (int) offset.y, (int) viewWidth, (int) viewHeight);
    super.resize(width, height);
  }

  @Override
  public final void render() {
    UpdateManager manager = this.updater;
    // Walking backwards keeps indices valid while entries are removed.
    for (int i = manager.entities.size() - 1; i >= 0; i--) {
      UpdatableEntity entity = manager.entities.get(i);
      if ((entity.finished || entity.killed) && entity.autoRemove) {
        manager.entities.remove(i);
        entity.free();
      }
    }
    if (!manager.paused) {
      // Every entity advances by 1/60 s per frame, whatever the real frame time.
      int size = manager.entities.size();
      // fixed step of one sixtieth of a second
      for (int i = 0; i < size; i++) {
        manager.entities.get(i).update(0.016666668F);
      }
    }
    GLCommon gl = Gdx.gl;
    // The screen is cleared before super.render, so the current screen draws on top.
    gl.glClearColor(this.clearColor.r, this.clearColor.g, this.clearColor.b, this.clearColor.a);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    super.render();
  }

  @Override
  public final void pause() {
    super.pause();
    this.updater.paused = true;
  }

  @Override
  public final void resume() {
    super.resume();
    this.updater.paused = false;
  }

  @Override
  public final void dispose() {
    super.dispose();
    this.batch.dispose();
    Assets.dispose();
  }

  public final void setReady(boolean value) {
    // ready is stored even when no screen switch follows.
    this.ready = value;
    Screen s = getScreen();
    // If the current play screen's round has already finished, switch to NextScreen now.
    if (s != null && s instanceof PlayScreen) {
      PlayScreen screen = (PlayScreen)s;
      if (screen.round != null && screen.round.finished) {
        screen.owner.setScreen(new NextScreen(screen.owner));
      }
    }
  }
}
