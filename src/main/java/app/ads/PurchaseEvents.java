package app.ads;

/** Purchase events that the app hears about. */
public final class PurchaseEvents
{
	public interface Listener
	{
		/** Owned or confirmed product ids, from billing or from the purchase server. */
		void onPurchasesRestored(String[] skus);
	}
}
