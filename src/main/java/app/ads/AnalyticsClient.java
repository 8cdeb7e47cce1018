package app.ads;

import java.util.ArrayList;

/** Queues analytics events; nothing is posted to the analytics hosts. */
final class AnalyticsClient {
	private static final AnalyticsClient instance = new AnalyticsClient();
	final ArrayList<PurchaseData> queue = new ArrayList<PurchaseData>();

	static AnalyticsClient getInstance() {
		return instance;
	}

	synchronized void send(PurchaseData event) {
		queue.add(event);
	}
}
