/*
 * Process-wide bridge between game requests and the platform services. InitGamePlatform stores the
 * context and package info, initializes GamePlatformMi and the update agent, and creates the
 * Handler; it must run before the other methods, which use mCtx or m_pHandler. The open and set
 * request methods pack a code under "msgId" plus string data into a Bundle and post it, so the
 * work runs on the looper of the thread that called InitGamePlatform, whatever thread the request
 * came from. Lifecycle and event timing are passed on to MobclickAgent with the stored context.
 */
package com.torrezo.ldsj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

public class GamePlatform {
	private Context mCtx = null;

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static GamePlatform mInstance = null;

	private PackageInfo packageInfo = null;
	private String m_strAppName;
	private Handler m_pHandler = null;

	/**
	 * Request codes are carried in the Bundle under "msgId", not in Message.what; the handler's
	 * switch reads them back from there.
	 */
	private static final int HANDLER_OPEN_CHARGE_WEBVIEW = 0;
	private static final int HANDLER_OPEN_THIRDPARTY_CHARGE_ACTIVITY = 1;
	private static final int HANDLER_OPEN_THIRDPARTY_LOGIN_ACTIVITY = 2;
	private static final int HANDLER_OPEN_THIRDPARTY_LOGOUT_ACTIVITY = 3;
	private static final int HANDLER_OPEN_THIRDPARTY_SWITCHACCOUNT_ACTIVITY = 4;
	private static final int HANDLER_OPEN_THIRDPARTY_PLAYER_INFO = 5;
	private static final int HANDLER_OPEN_THIRDPARTY_URL = 6;

	private static final int PARTENER_ID = 5;

	public static GamePlatform getInstance() {
		if (mInstance == null) {
			mInstance = new GamePlatform();
		}
		return mInstance;
	}

