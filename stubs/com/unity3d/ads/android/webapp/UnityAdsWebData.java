// Stand-in for the Unity Ads SDK's web data: the request queue, campaign asks and the zone manager.
package com.unity3d.ads.android.webapp;

import com.unity3d.ads.android.zone.UnityAdsZoneManager;

import java.util.LinkedList;

public class UnityAdsWebData {
	private static final UnityAdsZoneManager zoneManager = new UnityAdsZoneManager();
	private final LinkedList<Object> queue = new LinkedList<Object>();
	/** The request handed on last (null when the queue was empty). */
	public Object sending;
	/** How often new campaign data was asked for (no campaign server stands in here). */
	public int campaignRequests;

	public static UnityAdsZoneManager getZoneManager() {
		return zoneManager;
	}

	public void initCampaigns() {
		campaignRequests++;
	}

	/** Queues a request. */
	public static void queueRequest(UnityAdsWebData webData, Object request) {
		webData.queue.add(request);
	}

	/** Hands the queue on: its next request goes out. */
	public static void sendNextRequest(UnityAdsWebData webData) {
		webData.sending = webData.queue.poll();
	}
}
