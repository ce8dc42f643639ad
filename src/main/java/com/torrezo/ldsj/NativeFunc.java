/*
 * Native method declarations through which GamePlatformMi passes login sessions and sign-outs to
 * native code.
 */
package com.torrezo.ldsj;

public class NativeFunc {
	public static native void nativeGetSession(String sessionId,String uid,int type);
	
    public static native void nativePlayerSignout();
    
    public static native void nativeChargeResult(int result);
}
