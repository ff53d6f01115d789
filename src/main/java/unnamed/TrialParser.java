package unnamed;

import org.json.JSONObject;

/**
 * Reads the promo dialog from the getAdvertising reply; a missing key reads "".
 */
public final class TrialParser {
	public TrialInfo parse(JSONObject json) {
		TrialInfo info = new TrialInfo();
		// Keys are matched case-sensitively, so they must be capitalised as the server sends them.
		info.status = json.optString("Status");
		info.type = json.optString("Type");
		info.title = json.optString("Title");
		info.content = json.optString("Content");
		info.showTry = json.optString("ShowTry");
		info.link = json.optString("Link");
		return info;
	}
}
