package app.ads;

/** A config load that failed, with its code. */
final class CommonsException extends Exception {
	/** The cached config is not valid JSON. */
	static final int BAD_DATA = 1;

	final int code;

	CommonsException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}
}
