/* Stand-in for the channel's game-center SDK: what one payment buys. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
	private String m_strCpOrderId;
	private String m_strCpUserInfo;
	private String m_strProductCode;
	private int m_nCount;
	private int m_nAmount;

	public void setCpOrderId(String cpOrderId) {
		m_strCpOrderId = cpOrderId;
	}

	public String getCpOrderId() {
		return m_strCpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		m_strCpUserInfo = cpUserInfo;
	}

	public void setCount(int count) {
		m_nCount = count;
	}

	public void setProductCode(String productCode) {
		m_strProductCode = productCode;
	}

	public void setAmount(int amount) {
		m_nAmount = amount;
	}
}
