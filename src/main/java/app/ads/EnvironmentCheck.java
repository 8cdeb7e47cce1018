package app.ads;

/** Checks that the SDK may read its settings: the ads library must hold the app's context. */
final class EnvironmentCheck {

	static void verify() {
		if (StringUtils.getContext() == null) {
			throw new IllegalStateException("The SDK has no context; start the ads library first");
		}
	}
}