	public void InitGamePlatform(Context context) {
		mCtx = context;
		try {
			PublicFunc.debugLog("GamePlatForm", "InitGamePlatform....");
			// Flags 0 request only the basic package info; it is kept for getAppVersionName and
			// used for the app label.
			packageInfo = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);

			m_strAppName = packageInfo.applicationInfo.loadLabel(
					mCtx.getPackageManager()).toString();

			 // If the package lookup throws, the Mi platform init and the update check are skipped
			 // along with the label.
			 GamePlatformMi.getInstance().Init(context);
			 XiaomiUpdateAgent.update(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Outside the try block, so requests can still be posted even when the package lookup
		// failed.
		setSDKHandler();
	}

	public int InitGame() {
		PublicFunc.debugLog("GamePlatForm", "InitGame....");
		return 0;
	}

	public int InitPartnerID() {
		PublicFunc.debugLog("GamePlatForm", "InitPartnerID....");
		return PARTENER_ID;
	}

	public void Release() {
		GamePlatformMi.getInstance().Release();
	}

	/**
	 * mCtx is null until InitGamePlatform has run.
	 */
	public void onPause() {
		MobclickAgent.onPause(mCtx);
	}

	public void onResume() {
		MobclickAgent.onResume(mCtx);
	}

	public void onEventBegin(String strEventTag) {
		MobclickAgent.onEventBegin(mCtx, strEventTag);
	}

	public void onEventEnd(String strEventTag) {
		MobclickAgent.onEventEnd(mCtx, strEventTag);
	}

	public String getAppName() {
		return m_strAppName;
	}

	public void openWebviewMsg(String strUrl) {
		// obtainMessage ties the message to m_pHandler, so this throws if setSDKHandler has not
		// run yet.
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_CHARGE_WEBVIEW);
		b.putString("msgData", strUrl);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	/**
	 * Extra data goes under "msgData" and UserInfo under its own key; the handler passes both to
	 * resetPayInfoByStr and then starts the SDK payment.
	 */
	public void openThirdPartyChargeMsg(String payCode, String UserInfo,
			String extra) {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_CHARGE_ACTIVITY);
		b.putString("msgData", extra);
		b.putString("UserInfo", UserInfo);
		b.putString("payCode", payCode);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	public void openThirdPartyLoginMsg() {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_LOGIN_ACTIVITY);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	public void openThirdPartyLogoutMsg() {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_LOGOUT_ACTIVITY);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	public void openThirdPartySwitchAccountMsg() {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_SWITCHACCOUNT_ACTIVITY);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	public void setThirdPartyPlayerInfoMsg(String info) {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_PLAYER_INFO);
		b.putString("msgData", info);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	public void openUrlMsg(String url) {
		android.os.Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", HANDLER_OPEN_THIRDPARTY_URL);
		b.putString("msgData", url);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	public void setSDKHandler() {
		// A Handler built without a looper binds to the looper of the calling thread, here the
		// thread that ran InitGamePlatform.
		m_pHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message message) {
				// Bundle.getInt returns 0 for a missing key, so a message without "msgId" takes
				// the webview branch.
				int msg = message.getData().getInt("msgId");
				switch (msg) {
				case HANDLER_OPEN_CHARGE_WEBVIEW: {
					String dataString = message.getData().getString("msgData");
					// The loading dialog is shown before PayWebView is launched.
					PublicFunc.getInstance().showDial(true, "Loading...");
					openWebview(dataString);
					break;
				}
				case HANDLER_OPEN_THIRDPARTY_CHARGE_ACTIVITY: {
					String Extra = message.getData().getString("msgData");
					String UserInfo = message.getData().getString("UserInfo");
					PublicFunc.debugLog("Charge", "Extra:" + Extra
							+ "  UserInfo:" + UserInfo);
					GamePlatformMi.getInstance().resetPayInfoByStr(Extra, UserInfo);
					GamePlatformMi.getInstance().doSdkPay(true, true);
					break;
				}
				case HANDLER_OPEN_THIRDPARTY_LOGIN_ACTIVITY:
					// With no network, the login request is dropped without any message.
					if (PublicFunc.getInstance().checkNetwork()) {
						GamePlatformMi.getInstance().doSdkLogin(true);
					}
					break;
				case HANDLER_OPEN_THIRDPARTY_LOGOUT_ACTIVITY:
					PublicFunc.debugLog("openThirdPartyLoginMsg, handle",
							"HANDLER_OPEN_THIRDPARTY_LOGOUT_ACTIVITY.....");
					GamePlatformMi.getInstance().doSdkLogoutAccount(true);
					break;
				case HANDLER_OPEN_THIRDPARTY_SWITCHACCOUNT_ACTIVITY:
					PublicFunc
							.debugLog("openThirdPartySwitchAccountMsg, handle",
									"HANDLER_OPEN_THIRDPARTY_SWITCHACCOUNT_ACTIVITY.....");
					GamePlatformMi.getInstance().doSdkSwitchAccount(true);
					break;
				case HANDLER_OPEN_THIRDPARTY_PLAYER_INFO: {
					String info = message.getData().getString("msgData");
					PublicFunc
							.debugLog("openThirdPartyPlayerInfoMsg, handle",
									"HANDLER_OPEN_THIRDPARTY_PLAYER_INFO.....");
					break;
				}
				case HANDLER_OPEN_THIRDPARTY_URL: {
					String info = message.getData().getString("msgData");
					// Builds a view intent for the parsed URI and starts it from the stored
					// context.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri url = Uri.parse(info);

					intent.setData(url);

					mCtx.startActivity(intent);
					break;
				}
				default:
					break;
				}

			}
		};
	}

	/**
	 * The URL travels to PayWebView as the "url" extra and is launched through the delayed start
	 * below.
	 */
	public void openWebview(String strUrl) {
		PublicFunc.debugLog("alipay URL :", strUrl);
		Bundle bundle = new Bundle();
		bundle.putString("url", strUrl);
		Intent it = new Intent(mCtx, PayWebView.class);
		it.putExtras(bundle);
		startNewActivity(it);
	}

	/**
	 * Starts the activity from a new background thread after about 100 ms; if the sleep is
	 * interrupted, the activity is still started at once.
	 */
	public void startNewActivity(final Intent intent) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mCtx.startActivity(intent);
			}
		}.start();
	}

	/**
	 * Falls back to the literal "10010" when packageInfo is null, that is, before InitGamePlatform
	 * or after a failed lookup.
	 */
	public String getAppVersionName() {
		String versionName = "10010";
		if (packageInfo != null)
			versionName = packageInfo.versionName;
		return versionName;
	}
}
