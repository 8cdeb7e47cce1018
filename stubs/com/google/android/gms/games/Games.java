// Stand-in for Play Games' Games entry point: the achievements and leaderboards screens are plain
// intents whose action names what they show, and unlocks and submitted scores are kept here so
// they can be read back. Nothing reaches a server.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    private Games() {
    }

    /** Forgets the signed-in account, so the next sign-in asks the player again. */
    public static void signOut(GoogleApiClient client) {
        GoogleApiClient.account = null;
    }

    public static final class Achievements {

        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        /** Ids of the unlocked achievements; unlocking twice keeps one. */
        public static final Set<String> unlocked = new LinkedHashSet<String>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW);
        }

        public static void unlockImmediate(GoogleApiClient client, String id) {
            unlocked.add(id);
        }
    }

    public static final class Leaderboards {

        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
        /** The player's best score on each leaderboard. */
        public static final Map<String, Long> best = new HashMap<String, Long>();

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        /** A leaderboard keeps only the best score a player submits. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long old = best.get(leaderboardId);
            if (old == null || score > old) {
                best.put(leaderboardId, score);
            }
        }
    }
}
