package app.ads;

import java.util.ArrayList;

/** The entities that BreakoutGame.render steps each frame, unless paused (while the app is paused). */
public final class UpdateManager {

    public final ArrayList<UpdatableEntity> entities = new ArrayList<UpdatableEntity>();
    public boolean paused;
}
