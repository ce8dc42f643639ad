/*
 * Holds shared result codes, a lazily created singleton that owns a loading dialog and a context,
 * a debug-log switch and the isPaying flag used by the payment page. Init must be called with an
 * Activity before showDial or checkNetwork, since both use the fields it sets.
 */
package com.torrezo.ldsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Window;

import com.torrezo.sjdld.mi.R;

public class PublicFunc {
	public static final int LOGIN_ERROR = -1;		//登录失败
	public static final int LOGIN_SUCCESS = 0;		//登录成功
	public static final int PAY_CANCEL = -1;		//取消
	public static final int PAY_ERROR = -2;			//充值失败
	public static final int PAY_SUCCESS = 0;		//充值成功
	
	static PublicFunc instance = null;
	/**
	 * Static, while mSpinner belongs to the instance; it records whether the dialog was last shown
	 * or hidden.
	 */
	private static boolean m_bShowLoading = false;
	public static PublicFunc getInstance(){
		if(instance==null)
			instance = new PublicFunc();
		return instance;
	}
	static boolean debugMode = false;		//是否开启调试
	
	public static boolean isPaying = false;
	
	private ProgressDialog mSpinner = null;
	private Context mCtx = null;
	private Activity mAct = null;
	public void Init(Context ctx){
		mCtx = ctx;
		// The cast throws ClassCastException if ctx is not an Activity.
		mAct = (Activity)ctx;
		
		mSpinner = new ProgressDialog(ctx);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
	}
	
	//对话框
	public void showDial(boolean bShow, String msg){
		if(bShow){
			if(!m_bShowLoading){
				if(mSpinner != null)
					mSpinner.show();				
				m_bShowLoading = true;
			}
		}
		else{
			if(mSpinner != null&&m_bShowLoading){
				mSpinner.hide();
				m_bShowLoading = false;
			}
		}
	}
	
	//Log
	public static void debugLog(String tag , String msg){
		// Logs only when debugMode is true; it starts false and no code here changes it.
		if(debugMode)
			Log.d(tag, msg);
	}
	
	//网络检查
	public boolean checkNetwork(){
		//检查网络
		boolean isNetAvail = APNUtil.isNetworkAvailable(mCtx);
		if(!isNetAvail)
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(mCtx);
			ab.setMessage(R.string.NetWorkTitle);
			ab.setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The button re-runs the check, so while offline a new dialog appears after
					// each press.
					checkNetwork();
				}
			});
			ab.show();		
		}
        return isNetAvail;
	}
}
