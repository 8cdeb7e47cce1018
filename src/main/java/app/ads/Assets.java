package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The game's files (atlas, font, sounds, music, all in src/main/assets) in one libGDX
 * AssetManager, and its settings. load() runs in BreakoutGame.create, dispose() in its dispose.
 */
public final class Assets {

    public static Assets instance;

    public final AssetManager assetManager = new AssetManager();
    public BitmapFont font;
    public SoundBank soundBank;
    public Settings settings;

    /** The preferences (sound switch, best score, help shown) and the last round's score. */
    public static final class Settings {
        public final Preferences preferences = Gdx.app.getPreferences("game");
        /** Score of the last finished round, shown by the results screen. */
        public int lastScore;
    }

    private Assets() {
    }

    /** Loads every file and waits until all are ready, as the screens take them from the manager. */
    public static void load() {
        Assets assets = new Assets();
        AssetManager manager = assets.assetManager;
        manager.load("data/play_screen.atlas", TextureAtlas.class);
        manager.load("data/font.fnt", BitmapFont.class);
        manager.load("sounds/hit.wav", Sound.class);
        manager.load("sounds/miss.wav", Sound.class);
        manager.load("music/normal.wav", Music.class);
        manager.load("music/bonus.wav", Music.class);
        manager.finishLoading();
        assets.font = manager.get("data/font.fnt", BitmapFont.class);
        assets.soundBank = new SoundBank(manager);
        assets.settings = new Settings();
        instance = assets;
    }

    /** Frees every loaded file (textures, sounds, music). */
    public static void dispose() {
        instance.assetManager.dispose();
    }
}
