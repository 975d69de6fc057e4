/*
 * Replacement for HMS's PaySignUtil: builds the string that a pay or order request is signed over,
 * and signs it with SHA256withRSA using the merchant's Base64 PKCS#8 private key.
 */
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
	
	public static String getStringForSign(PayReq request){
		return getStringForSign((Object) request);
	}
	
	public static String calculateSignString(OrderRequest request, String privateKey){
		return rsaSign(getStringForSign(request), privateKey);
	}
	
	public static String rsaSign(String content, String privateKey){
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	private static String getStringForSign(Object request){
		Map<String, Object> params = new TreeMap<String, Object>();
		try {
			for(Field field : request.getClass().getFields()){
				Object value = field.get(request);
				if(!field.getName().equals("sign") && value != null){
					params.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder content = new StringBuilder();
		for(Map.Entry<String, Object> param : params.entrySet()){
			if(content.length() > 0){
				content.append("&");
			}
			content.append(param.getKey()).append("=").append(param.getValue());
		}
		return content.toString();
	}
}
