package app.ads;

/** Something that the game's update loop (BreakoutGame.render over UpdateManager) steps each frame. */
public abstract class UpdatableEntity {

    public boolean finished;
    public boolean killed;
    /** When set, the loop drops the entity and calls free() once it is finished or killed. */
    public boolean autoRemove;

    public abstract void update(float delta);

    /** Hands pooled parts back to their pools; nothing to hand back by default. */
    public void free() {
    }
}
