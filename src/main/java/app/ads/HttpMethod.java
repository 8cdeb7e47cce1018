package app.ads;

/** How an HttpRequest goes out. */
enum HttpMethod {
	GET, POST
}
