/*
 * Game activity that hosts the Cocos2d-x GL view and connects it to the platform helpers. On
 * creation it initializes the PublicFunc and GamePlatform singletons and keeps the screen on.
 * Pause, resume and destroy are forwarded to GamePlatform. Leaving the game takes a second Back
 * press within two seconds of the first.
 */
package com.torrezo.ldsj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.torrezo.sjdld.mi.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Client extends Cocos2dxActivity {
	
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long mkeyTime = 0;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that GamePlatform holds a context before onPause and
        // onResume forward to MobclickAgent.
        MNSdkInit();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置应用设置屏幕常亮
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		GamePlatform.getInstance().onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GamePlatform.getInstance().onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GamePlatform.getInstance().Release();
	}
    
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Client should create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    public void MNSdkInit()
    {
    	PublicFunc.getInstance().Init(getContext());
        // PublicFunc is initialized first, then GamePlatform, which creates its message handler on
        // this thread; InitGame only logs and returns 0.
        GamePlatform.getInstance().InitGamePlatform(this);
        GamePlatform.getInstance().InitGame();
    }
    
    /**
     * Confirmation dialog: the positive button closes this activity, and the negative button only
     * dismisses the dialog.
     */
    public void AlertDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.AlertMsg))
				.setPositiveButton(getString(R.string.AlertOk),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 关闭activity
								finish();
							}
						})
				.setNegativeButton(getString(R.string.AlertCancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

	}
    
    @Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean result = false;
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			// Example: with mkeyTime 0, a press at 10000 shows the toast and stores 10000; a press
			// at 11500 (1500 ms later) exits; a press at 12500 instead would show the toast again.
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.double_click_exit_game,
						Toast.LENGTH_LONG).show();
			}else
			{
				finish();
				// Ends the whole process rather than only this activity.
				System.exit(0);
			}
		} else
			result = super.onKeyDown(keyCoder, event);

		// For Back this stays false even though the key was acted on; other keys return the
		// superclass result.
		return result;
	}
    
    static {
        System.loadLibrary("");
    }
}
