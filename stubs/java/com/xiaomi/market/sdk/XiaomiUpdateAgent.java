/* Stand-in for the channel's update agent: finds no update and keeps that a check was made. */
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {
	public static int m_nChecks = 0;

	public static void update(Context context) {
		m_nChecks++;
	}
}
