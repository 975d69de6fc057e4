/*
 * Read-only view of a Properties object; per Properties.getProperty, getString gives null for a
 * missing key.
 */
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {
	
	private Properties properties;
	
	public SDKParams(Properties properties){
		this.properties = properties;
	}
	
	public String getString(String key){
		return properties.getProperty(key);
	}
}
