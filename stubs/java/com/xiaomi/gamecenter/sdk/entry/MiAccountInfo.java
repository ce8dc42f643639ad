/* Stand-in for the channel's game-center SDK: a signed-in account. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private long m_nUid;
	private String m_strSessionId;

	public MiAccountInfo(long uid, String sessionId) {
		m_nUid = uid;
		m_strSessionId = sessionId;
	}

	public long getUid() {
		return m_nUid;
	}

	public String getSessionId() {
		return m_strSessionId;
	}
}
