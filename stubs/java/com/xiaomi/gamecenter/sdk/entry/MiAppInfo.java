/* Stand-in for the channel's game-center SDK: the app's id and key. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String m_strAppId;
	private String m_strAppKey;

	public void setAppId(String appId) {
		m_strAppId = appId;
	}

	public void setAppKey(String appKey) {
		m_strAppKey = appKey;
	}
}
