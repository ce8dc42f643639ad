/* Stand-in for the analytics SDK: keeps what it was told, in order, and sends nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String> m_events = new ArrayList<String>();

	public static void onResume(Context context) {
		m_events.add("resume");
	}

	public static void onPause(Context context) {
		m_events.add("pause");
	}

	public static void onEventBegin(Context context, String tag) {
		m_events.add("begin:" + tag);
	}

	public static void onEventEnd(Context context, String tag) {
		m_events.add("end:" + tag);
	}
}
