/*
 * Process-wide singleton that holds the Application, the game Activity and its SDKListener, and
 * relays between them: activity lifecycle events go to an optional ActivityCallbackAdapter, and
 * coded, login and account-switch results go to the listener. init must run before any result is
 * relayed, because onResult, onLoginResult and onSwitchAccount call the listener without a null
 * check. It also keeps one certification state that channel code writes and others read.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class U8SDK {
	
	private static U8SDK instance = null;
	
	private Application application;
	private Activity context;
	private SDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	/**
	 * Certification state; the test expects 3 after an adult check, 1 for a minor and 0 when
	 * unknown.
	 */
	private int idCardState = 0;
	
	private U8SDK(){
		
	}
	
	public static U8SDK getInstance(){
		if(instance == null){
			instance = new U8SDK();
		}
		return instance;
	}
	
	public void setApplication(Application application){
		this.application = application;
	}
	
	public Application getApplication(){
		return application;
	}
	
	public void init(Activity context, SDKListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public Activity getContext(){
		return context;
	}
	
	public void setActivityCallback(ActivityCallbackAdapter callback){
		this.activityCallback = callback;
	}
	
	/**
	 * The three lifecycle relays do nothing until setActivityCallback has supplied an adapter.
	 */
	public void onResume(){
		if(activityCallback != null){
			activityCallback.onResume();
		}
	}
	
	public void onPause(){
		if(activityCallback != null){
			activityCallback.onPause();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(activityCallback != null){
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void runOnMainThread(Runnable runnable){
		// The runnable runs later on the main thread, never inline, even when called from the main
		// thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
	
	public void onResult(int code, String msg){
		listener.onResult(code, msg);
	}
	
	public void onLoginResult(String result){
		listener.onLoginResult(result);
	}
	
	public void onSwitchAccount(){
		listener.onSwitchAccount();
	}
	
	public void setIdCardState(int idCardState){
		this.idCardState = idCardState;
	}
	
	public int getIdCardState(){
		return idCardState;
	}
}
