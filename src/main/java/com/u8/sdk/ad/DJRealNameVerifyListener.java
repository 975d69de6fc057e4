/*
 * Receives the certification state when a real-name check ends, with the same values as U8SDK's
 * idCardState.
 */
package com.u8.sdk.ad;

public interface DJRealNameVerifyListener {
	
	void onDJRealNameVerifySuccess(int idCardState);
}
