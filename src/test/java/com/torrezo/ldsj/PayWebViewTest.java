/*
 * Robolectric tests for PayWebView, the activity that opens a payment page from its "url" extra
 * with JavaScript on and raises PublicFunc.isPaying. Each way out, a call through the page's
 * "android" bridge, a confirmed back press or the page closing its window, must report PAY_CANCEL
 * to the native side once, finish and clear isPaying; assertCancelledAndClosed checks all three. A
 * further test follows the activity's own static spinner while pages load. Each test clears the
 * recorded charge results and idles after launch.
 */
package com.torrezo.ldsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.torrezo.nativegame.ShadowNativeFunc;
import com.torrezo.sjdld.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewTest {
	private static final String URL = "https://pay.test/order";
	private PayWebView m_page;

	@Before
	public void openPage() {
		ShadowNativeFunc.m_chargeResults.clear();
		Intent intent = new Intent().putExtra("url", URL);
		m_page = Robolectric.buildActivity(PayWebView.class, intent).setup().get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so posted work runs; the list must hold PAY_CANCEL exactly once.
	 */
	private void assertCancelledAndClosed() {
		idle();
		assertEquals(Arrays.asList(PublicFunc.PAY_CANCEL), ShadowNativeFunc.m_chargeResults);
		assertTrue(m_page.isFinishing());
		assertFalse(PublicFunc.isPaying);
	}

	@Test
	public void opensTheUrlWithJavaScriptWhilePaying() {
		assertEquals(URL, shadowOf(m_page.m_webView).getLastLoadedUrl());
		assertTrue(m_page.m_webView.getSettings().getJavaScriptEnabled());
		assertTrue(PublicFunc.isPaying);
	}

	@Test
	public void pageBridgeCancelsAndCloses() throws Exception {
		Object bridge = shadowOf(m_page.m_webView).getJavascriptInterface("android");
		Method js = bridge.getClass().getMethod("js", String.class);
		// Lets the reflective call through even when the bridge's class itself is not public.
		js.setAccessible(true);
		js.invoke(bridge, "done");
		assertCancelledAndClosed();
	}

	@Test
	public void backAsksFirstThenCancelStaysAndOkCancelsAndCloses() {
		m_page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_page.getString(R.string.AlertMsg), shadowOf(dialog).getMessage());
		// The negative button only closes the question; the page stays.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(m_page.isFinishing());
		m_page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertCancelledAndClosed();
	}

	@Test
	public void windowCloseCancelsAndCloses() {
		shadowOf(m_page.m_webView).getWebChromeClient().onCloseWindow(m_page.m_webView);
		assertCancelledAndClosed();
	}

	@Test
	public void spinnerStaysWhileAnotherPageLoadsAndHidesWhenItFinishes() {
		WebViewClient client = shadowOf(m_page.m_webView).getWebViewClient();
		// This spinner is a static field of PayWebView, not the one in PublicFunc.
		Dialog spinner = ReflectionHelpers.getStaticField(PayWebView.class, "mSpinner");
		// The first page finishing hides the spinner; each later URL the client is asked about
		// shows it again, and a second one keeps it shown until that page finishes.
		client.onPageFinished(m_page.m_webView, URL);
		idle();
		assertFalse(spinner.isShowing());
		client.shouldOverrideUrlLoading(m_page.m_webView, URL + "/step1");
		idle();
		assertTrue(spinner.isShowing());
		client.shouldOverrideUrlLoading(m_page.m_webView, URL + "/step2");
		idle();
		assertTrue(spinner.isShowing());
		client.onPageFinished(m_page.m_webView, URL + "/step2");
		idle();
		assertFalse(spinner.isShowing());
	}
}
