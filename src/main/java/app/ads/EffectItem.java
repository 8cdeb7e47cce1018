package app.ads;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

/**
 * A falling box: its idle sprite, the pressed sprite shown while a finger is on it, the fire that
 * burns on its top and the hits it still takes before it is knocked out.
 */
public final class EffectItem {

    /** The box's bottom left corner in game coordinates. */
    public Vector3 position;
    public final Sprite idleSprite;
    public final Sprite pressedSprite;
    public final ParticleEffectPool.PooledEffect fire;
    public boolean pressed;
    public int hitsLeft;

    public EffectItem(Vector3 position, Sprite idleSprite, Sprite pressedSprite, ParticleEffectPool.PooledEffect fire) {
        this.position = position;
        this.idleSprite = idleSprite;
        this.pressedSprite = pressedSprite;
        this.fire = fire;
        fire.start();
    }

    /** Moves both sprites to position and the fire to the middle of the box's top. */
    public final void update(float delta) {
        idleSprite.setPosition(position.x, position.y);
        pressedSprite.setPosition(position.x, position.y);
        fire.setPosition(position.x + idleSprite.getWidth() / 2.0F, position.y + idleSprite.getHeight());
        fire.update(delta);
    }

    public final void draw(SpriteBatch batch) {
        fire.draw(batch);
        (pressed ? pressedSprite : idleSprite).draw(batch);
    }
}
