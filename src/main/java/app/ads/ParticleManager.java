/*
 * Loads two box sprites from the play-screen atlas and a fire particle effect, then wires them
 * into an EffectItemPool; the public items list is left for callers to fill.
 */
package app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

public final class ParticleManager {

    private ParticleEffectPool effectPool;
    public EffectItemPool itemPool;

    public ArrayList<EffectItem> items = new ArrayList<>();
    private Sprite boxSprite;
    private Sprite tapedSprite;

    public ParticleManager() {
        // Must run first, because the sprites it sets are passed to EffectItemPool below and would
        // still be null otherwise.
        loadAtlasSprites();
        ParticleEffect particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("effect/fire"), Gdx.files.internal("effect"));
        // Initial capacity 1, with at most 10 freed effects kept for reuse.
        this.effectPool = new ParticleEffectPool(particleEffect, 1, 10);
        this.itemPool = new EffectItemPool(this.effectPool, this.boxSprite, this.tapedSprite);
    }

    private void loadAtlasSprites() {
        // The atlas must already be loaded by the asset manager, since get() only returns assets
        // that are already loaded.
        TextureAtlas textureAtlas = Assets.instance.assetManager.get("data/play_screen.atlas", TextureAtlas.class);
        for (Texture texture : textureAtlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.boxSprite = textureAtlas.createSprite("box");
        this.tapedSprite = textureAtlas.createSprite("box_taped");
    }
}
