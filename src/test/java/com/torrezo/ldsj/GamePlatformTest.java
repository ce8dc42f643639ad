/*
 * Robolectric tests for the GamePlatform calls the game makes: sign-in, payment, sign-out and
 * account switch, the pay page, opening a link and analytics events. The test MiCommplatform
 * answers at once with preset codes and account, and ShadowNativeFunc records what reaches the
 * game's native side, so tests set the first and read the second. startClient resets those static
 * presets and records, then launches Client for each test; quietLog puts PublicFunc.debugMode back
 * so logging does not spill into later tests. Most calls hand their work to the main looper, so
 * tests idle it before checking.
 */
package com.torrezo.ldsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torrezo.nativegame.ShadowNativeFunc;
import com.torrezo.sjdld.mi.R;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
	private ActivityController<Client> m_controller;
	private Client m_client;
	private final GamePlatform m_platform = GamePlatform.getInstance();

	@Before
	public void startClient() {
		ShadowNativeFunc.m_sessions.clear();
		ShadowNativeFunc.m_nSignouts = 0;
		MobclickAgent.m_events.clear();
		// Code 0 lets sign-in succeed; -18003 is the unpaid answer, so a test wanting a paid
		// result sets 0 itself.
		MiCommplatform.m_nLoginCode = 0;
		MiCommplatform.m_nPayCode = -18003;
		m_controller = Robolectric.buildActivity(Client.class).setup();
		m_client = m_controller.get();
	}

	@After
	public void quietLog() {
		PublicFunc.debugMode = false;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return m_client.getString(id);
	}

	@Test
	public void loginTellsTheGameOfTheSignedInAccount() {
		MiCommplatform.m_account = new MiAccountInfo(42, "s42");
		m_platform.openThirdPartyLoginMsg();
		idle();
		// A session is recorded as session id, uid and type joined by commas.
		assertEquals(Arrays.asList("s42,42,0"), ShadowNativeFunc.m_sessions);
	}

	@Test
	public void loginFailureAsksAgainAndActionExecutedShowsAToast() {
		int nLogins = MiCommplatform.m_nLogins;
		// A failing code; running one main-looper task at a time shows each failed sign-in posting
		// another, two tasks giving two logins.
		MiCommplatform.m_nLoginCode = -1;
		m_platform.openThirdPartyLoginMsg();
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(nLogins + 2, MiCommplatform.m_nLogins);
		// Changed before the queued retry runs: it gives one more login, then only a toast, with
		// no further retry and no session.
		MiCommplatform.m_nLoginCode = -18006;
		idle();
		assertEquals(nLogins + 3, MiCommplatform.m_nLogins);
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowNativeFunc.m_sessions.isEmpty());
	}

	@Test
	public void loginWithoutNetworkAsksForItAndDoesNotSignIn() {
		// With no active network APNUtil reports unavailable, so login shows the network prompt
		// and never signs in.
		shadowOf(m_client.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		int nLogins = MiCommplatform.m_nLogins;
		m_platform.openThirdPartyLoginMsg();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.NetWorkTitle), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(nLogins, MiCommplatform.m_nLogins);
	}

	@Test
	public void monthCardPaysWithTheItemInfoAndUnpaidShowsBuyFail() {
		// Pipe-separated data: the eighth field becomes the order id and the last the count, and
		// the third argument the user info.
		m_platform.openThirdPartyChargeMsg("code", "600|a|b|c|d|e|f|order-7|1", "extra");
		idle();
		MiBuyInfo info = MiCommplatform.m_lastBuyInfo;
		assertEquals("order-7", info.getCpOrderId());
		assertEquals("extra", ReflectionHelpers.getField(info, "m_strCpUserInfo"));
		assertEquals(1, (int) ReflectionHelpers.getField(info, "m_nCount"));
		assertEquals(text(R.string.BuyFail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goldPaysItsAmountInYuanAndSuccessShowsBuySuccess() {
		MiCommplatform.m_nPayCode = 0;
		// Pay code 0 succeeds; the test pins the amount GamePlatform sets from this data at 6.
		m_platform.openThirdPartyChargeMsg("code", "650|a|b|c|d|e|f|order-8|2", "extra");
		idle();
		MiBuyInfo info = MiCommplatform.m_lastBuyInfo;
		assertEquals("order-8", info.getCpOrderId());
		assertEquals(6, (int) ReflectionHelpers.getField(info, "m_nAmount"));
		assertEquals(text(R.string.BuySuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSignsOutAndSwitchSignsInAgain() {
		MiCommplatform.m_account = new MiAccountInfo(7, "s7");
		// Logout signs out without signing in; switching signs out again and then signs in with
		// the preset account.
		m_platform.openThirdPartyLogoutMsg();
		idle();
		assertEquals(1, ShadowNativeFunc.m_nSignouts);
		assertTrue(ShadowNativeFunc.m_sessions.isEmpty());
		m_platform.openThirdPartySwitchAccountMsg();
		idle();
		assertEquals(2, ShadowNativeFunc.m_nSignouts);
		assertEquals(Arrays.asList("s7,7,0"), ShadowNativeFunc.m_sessions);
	}

	@Test
	public void pauseIsToldAndDestroyReleasesBothPlatforms() {
		PublicFunc.debugMode = true;
		m_controller.pause().stop().destroy();
		assertTrue(MobclickAgent.m_events.contains("pause"));
		// debugMode was set so this release log is written; it must be the first under the tag.
		assertEquals("Release()", ShadowLog.getLogsForTag("GamePlatformMi").get(0).msg);
	}

	@Test
	public void payPageShowsTheSpinnerAndStartsPayWebViewWithTheUrl() throws InterruptedException {
		// Hidden first, so seeing it shown later proves openWebviewMsg showed it.
		PublicFunc.getInstance().showDial(false, "");
		m_platform.openWebviewMsg("https://pay.test/order");
		idle();
		Dialog spinner = ReflectionHelpers.getField(PublicFunc.getInstance(), "mSpinner");
		assertTrue(spinner.isShowing());
		Intent started = null;
		// The start may come after idle() returns, so poll up to 250 times 20 ms, about five
		// seconds.
		for (int i = 0; i < 250 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(m_client).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(PayWebView.class.getName(), started.getComponent().getClassName());
		assertEquals("https://pay.test/order", started.getStringExtra("url"));
	}

	@Test
	public void openUrlStartsAViewIntent() {
		m_platform.openUrlMsg("https://example.test/news");
		idle();
		Intent started = shadowOf(m_client).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.test/news", started.getDataString());
	}

	@Test
	public void eventsAreToldToAnalyticsWithTheirTag() {
		m_platform.onEventBegin("battle");
		m_platform.onEventEnd("battle");
		// resume comes first because launching Client in startClient recorded it after the list
		// was cleared.
		assertEquals(Arrays.asList("resume", "begin:battle", "end:battle"), MobclickAgent.m_events);
	}
}
