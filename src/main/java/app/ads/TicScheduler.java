package app.ads;

/**
 * Runs the tic samples with the config's tic settings. It pauses while it waits for a wifi scan
 * and resumes when the results arrive.
 */
final class TicScheduler {
	static AnalyticsConfig2 config = new AnalyticsConfig2();
	private static boolean waitingForScan;
	static boolean paused;

	static synchronized void configure(AnalyticsConfig2 tic) {
		config = tic;
	}

	static synchronized boolean isWaitingForScan() {
		return waitingForScan;
	}

	static synchronized void setWaitingForScan(boolean waiting) {
		waitingForScan = waiting;
		if (waiting) {
			paused = true;
		}
	}

	static synchronized void resume() {
		paused = false;
	}
}
