/*
 * Wraps optional JSON config data and passes the fixed label "rewarded" to JsonAdConfig.
 */
package p.haeg.ads;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class RewardedAdConfig extends JsonAdConfig {

	public RewardedAdConfig(@Nullable JSONObject configData) {
		super(configData, "rewarded");
	}

}
