/*
 * Singleton around the MiCommplatform SDK for login and payment. Init stores the context and
 * registers the app info; because later SDK calls cast that context to Activity, it must be an
 * Activity. A login result reaches LoginProcessListener, which posts a code to Loginhandler; that
 * handler hands the session and uid to native code or restarts login. For payment,
 * resetPayInfoByStr fills one of two MiBuyInfo objects, doSdkPay posts ID_PAYMENT to the handler
 * that calls miUniPay, and payListener posts the result code back to the same handler for a toast.
 * Both handlers bind to the thread that first calls getInstance.
 */
package com.torrezo.ldsj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torrezo.sjdld.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class GamePlatformMi {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static GamePlatformMi m_instance = null;

	// 应用信息
	Context m_Context = null;
	// 单机应用需要填的信息
	private static final String APPID = "";
	private static final String APPKEY = "";

	private MiAppInfo m_MiAppInfo = null;
	private MiBuyInfo m_MiBuyGoldInfo = null;
	private MiBuyInfo m_MiBuyItemInfo = null;
	/**
	 * Set by a successful login and read by Loginhandler when it builds the session call.
	 */
	private MiAccountInfo m_MiAccountInfo = null;

	private final static int ID_PAYMENT = 10000;
	/**
	 * Type value that selects the item purchase object; any other type selects the gold purchase
	 * object.
	 */
	private final static int TYPE_MONTH_CARD = 1;

	// 当前是否为月卡
	private int m_nType = TYPE_MONTH_CARD;

	private OnLoginProcessListener LoginProcessListener = new OnLoginProcessListener() {

		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			// Code 0 stores the account before posting, so the handler can read it; -18006 gets
			// its own message; every other code counts as a failure.
			if (code == 0) {
				// 获取用户的登陆后的UID(即用户唯一标识)
				m_MiAccountInfo = accountInfo;
				Loginhandler.sendEmptyMessage(0x7530);
			} else if (-18006 == code) {
				Loginhandler.sendEmptyMessage(0x11170);
			} else {
				// 登录失败。
				Loginhandler.sendEmptyMessage(0x9c40);
			}
		}
	};

	private Handler Loginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x7530: {
				// The uid goes to native code as a decimal string together with the session id,
				// with type 0.
				String Uid = String.valueOf(m_MiAccountInfo.getUid());
				NativeFunc.nativeGetSession(m_MiAccountInfo.getSessionId(),
						Uid, 0);
				break;
			}
			case 0x9c40:
				// Each failed login reopens the login screen.
				doSdkLogin(true);
				break;
			case 0x11170:
				Toast.makeText(m_Context,
						"", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public static GamePlatformMi getInstance() {
		if (m_instance == null) {
			m_instance = new GamePlatformMi();
		}
		return m_instance;
	}

	public void Init(Context ctx) {
		m_Context = ctx;

		// Every Init call replaces both purchase objects, which discards any pay data set earlier.
		m_MiAppInfo = new MiAppInfo();
		m_MiBuyGoldInfo = new MiBuyInfo();
		m_MiBuyItemInfo = new MiBuyInfo();

		m_MiAppInfo.setAppId(APPID);
		m_MiAppInfo.setAppKey(APPKEY);
		MiCommplatform.Init(m_Context, m_MiAppInfo);
	}

	private OnPayProcessListener payListener = new OnPayProcessListener() {
		@Override
		public void finishPayProcess(int code) {
			// Every code goes to the handler first, which shows a toast for known codes and
			// ignores the rest; the switch below only logs.
			handler.sendEmptyMessage(code);
			switch (code) {
			case 0:
				PublicFunc.debugLog("finishPayProcess:",
						"MI_XIAOMI_GAMECENTER_SUCCESS");
				break;
			case -18003:
				PublicFunc.debugLog("finishPayProcess:",
						"MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE");
				break;
			case -18004:
				PublicFunc.debugLog("finishPayProcess:",
						"MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL");
				break;
			case -18006:
				PublicFunc.debugLog("finishPayProcess:",
						"MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
				break;
			default:
				break;
			}
		}
	};

	public void Release() {
		PublicFunc.debugLog("GamePlatformMi", "Release()");
	}

	protected void doSdkLogin(boolean isLandScape) {
		// Throws ClassCastException if Init was given a non-Activity context.
		MiCommplatform.getInstance().miLogin((Activity) m_Context,
				LoginProcessListener);
	}

	protected void doSdkLogoutAccount(boolean isLandScape) {
		// Logout only informs native code; no SDK call is made.
		NativeFunc.nativePlayerSignout();
	}

	protected void doSdkSwitchAccount(boolean isLandScape) {
		// Sign-out happens before the new login, so native code drops the old player first.
		doSdkLogoutAccount(isLandScape);
		doSdkLogin(isLandScape);
	}

	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		if (m_nType == TYPE_MONTH_CARD) {
			// Payment is posted rather than started directly so that miUniPay runs on the
			// handler's thread; the object sent is also chosen again inside the handler.
			handler.sendMessage(handler.obtainMessage(ID_PAYMENT,
					m_MiBuyItemInfo));
		} else {
			handler.sendMessage(handler.obtainMessage(ID_PAYMENT,
					m_MiBuyGoldInfo));
		}
	}

	/**
	 * One handler serves both the ID_PAYMENT request and the SDK result codes; ID_PAYMENT is
	 * positive, while the result codes handled are 0 or negative, so they do not clash.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_PAYMENT:
				if (m_nType == TYPE_MONTH_CARD) {
					PublicFunc.debugLog("TYPE_MONTH_CARD::",
							m_MiBuyItemInfo.getCpOrderId());
					MiCommplatform.getInstance().miUniPay((Activity) m_Context,
							m_MiBuyItemInfo, payListener);
				} else {
					PublicFunc.debugLog("NO_TYPE_MONTH_CARD::",
							m_MiBuyGoldInfo.getCpOrderId());
					MiCommplatform.getInstance().miUniPay((Activity) m_Context,
							m_MiBuyGoldInfo, payListener);
				}
				break;
			case 0:
				Toast.makeText(m_Context, R.string.BuySuccess,
						Toast.LENGTH_LONG).show();
				break;
			case -102:
				Toast.makeText(m_Context, R.string.NoLoginin,
						Toast.LENGTH_LONG).show();
				break;
			case -18004:
			// Both codes are reported to the player as a cancelled purchase.
			case -12:
				Toast.makeText(m_Context, R.string.BuyCancel,
						Toast.LENGTH_LONG).show();
				break;
			case -18003:
				Toast.makeText(m_Context, R.string.BuyFail,
						Toast.LENGTH_LONG).show();
				break;
			case -18005:
				Toast.makeText(m_Context, R.string.HasBuy,
						Toast.LENGTH_LONG).show();
				break;
			case -18006:
				Toast.makeText(m_Context, R.string.IsBuying,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * UserInfo is split on '|' and needs at least nine fields: field 0 is the amount in fen, field
	 * 7 the order id and field 8 the type. Fewer fields throw ArrayIndexOutOfBoundsException, and
	 * non-numeric fields 0 or 8 throw NumberFormatException. Example: "1050|a|b|c|d|e|f|ORD1|2"
	 * gives order ORD1 and type 2, so the gold object is filled with amount 10.
	 */
	public void resetPayInfoByStr(String sExtraData, String UserInfo) {
		PublicFunc.debugLog("run to resetPayInfoByStr::sExtraData", sExtraData);
		PublicFunc.debugLog("run to resetPayInfoByStr::UserInfo", UserInfo);
		String[] strArray = UserInfo.split("\\|");
		int rmbCount = Integer.parseInt(strArray[0]);
		String OrderId = strArray[7];
		m_nType = Integer.parseInt(strArray[8]);
		// Month card purchases use a fixed count of 1 instead of an amount.
		if (m_nType == TYPE_MONTH_CARD) {

			if (m_MiBuyItemInfo == null)
				m_MiBuyItemInfo = new MiBuyInfo();

			// 商品交易单号
			m_MiBuyItemInfo.setCpOrderId(OrderId);
			// 一些信息
			m_MiBuyItemInfo.setCpUserInfo(sExtraData);
			// 数量
			m_MiBuyItemInfo.setCount(1);
			m_MiBuyItemInfo.setProductCode("");

		} else {
			if (m_MiBuyGoldInfo == null)
				m_MiBuyGoldInfo = new MiBuyInfo();

			// 商品交易单号
			m_MiBuyGoldInfo.setCpOrderId(OrderId);
			// cp上传其他信息
			m_MiBuyGoldInfo.setCpUserInfo(sExtraData);
			// rmbCount的单位为分，即rmbCount/100表示人民币多少元。
			int nAmount = rmbCount / 100;
			// Integer division truncates, so 1050 fen becomes 10 and any amount under 100 fen
			// becomes 0.
			m_MiBuyGoldInfo.setAmount(nAmount);

		}

	}
}
