package app.ads;

/** A task that makes one analytics event. */
abstract class AnalyticsTask {

	/** The event made, or null when there is none to make. */
	public abstract PurchaseData createEvent();
}
