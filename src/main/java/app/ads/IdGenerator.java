package app.ads;

import java.util.concurrent.atomic.AtomicLong;

/** Ids that rise by one from the time the app started, so no two in a run are the same. */
final class IdGenerator {
	private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

	static long nextId() {
		return last.incrementAndGet();
	}
}
