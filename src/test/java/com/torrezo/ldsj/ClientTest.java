/*
 * Robolectric tests that launch the Client activity with setup() and check its start-up wiring,
 * the back key, the exit dialog and PublicFunc's loading spinner. The SDK classes seen here keep
 * counters and event lists in static fields that outlive one test, so tests clear them or read a
 * baseline first. Work posted to the main looper runs only when a test idles it.
 */
package com.torrezo.ldsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torrezo.sjdld.mi.R;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
	private final ActivityController<Client> m_controller = Robolectric.buildActivity(Client.class);

	@Test
	public void startsAsAndroidLaunchesIt() {
		// The update-check counter is static and never reset, so the test takes its value now and
		// expects exactly one more check after launch.
		int nChecks = XiaomiUpdateAgent.m_nChecks;
		MobclickAgent.m_events.clear();
		MiCommplatform.m_appInfo = null;
		// setup() drives create, start and resume in order, so start-up code and the resume report
		// both run before the checks.
		Client client = m_controller.setup().get();

		ViewGroup content = client.findViewById(android.R.id.content);
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		// The GL view must leave start-up with an EGL config chooser already set on it.
		assertNotNull(ReflectionHelpers.getField(view, "mEGLConfigChooser"));
		assertTrue((client.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(client, ReflectionHelpers.getField(PublicFunc.getInstance(), "mAct"));
		assertEquals("Game", GamePlatform.getInstance().getAppName());
		assertEquals("1.0", GamePlatform.getInstance().getAppVersionName());
		assertNotNull(MiCommplatform.m_appInfo);
		assertEquals(nChecks + 1, XiaomiUpdateAgent.m_nChecks);
		// Resume is the last step setup() runs, so its analytics report must be the latest event.
		assertEquals("resume", MobclickAgent.m_events.get(MobclickAgent.m_events.size() - 1));
	}

	@Test
	public void firstBackShowsTheExitToastAndStays() {
		Client client = m_controller.setup().get();
		// Moves the paused main looper's clock three seconds ahead, running what falls due, before
		// the first back press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		client.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(client.getString(R.string.double_click_exit_game),
				ShadowToast.getTextOfLatestToast());
		assertFalse(client.isFinishing());
	}

	@Test
	public void exitDialogCancelStaysAndOkFinishes() {
		Client client = m_controller.setup().get();
		client.AlertDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(client.getString(R.string.AlertMsg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs whatever the click posted before isFinishing() is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(client.isFinishing());
		client.AlertDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.isFinishing());
	}

	@Test
	public void loadingDialogFollowsItsFlagAndIgnoresRepeats() {
		m_controller.setup();
		PublicFunc func = PublicFunc.getInstance();
		Dialog spinner = ReflectionHelpers.getField(func, "mSpinner");
		// Hides first so the checks start from a known hidden state; they rely on mSpinner staying
		// the same dialog across calls, so a shown, hidden and shown-again sequence all works on
		// one object.
		func.showDial(false, "");
		func.showDial(true, "Loading...");
		assertTrue(spinner.isShowing());
		func.showDial(true, "Loading...");
		assertTrue(spinner.isShowing());
		func.showDial(false, "");
		assertFalse(spinner.isShowing());
		func.showDial(false, "");
		func.showDial(true, "Loading...");
		assertTrue(spinner.isShowing());
	}
}
