package com.pelrezo.knockout.launcher;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.pelrezo.knockout.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (see README): Robolectric, the host, starts MainActivity with the stand-in
 * servers running, draws the game's first frames with the stand-in GL and prints what the app
 * shows: the view tree, the game's current screen and any dialog. Surefire runs it only when
 * asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public final class Launcher {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        StringBuilder out = new StringBuilder("== MainActivity\n");
        tree(activity.getWindow().getDecorView(), "", out);
        out.append("== Game screen\n");
        if (Host.NO_NATIVES) {
            out.append("(not drawn: libGDX 0.9.9 has no natives for this machine)\n");
        } else {
            Host.surface(activity, 480, 800);
            Host.frame(activity);
            Game game = (Game) activity.getApplicationListener();
            out.append(game.getScreen() == null ? "none" : game.getScreen().getClass().getSimpleName()).append('\n');
        }
        out.append("== Dialog\n");
        Dialog dialog = ShadowDialog.getLatestDialog();
        out.append(dialog != null && dialog.isShowing() ? dialog.toString() : "none").append('\n');
        System.out.print(out);
    }

    private static void tree(View view, String indent, StringBuilder out) {
        Class<?> type = view.getClass();
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        out.append(indent).append(type.getSimpleName());
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
