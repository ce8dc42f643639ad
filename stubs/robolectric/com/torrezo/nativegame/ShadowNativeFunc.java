/* Stand-in for the game's native library: a Robolectric shadow of NativeFunc that keeps what the
 * game is told, for runs and tests to read. */
package com.torrezo.nativegame;

import com.torrezo.ldsj.NativeFunc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeFunc.class)
public class ShadowNativeFunc {
	public static final List<String> m_sessions = new ArrayList<String>();
	public static int m_nSignouts = 0;
	public static final List<Integer> m_chargeResults = new ArrayList<Integer>();

	@Implementation
	protected static void nativeGetSession(String sessionId, String uid, int type) {
		m_sessions.add(sessionId + "," + uid + "," + type);
	}

	@Implementation
	protected static void nativePlayerSignout() {
		m_nSignouts++;
	}

	@Implementation
	protected static void nativeChargeResult(int result) {
		m_chargeResults.add(result);
	}
}
