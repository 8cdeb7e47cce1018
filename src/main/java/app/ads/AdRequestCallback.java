package app.ads;

/** Answer of an HTTP request made through AppContext.assetJsonHelper; called on the request's thread. */
public interface AdRequestCallback {
	void onFailure();

	void onSuccess(byte[] data);
}
