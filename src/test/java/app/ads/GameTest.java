package app.ads;

import static org.junit.Assert.assertTrue;

import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void smoke() throws Exception {
        MainActivity activity = Host.start().get();
        Host.surface(activity, 480, 800);
        Host.frames(activity, 3);
        BreakoutGame game = (BreakoutGame) activity.getApplicationListener();
        System.out.println("SCREEN " + game.getScreen());
        assertTrue(game.getScreen() instanceof GameScreen2);
        Host.touch(activity, 240, 800 - 688);
        Host.frames(activity, 100);
        System.out.println("SCREEN " + game.getScreen());
    }
}
