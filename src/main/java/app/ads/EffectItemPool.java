/*
 * Pool that builds EffectItem objects on demand, pairing fresh copies of two shared sprites with a
 * particle effect taken from a ParticleEffectPool.
 */
package app.ads;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public final class EffectItemPool extends Pool {

    private final Sprite boxSprite;
    private final ParticleEffectPool effectPool;
    private final Sprite tapedSprite;
    /**
     * Read only when a new item is created, so it must be assigned before any obtain call that may
     * create one; it is null until then.
     */
    public Vector3 position;

    @Override // com.badlogic.gdx.utils.Pool
    protected final Object newObject() {
        return createItem();
    }

    public EffectItemPool(ParticleEffectPool particleEffectPool, Sprite boxSprite, Sprite tapedSprite) {
        this.effectPool = particleEffectPool;
        this.boxSprite = boxSprite;
        this.tapedSprite = tapedSprite;
    }

    // Each item gets its own copies of the sprites and a pooled particle effect.
    public final EffectItem createItem() {
        return new EffectItem(this.position, new Sprite(this.boxSprite), new Sprite(this.tapedSprite), this.effectPool.obtain());
    }
}
