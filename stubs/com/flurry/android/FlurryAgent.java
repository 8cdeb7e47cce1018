// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent). Nothing is sent
// anywhere: the session and every logged event are kept here so they can be read back.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** The API key of the last session started, and whether a session is open. */
    public static String sessionKey;
    public static boolean sessionOpen;
    /** Names of the logged events, in order, and a copy of each event's parameters. */
    public static final List<String> eventNames = new ArrayList<String>();
    public static final List<Map<String, String>> eventParams = new ArrayList<Map<String, String>>();

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    /** Keeps the parameters as they are now: the caller may reuse its map. */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        eventNames.add(eventId);
        eventParams.add(new HashMap<String, String>(parameters));
    }
}
