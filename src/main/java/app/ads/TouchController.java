/*
 * Handles touch input for the play screen. A touch-down over an item in the brick layer marks it
 * pressed, plays the hit sound if sound is on and decrements its hit count; a touch anywhere else
 * is a miss that costs 5 energy, resets the streak and switches from bonus back to normal music.
 * Touch-up clears pressed on items under the finger. updateBonusState switches to bonus music once
 * the streak passes 9. Keys, drags, mouse moves and scrolls are ignored, and every input handler
 * returns false.
 */
package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public final class TouchController implements InputProcessor {
	/* {Static} */
	public static TouchController instance;
	/**
	 * Static, so it is shared across controller instances.
	 */
	public static boolean bonusActive;
	private PlayScreen screen;

	/* {Background/Container} */
	public final BreakoutGame game;
	public ParticleManager brickLayer;
	public int comboCount = 0, energy = 0, streak = 0;

	/* {Touch} */
	public boolean touchHeld, inputLocked;
	public Vector3 touchPosition;

	/* {Effects} */
	public ArrayList<Effect> activeEffects;
	public Color highlightColor;
	public ShapeRenderer shapeRenderer;
	public BitmapFont font;
	public Music currentMusic;

	/* {Physics/Processing} */
	public float volume = 0.5F;
	public Rectangle bounds = new Rectangle();
	public Vector2 touchPoint = new Vector2();
	public ParticleEffectPool explosionPool;
	public int selectedIndex = 0;

	/* {Constructor} */
	public TouchController(PlayScreen gameScreen) {
		screen = gameScreen;
		game = gameScreen.owner;
		brickLayer = new ParticleManager();
		touchPosition = new Vector3();
		activeEffects = new ArrayList<Effect>();
		highlightColor = Color.valueOf("FF7200");
		shapeRenderer = new ShapeRenderer();
		font = Assets.instance.font;
		currentMusic = Assets.instance.soundBank.normalMusic;
		ParticleEffect effect = new ParticleEffect();

		effect.load(Gdx.files.internal("effect/explode"),
				Gdx.files.internal("effect"));
		// Pool starts with room for 1 effect and keeps at most 3 free ones.
		explosionPool = new ParticleEffectPool(effect, 1, 3);
	}

	/* {Input Controller Setup-visible-methods} */
	public final boolean keyDown(final int keycode) {
		return false;
	}

	public final boolean keyUp(final int keycode) {
		return false;
	}

	public final boolean keyTyped(final char c) {
		return false;
	}

	public final boolean touchDown(final int x, final int y, final int pointer,
			final int button) {
		ArrayList<EffectItem> items;
		EffectItem item;
		Sound hitSound;
		Sound missSound;
		Music bonusMusic;
		final SoundBank soundBank = Assets.instance.soundBank;
		touchPosition.x = x;
		touchPosition.y = y;
		touchPosition.z = 0;
		// Converts screen pixels into world coordinates with the game viewport, so hit tests below
		// compare against sprite positions in the same space.
		game.camera.unproject(touchPosition, game.viewport.x,
				game.viewport.y, game.viewport.width,
				game.viewport.height);

		if (!inputLocked) {
			items = brickLayer.items;

			for (int index = 0; index < items.size(); index++) {
				item = items.get(index);

				// Tests against whichever sprite is currently shown, so a pressed item uses the
				// pressed sprite's bounds.
				if ((item.pressed ? item.pressedSprite : item.idleSprite)
						.getBoundingRectangle().contains(touchPosition.x,
								touchPosition.y)) {
					item.pressed = true;
					hitSound = soundBank.hitSound;

					if (Assets.instance.settings.preferences.getBoolean(
							MenuScreen.SOUND_KEY,
							true)) {
						hitSound.play();
					}
					item.hitsLeft--;
					// Returns on the first hit, so one touch affects one item and the earlier item
					// in the list wins where items overlap.
					return false;
				}
			}

			// No item was hit: the touch counts as a miss
			if (energy > 4) {
				energy -= 5;
			}
			streak = 0;
			touchHeld = true;

			// The miss sound is muted while help is shown.
			if (!screen.showHelp) {
				missSound = soundBank.missSound;

				if (Assets.instance.settings.preferences
						.getBoolean(MenuScreen.SOUND_KEY, true)) {
					missSound.play();
				}
			}
			bonusMusic = soundBank.bonusMusic;

			if (bonusMusic.isPlaying()) {
				bonusMusic.pause();
			}
			// Normal music restarts only with sound on, but currentMusic is set to it either way.
			if (Assets.instance.settings.preferences.getBoolean(
					MenuScreen.SOUND_KEY, true)
					&& !soundBank.normalMusic.isPlaying()) {
				soundBank.normalMusic.play();
			}
			currentMusic = soundBank.normalMusic;
		}
		return false;
	}

	public final boolean touchUp(final int x, final int y, final int pointer,
			final int button) {
		EffectItem item;

		// Cleared before the lock check, so every release clears touchHeld.
		touchHeld = false;
		touchPosition.x = x;
		touchPosition.y = y;
		touchPosition.z = 0;
		game.camera.unproject(touchPosition, game.viewport.x,
				game.viewport.y, game.viewport.width,
				game.viewport.height);
		if (!inputLocked) {
			// Unlike touchDown, every item under the point is released, not just the first.
			for (int index = 0; index < brickLayer.items.size(); index++) {
				item = brickLayer.items.get(index);

				if ((item.pressed ? item.pressedSprite : item.idleSprite)
						.getBoundingRectangle().contains(touchPosition.x,
								touchPosition.y)) {
					brickLayer.items.get(index).pressed = false;
				}
			}
		}
		return false;
	}

	public final boolean touchDragged(final int x, final int y, final int pointer) {
		return false;
	}

	public final boolean mouseMoved(final int x, final int y) {
		return false;
	}

	public final boolean scrolled(final int amount) {
		return false;
	}

	/* {Internal Methods} */
	public final boolean updateBonusState() {
		Music bonusMusic;
		final SoundBank soundBank = Assets.instance.soundBank;

		// The streak is not raised here; bonus needs a streak of 10 or more.
		if (streak > 9) {
			if (soundBank.normalMusic.isPlaying()) {
				soundBank.normalMusic.pause();
			}
			bonusMusic = soundBank.bonusMusic;

			if (Assets.instance.settings.preferences.getBoolean(
					MenuScreen.SOUND_KEY, true)
					&& !bonusMusic.isPlaying()) {
				bonusMusic.play();
			}
			currentMusic = bonusMusic;
			bonusActive = true;
		} else {
			bonusActive = false;
		}
		return bonusActive;
	}
}
