/* Stand-in for the channel's game-center SDK: told the result of a payment. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
