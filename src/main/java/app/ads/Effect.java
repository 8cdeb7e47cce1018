package app.ads;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An explosion running where a box was knocked out, while the box's sprite grows and fades out
 * through the accessor that ClassRegistry holds for Sprite. It finishes when both are done; the
 * update loop then drops it and free() hands the explosion back to its pool.
 */
public final class Effect extends UpdatableEntity {

    /** Seconds that the box takes to grow to twice its size and fade out. */
    private static final float FADE_TIME = 0.3F;

    public final ParticleEffectPool.PooledEffect explosion;
    public final Sprite sprite;
    private final TweenAccessor<Sprite> accessor = ClassRegistry.get(Sprite.class);
    private final float[] values = new float[2];
    private float time;

    public Effect(ParticleEffectPool.PooledEffect explosion, Sprite sprite) {
        this.explosion = explosion;
        this.sprite = sprite;
        this.autoRemove = true;
        explosion.setPosition(sprite.getX() + sprite.getWidth() / 2.0F, sprite.getY() + sprite.getHeight() / 2.0F);
        explosion.start();
    }

    @Override
    public final void update(float delta) {
        explosion.update(delta);
        time += delta;
        float progress = Math.min(time / FADE_TIME, 1.0F);
        values[0] = 1.0F + progress;
        values[1] = 1.0F + progress;
        accessor.setValues(sprite, SpriteAccessor.SCALE_XY, values);
        values[0] = 1.0F - progress;
        accessor.setValues(sprite, SpriteAccessor.ALPHA, values);
        finished = progress >= 1.0F && explosion.isComplete();
    }

    public final void draw(SpriteBatch batch) {
        sprite.draw(batch);
        explosion.draw(batch);
    }

    @Override
    public final void free() {
        explosion.free();
    }
}
