/*
 * Callbacks through which U8SDK hands coded results, the login string and account switches to the
 * game.
 */
package com.u8.sdk;

public interface SDKListener {
	
	void onResult(int code, String msg);
	
	void onLoginResult(String result);
	
	void onSwitchAccount();
}
