package com.misarel.gsp.android;

/**
 * Holds the signed-in game user for the push registration. The game's Lua sets it after login;
 * GSPGCMIntentService reads it on its worker thread.
 */
public class GspMetaHive {

	private static final GspMetaHive instance = new GspMetaHive();

	private volatile String gameUserId;

	public static GspMetaHive getInstance() {
		return instance;
	}

	public String getGameUserId() {
		return gameUserId;
	}

	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}
}
