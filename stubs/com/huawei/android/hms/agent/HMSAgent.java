/*
 * Stand-in for Huawei's HMSAgent, whose HMS sign-in, game and pay services can't be had here.
 * Each call answers its handler at once from the public static fields below, which a caller sets
 * as the service's answers. Billing answers unpaid (30000) unless a caller sets 0.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

public class HMSAgent {
	
	public static Application application;
	public static int connectResult = 0;
	
	public static void init(Application app){
		application = app;
	}
	
	public static void connect(Activity activity, ConnectHandler handler){
		handler.onConnect(connectResult);
	}
	
	/**
	 * Always answers 0 and shows no prompt in this stub, unlike HMSAgent, whose update check can
	 * ask the user to install a newer HMS.
	 */
	public static void checkUpdate(Activity activity, CheckUpdateHandler handler){
		handler.onResult(0);
	}
	
	public static class Game {
		
		public static boolean floatWindowShown;
		public static LoginHandler loginHandler;
		public static int loginResult = 0;
		public static GameUserData userData;
		public static PlayerCertificationInfo certificationInfo;
		public static CertificateIntentResult certificateIntentResult;
		public static GamePlayerInfo playerInfo;
		
		/**
		 * Only sets a flag in this stub, unlike HMSAgent, which shows a floating game toolbar over
		 * the activity; hideFloatWindow likewise only clears the flag.
		 */
		public static void showFloatWindow(Activity activity){
			floatWindowShown = true;
		}
		
		public static void hideFloatWindow(Activity activity){
			floatWindowShown = false;
		}
		
		public static void login(LoginHandler handler, int forceLogin){
			loginHandler = handler;
			handler.onResult(loginResult, userData);
		}
		
		public static void getCertificationInfo(GetCertificationInfoHandler handler){
			handler.onResult(certificationInfo == null ? -1 : 0, certificationInfo);
		}
		
		public static void getCertificationIntent(GetCertificationIntentHandler handler){
			handler.onResult(certificateIntentResult == null ? -1 : 0, certificateIntentResult);
		}
		
		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler){
			playerInfo = info;
			handler.onResult(0);
		}
	}
	
	public static class Pay {
		
		public static PayReq payReq;
		public static int payResult = 30000;
		public static OrderRequest orderRequest;
		public static int orderResult = 30000;
		
		public static void pay(PayReq req, PayHandler handler){
			payReq = req;
			handler.onResult(payResult, payResult == 0 ? new PayResultInfo() : null);
		}
		
		public static void getOrderDetail(OrderRequest req, GetOrderHandler handler){
			orderRequest = req;
			handler.onResult(orderResult, null);
		}
	}
}
