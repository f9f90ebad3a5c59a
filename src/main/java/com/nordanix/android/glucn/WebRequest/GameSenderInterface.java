package com.nordanix.android.glucn.WebRequest;

/**
 * Receives the goods of a redeemed activation code.
 */
public interface GameSenderInterface {
	void sendGoods(String[] pkgs);
}
