/*
 * Empty lifecycle hooks: a subclass overrides only what it needs, and U8SDK forwards activity
 * events to it.
 */
package com.u8.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {
	
	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
}
