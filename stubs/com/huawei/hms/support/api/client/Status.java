package com.huawei.hms.support.api.client;

/**
 * Only the status code is kept here, unlike HMS Status, which also offers getStatusMessage and
 * isSuccess.
 */
public class Status {
	
	private int statusCode;
	
	public Status(int statusCode){
		this.statusCode = statusCode;
	}
	
	public int getStatusCode(){
		return statusCode;
	}
}
