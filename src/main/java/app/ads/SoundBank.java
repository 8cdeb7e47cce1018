package app.ads;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/** The game's sounds and its two music tracks, taken from the loaded assets. */
public final class SoundBank {

    public final Sound hitSound;
    public final Sound missSound;
    public final Music normalMusic;
    /** Plays instead of normalMusic while a streak of more than nine hits lasts. */
    public final Music bonusMusic;

    SoundBank(AssetManager manager) {
        hitSound = manager.get("sounds/hit.wav", Sound.class);
        missSound = manager.get("sounds/miss.wav", Sound.class);
        normalMusic = manager.get("music/normal.wav", Music.class);
        bonusMusic = manager.get("music/bonus.wav", Music.class);
        normalMusic.setLooping(true);
        bonusMusic.setLooping(true);
    }
}
