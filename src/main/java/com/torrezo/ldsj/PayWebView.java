/*
 * Shows a payment page in a full-screen WebView and reports cancellation to native code before
 * closing. onCreate builds the layout and spinner, installs the Handler, then loads the "url"
 * intent extra. Page script, window close and the back-key dialog all lead to removeWebView,
 * either directly or through handler messages. PublicFunc.isPaying is true while this activity is
 * active and is reset on removal.
 */
package com.torrezo.ldsj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torrezo.sjdld.mi.R;

public class PayWebView extends Activity{
	WebView				m_webView = null;
	FrameLayout 		m_webLayout = null;
	private Handler		m_pHandler = null;
	private static final int HANDLER_REMOVE_CHARGE_WEBVIEW = 1;		//返回游戏
	private static final int HANDLER_SHOW_LOADINGVIEW = 2;			//显示或隐藏加载信息
	
	/**
	 * Static and shared by all instances; showLoading uses m_bShowLoading so that show or hide is
	 * not called twice in a row.
	 */
	private static ProgressDialog mSpinner = null;
	private static boolean m_bShowLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicFunc.debugLog("PayWebView", "onCreate");
		PublicFunc.isPaying = true;
		// Hides the game's own loading dialog held by PublicFunc before this page takes over.
		PublicFunc.getInstance().showDial(false, "");
		
		m_webLayout = new FrameLayout(this);
		this.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));		
		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		
		// The handler must exist before showLoadingMsg runs, since that method posts to m_pHandler
		// and would throw NullPointerException if it were still null.
		setSDKHandler();
		showLoadingMsg(true);
		
		String url = getIntent().getStringExtra("url");
		openWebview(url);
	}
	
	//返回游戏
	public void removeWebviewMsg(){
		// Posts a message instead of calling removeWebView directly, so callers on other threads,
		// such as the JavaScript bridge, have the close run on the thread that created the
		// handler, the main thread in onCreate.
		Message msg=m_pHandler.obtainMessage();
		Bundle b =new Bundle();
		b.putInt("msgId", HANDLER_REMOVE_CHARGE_WEBVIEW);		
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}
	
	//显示或隐藏加载信息
	public void showLoadingMsg(boolean bShow) {
		Message msg=m_pHandler.obtainMessage();
		Bundle b =new Bundle();
		b.putInt("msgId", HANDLER_SHOW_LOADINGVIEW);
		b.putBoolean("type", bShow);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	public void setSDKHandler(){
		
		// Bound to the thread that calls setSDKHandler; it dispatches on the "msgId" bundle entry
		// and ignores unknown ids.
		m_pHandler = new Handler(){
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg){
				int msgId = msg.getData().getInt("msgId");
    			msg.getData().getString("msgData");
    			switch(msgId){
    			case HANDLER_REMOVE_CHARGE_WEBVIEW:		//返回游戏
    				removeWebView();
    				break;
    			case HANDLER_SHOW_LOADINGVIEW:			//是否显示加载信息
    				boolean type = msg.getData().getBoolean("type");
    				showLoading(type);
    				break;
    			default:
    				break;
    			}
			}
		};
	}
	
	public void openWebview(String strUrl){
		PublicFunc.debugLog("PayWebView", "openWebview");
		final String strUrlString = strUrl;
		runOnUiThread(new Runnable(){
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				m_webView = new WebView(PayWebView.this);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(false);
				m_webView.getSettings().setBuiltInZoomControls(false);
				m_webView.loadUrl(strUrlString);
				m_webView.requestFocus();
				// Exposes an object named "android" to page JavaScript; its js method reports
				// PAY_CANCEL whatever the action argument is, then schedules closing.
				m_webView.addJavascriptInterface(new Object(){
					public void js(String action){
						PublicFunc.debugLog("PayWebView", "js ");
						NativeFunc.nativeChargeResult(PublicFunc.PAY_CANCEL);
						removeWebviewMsg();
					}
		        }, "android");
				m_webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						showLoadingMsg(true);
						view.loadUrl(url);
						PublicFunc.debugLog("PayWebView", "shouldOverrideUrlLoading");
						return true;
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						showLoadingMsg(false);
						PublicFunc.debugLog("PayWebView", "onPageFinished");
					}

			        @Override
			        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			        	// Any certificate error cancels the load, so that page is not shown.
			        	handler.cancel();
			        }
				});
				
				m_webView.setWebChromeClient(new WebChromeClient() {
		               @Override
		               public void onCloseWindow(WebView window) {
		            	   NativeFunc.nativeChargeResult(PublicFunc.PAY_CANCEL);
		            	   removeWebviewMsg();
		            	   PublicFunc.debugLog("PayWebView", "onCloseWindow webView");
		                 }
		         });
				m_webLayout.addView(m_webView);
			}
		});
	}
	
	//返回游戏
	public void removeWebView(){
		// The dialog is dismissed before finishing so that it is not left attached to the closing
		// activity; finish() only requests the close, so the flag reset below still runs.
		if(mSpinner != null)
			mSpinner.dismiss();
		finish();
		PublicFunc.isPaying = false;
	}
	
	//显示或隐藏加载信息
	public void showLoading(boolean show){
		// Example: two showLoading(true) calls show the dialog once, and a following
		// showLoading(false) hides it and clears the flag. The show branch has no null check, so
		// mSpinner must already be built in onCreate.
		if(show&&!m_bShowLoading){
			mSpinner.show();
			m_bShowLoading = true;
		}else if(!show&&mSpinner != null&&m_bShowLoading){
			mSpinner.hide();
			m_bShowLoading = false;
		}
	}
	
	//退出提示框
	public void AlertDialog(){
		//弹出对话框 返回游戏
		AlertDialog.Builder dialog = new AlertDialog.Builder(PayWebView.this).setMessage(getString(R.string.AlertMsg))
		.setPositiveButton(getString(R.string.AlertOk), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming reports PAY_CANCEL and closes directly, because click listeners
				// already run on the main thread.
				NativeFunc.nativeChargeResult(PublicFunc.PAY_CANCEL);
				removeWebView();
			}
		})
		.setNegativeButton(getString(R.string.AlertCancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling closes only the dialog and stays on the payment page.
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	//物理键盘返回键 弹出退出提示框
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
	    // The back key never leaves directly: it opens the confirmation dialog and consumes the
	    // event, while other keys get default handling.
	    if (keyCoder == KeyEvent.KEYCODE_BACK) {
	        AlertDialog();
	        return true;
	    }
	    return super.onKeyDown(keyCoder, event);
	}
	
}
