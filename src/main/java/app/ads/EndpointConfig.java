/*
 * Default house, rules and events endpoints; parseConfig overwrites them from the endpoints
 * section.
 */
package app.ads;

public final class EndpointConfig {
	public String houseUrl = "http://a.ai.inmobi.com/v2/ad.html";
	public String rulesUrl = "https://rules-ltvp.inmobi.com/v2/rules.json";
	public String eventsUrl = "https://e-ltvp.inmobi.com/storm/v1/event";
}
