/* Stand-in for the channel's game-center SDK (sign-in and billing). Sign-in answers at once with
 * m_nLoginCode and m_account; billing answers unpaid (-18003) unless a test sets m_nPayCode. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static MiCommplatform mInstance = null;

	public static MiAppInfo m_appInfo = null;
	public static int m_nLoginCode = 0;
	public static int m_nLogins = 0;
	public static MiAccountInfo m_account = new MiAccountInfo(1, "session-1");
	public static int m_nPayCode = -18003;
	public static MiBuyInfo m_lastBuyInfo = null;

	public static void Init(Context context, MiAppInfo appInfo) {
		m_appInfo = appInfo;
	}

	public static MiCommplatform getInstance() {
		if (mInstance == null) {
			mInstance = new MiCommplatform();
		}
		return mInstance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		m_nLogins++;
		listener.finishLoginProcess(m_nLoginCode, m_nLoginCode == 0 ? m_account : null);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		m_lastBuyInfo = buyInfo;
		listener.finishPayProcess(m_nPayCode);
	}
}
