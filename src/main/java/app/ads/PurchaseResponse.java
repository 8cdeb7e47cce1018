package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase server's answer, a JSON object: status (1 = paid), skus (comma-separated product
 * ids) and usid (the user id). An answer that cannot be read keeps status 0 and no skus.
 */
public final class PurchaseResponse
{
	public final String type;
	public int status;
	public String skus;
	public String userId;

	public PurchaseResponse(String type, String serverText)
	{
		this.type = type;
		try {
			JSONObject json = new JSONObject(serverText);
			status = json.optInt("status", 0);
			skus = json.optString("skus", null);
			userId = json.optString("usid", null);
		} catch (JSONException e) {
			status = 0;
		}
	}
}
