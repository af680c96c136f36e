/*
 * Turns the criteria into a query string. It appends each Parameters entry in HashMap iteration
 * order, then the page, then the signed-in player's country once a profile exists. For example,
 * {type=top}, page 2 and country DE give "type=top&page=2&player_country=DE".
 */
package content.community;

import DataModel.DPPlayerInfo;

import drawpath.Statics;

import java.util.HashMap;

public class CommunityListCriteria {
	public boolean IsGrid = false;
	public int PageIndex;
	public int Type;
	public HashMap<String, String> Parameters = new HashMap();
	public DPPlayerInfo PlayerInfo;

	public CommunityListCriteria() {
	}

	public String GetCommunityParamters() {
		String communityParams = "";
		for (Object key : Parameters.keySet()) {
			communityParams += key + "=" + (String) Parameters.get(key) + "&";
		}

		communityParams += "page=" + this.PageIndex + "&";
		if (Statics.MyProfileViewModel != null
				&& Statics.MyProfileViewModel.mDPPlayerInfo != null) {
			communityParams += "player_country="
					+ Statics.MyProfileViewModel.mDPPlayerInfo.Country + "&";
		}

		// Cuts the separator left after the last pair.
		if (communityParams.length() > 0) {
			communityParams = communityParams.substring(0,
					communityParams.length() - 1);
		}

		return communityParams;
	}
}
