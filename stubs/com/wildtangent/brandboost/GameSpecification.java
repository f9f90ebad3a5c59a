// Stand-in for the BrandBoost SDK: the game a campaign is for.
package com.wildtangent.brandboost;

public class GameSpecification {
	final String partner;
	final String site;
	final String game;

	public GameSpecification(String partnerName, String siteName, String gameName) {
		partner = partnerName;
		site = siteName;
		game = gameName;
	}
}
