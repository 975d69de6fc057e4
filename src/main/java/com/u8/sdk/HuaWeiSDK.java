/*
 * Bridges the U8 framework to the HMS agent. initSDK connects, login signs a player in, pay sends
 * an RSA-signed request, and the real-name checks feed an age state back to U8SDK. One shared
 * instance holds an SDKState, and each step is gated by that state's ordinal order. So a login
 * asked for before init sets loginAfterInit and starts init, and a successful connect then resumes
 * the login. Results leave through U8SDK.onResult as numeric codes, and callbacks that touch the
 * UI are moved to the main thread. The last pay code and order id are kept, so a login that
 * follows a pay result of -1005 can query that order's status.
 */
package com.u8.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.u8.sdk.ad.DJRealNameVerifyListener;

import org.json.JSONObject;

public class HuaWeiSDK {
	
	/**
	 * States are compared by ordinal, so their declared order matters: any state from StateIniting
	 * on counts as started, and any state from StateLogined on counts as logged in.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
	
	private static HuaWeiSDK instance = null;
	private SDKState state = SDKState.StateDefault;
	/**
	 * Set when login is asked for before init has finished; the connect success branch clears it
	 * and calls login once.
	 */
	private boolean loginAfterInit = false;
	
	private String appID;
	private String compName;
	private String privateKey;
	private String payID;
	
	/**
	 * Last result code from the pay handler; a value of -1005 makes the next successful login
	 * reset it to 0 and call checkOrderStatus.
	 */
	private int payCode;
	/**
	 * Order id of the most recent pay call, reused by createOrderReq for the status query.
	 */
	private String orderid;
	
	private HuaWeiSDK(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static HuaWeiSDK getInstance(){
		if(instance == null){
			instance = new HuaWeiSDK();
		}
		return instance;
	}

	/**
	 * Reads the four HuaWei_* values; HuaWei_CPID is stored as payID, which both the pay request
	 * and the order query send as merchantId.
	 */
	private void parseSDKParams(SDKParams params) {
		appID = params.getString("HuaWei_AppID");
		payID = params.getString("HuaWei_CPID");
		privateKey = params.getString("HuaWei_PrivateKey");
		compName = params.getString("HuaWei_CompanyName");
	}
	
	/**
	 * Initializes HMSAgent with the application object; any exception is printed and not reported
	 * to U8SDK.
	 */
	public void initSDKInApplication(){
		try {
			HMSAgent.init(U8SDK.getInstance().getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Params are parsed before initSDK so that the ids and key are in place for later pay calls;
	 * an exception from parsing is printed and not reported.
	 */
	public void initSDK(SDKParams params){
		try{
			parseSDKParams(params);
			initSDK();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initSDK() {
		try{
			// Guards against a second init: any state from StateIniting on, including the
			// logged-in states, returns without registering the callback or connecting again.
			if(state.ordinal() >= SDKState.StateIniting.ordinal()){
				Log.w("U8SDK", "already inited or initing. just igore");
				return;
			}
			
			state = SDKState.StateIniting;
			
			// Shows the float window on resume and hides it on pause. Request code 1000, the code
			// realNameVerify passes to startActivityForResult, is routed to realNameVerifyBack.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

				@Override
				public void onResume() {
					try {
						// show float Window Icon
						HMSAgent.Game.showFloatWindow(U8SDK.getInstance().getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPause() {
					try {
						// hide float Window Icon
						HMSAgent.Game.hideFloatWindow(U8SDK.getInstance().getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					if(requestCode==1000) {
						realNameVerifyBack();
					}
				}
				
			});
			
			connect();
		}catch(Exception e){
			// Rolling back to StateDefault lets a later initSDK or login try again; code 2 tells
			// U8SDK that init failed.
			state = SDKState.StateDefault;
			
			e.printStackTrace();
			U8SDK.getInstance().onResult(2, "init failed." + e.getMessage());
		}
	}
	
	/**
	 * The connect result arrives on an HMS callback and is handled on the main thread. Result 0
	 * starts an update check whose result is ignored, reports init success and moves to
	 * StateInited before any deferred login runs. Without that order, login would still see a
	 * state below StateInited and re-enter init. Result 13 resets the state and calls connect
	 * again at once; any other result resets the state and reports code 2.
	 */
	private void connect(){
		Log.d("U8SDK", "begin connect...");
	    HMSAgent.connect(U8SDK.getInstance().getContext(), new ConnectHandler() {
	        @Override
	        public void onConnect(int rst) {
	        	Log.d("U8SDK", "connect result:" + rst);
	        	U8SDK.getInstance().runOnMainThread(new Runnable(){
					@Override
					public void run() {
						switch(rst){
						case 0:
						{
							// new Version Upgrade 
							HMSAgent.checkUpdate(U8SDK.getInstance().getContext(), new CheckUpdateHandler() {
					            @Override
					            public void onResult(int rst) {
					            	
					            }
					        });
							U8SDK.getInstance().onResult(1, "init success");
							state = SDKState.StateInited;
							if(loginAfterInit){
								loginAfterInit = false;
								login();
							}
						}
						break;
						case 13:
						{
							state = SDKState.StateDefault;
							
							Log.d("U8SDK", "connected failed. user canceled");
							connect();
						}
						break;
						default:
						{
							state = SDKState.StateDefault;
							U8SDK.getInstance().onResult(2, "init failed");
						}
						break;
						}
					}
	        	});
	        }
	    });
	}

	/**
	 * Three gates run in order. Below StateInited, the login is deferred and init is started; init
	 * does nothing if it is already running, so the flag waits for connect. With no network, code
	 * 0 is reported. Otherwise the state becomes StateLogin and the HMS login starts.
	 */
	public void login(){
		
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			loginAfterInit = true;
			initSDK();
			return;
		}
		
		if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
	    	U8SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
	    }
		
		try{
			state = SDKState.StateLogin;
			loginSDK();
		}catch(Exception e){
			// On an exception the state drops back to StateInited so that login can be called
			// again, and code 5 reports the failure.
			state = SDKState.StateInited;
			
			e.printStackTrace();
			U8SDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
		}
	}
	/**
	 * Starts the HMS game login with a second argument of 1. Success with user data goes on to the
	 * auth check; codes 7014, 7008, 7003 and 7004 retry after 800 ms; anything else reports code
	 * 5. onChange passes an account switch on to U8SDK.
	 */
	private void loginSDK(){
		HMSAgent.Game.login(new LoginHandler() {
        	
            @Override
            public void onResult(int retCode, GameUserData userData) {
                // This is GameUserData returned.
                Log.w("U8SDK", "login sdk result. game login: onResult: retCode=" + retCode);
                if (retCode == 0 && userData != null) {
                	Log.w("U8SDK", "game login: onResult: retCode="+ retCode +"  user="+userData.getDisplayName()+"|"+userData.getPlayerId()+"|"+userData.getIsAuth()+"|"+userData.getPlayerLevel());
                	
                	U8SDK.getInstance().runOnMainThread(new Runnable(){
						@Override
						public void run() {
							// show float Window Icon
		                   	HMSAgent.Game.showFloatWindow(U8SDK.getInstance().getContext());
						}
                	});
                	
                	// Only an isAuth value of 1 advances to StateLogined; with retCode 0 and a
                	// null or other isAuth value, the callback ends without sending a result.
                	if(userData.getIsAuth() != null && userData.getIsAuth().intValue() == 1){
                		state = SDKState.StateLogined;
	                	String playerId = userData.getPlayerId();
                		
                		Log.e("U8SDK","login..onResult..");
                		// Certification is fetched alongside the login report; its handler sets
                		// u8IdCardState and the id card state in U8SDK on its own.
                		getCertificationInfo();
                		
                    	try{
                    		// Only playerId carries data; ts, accessToken and nickName are sent as
                    		// the literal "none".
                    		JSONObject json = new JSONObject();
                    		json.put("ts", "none");
                    		json.put("playerId", playerId);
                    		json.put("accessToken", "none");
                    		json.put("nickName", "none");
                    		
                    		U8SDK.getInstance().onLoginResult(json.toString());
                    		
                    		// A pay that ended with -1005 is checked again here after login;
                    		// payCode is cleared first, so the order query runs once per such
                    		// result.
                    		if(payCode==-1005){
                    			payCode = 0;
                    			checkOrderStatus();
                    		}
                    	}catch(Exception e){
                    		U8SDK.getInstance().onResult(5, "login failed");
                    		e.printStackTrace();
                    	}
                	}
                }else if(retCode == 7014 || retCode == 7008 || retCode == 7003 || retCode == 7004) {
                	// 这些错误码不提示，延迟后重试登录
                	Log.d("U8SDK", "now to relogin....");
                	// Posting to the main looper delays the retry by 800 ms; the retry calls
                	// loginSDK directly, so the state stays StateLogin throughout.
                	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Log.d("U8SDK", "huawei login again");
							loginSDK();
						}
					}, 800);
                	
                }else{
                	Log.d("U8SDK", "login failed. game login: onResult: retCode=" + retCode);
                	U8SDK.getInstance().onResult(5, "login failed");
                }
            }

            @Override
            public void onChange() {
                // Change user callback.
            	Log.d("U8SDK", "huawei sdk onChange...");
            	U8SDK.getInstance().onSwitchAccount();
            }

        }, 1);
	}
	
	/**
	 * 获取实名认证信息
	 */
	public void getCertificationInfo() {
		Log.e("U8SDK","getCertificationInfo....");
        // Maps hasAdault onto the U8 state: 1 gives 3, 0 gives 1, and any other value, a nonzero
        // status or a failed call gives 0. Only the 1 and 0 cases store u8IdCardState, which lets
        // realNameVerify skip the HMS flow once either is known.
        HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int resultCode, PlayerCertificationInfo certificationInfo) {
            	if(resultCode == 0 && certificationInfo!=null) {
            		int retCode=certificationInfo.getStatus().getStatusCode();
    				if(retCode==0){
    					Log.e("U8SDK","getCertificationInfo....2="+certificationInfo.hasAdault());
    					if(certificationInfo.hasAdault() == 1){//已成年
    						u8IdCardState=3;
    						U8SDK.getInstance().setIdCardState(3);
    					}else if(certificationInfo.hasAdault() == 0){//未成年
    						u8IdCardState=1;
    						U8SDK.getInstance().setIdCardState(1);
    					}else{//未认证0
    						U8SDK.getInstance().setIdCardState(0);
    					}
    				}else{//失败0
						U8SDK.getInstance().setIdCardState(0);
					}
            		
            	}else{//失败0
					U8SDK.getInstance().setIdCardState(0);
				}
            }
        });
	}
    
    /**
     * If an earlier check stored 1 or 3, that value goes to the listener at once. Otherwise the
     * certification intent is requested: status 0 launches it with request code 1000, and its
     * result returns through the activity callback. Status 1 queries the result directly, and
     * anything else reports 0. The listener is stored first because realNameVerifyBack reads the
     * field, not the argument.
     */
    public void realNameVerify(DJRealNameVerifyListener realNameVerifyListener) {
    	Log.e("U8SDK","realNameVerify....");
    	djRealNameVerifyListener=realNameVerifyListener;
    	if(u8IdCardState!=0) {
    		realNameVerifyListener.onDJRealNameVerifySuccess(u8IdCardState);
    	}else {
    		HMSAgent.Game.getCertificationIntent( new GetCertificationIntentHandler() {
    	        @Override
    	        public void onResult(int resultCode, CertificateIntentResult result) {
    	        	if(resultCode==0 && result!=null) {
    	        		int retCode=result.getStatus().getStatusCode();
    	        		if(retCode==0){//跳转实名验证
    	        			Intent certificateIntent=result.getCertificationIntent();
    		            	U8SDK.getInstance().getContext().startActivityForResult(certificateIntent, 1000);
    	        		}else if(retCode==1) {//直接查询认证结果
    	        			realNameVerifyBack();
    	        		}else{//失败0
    	            		djRealNameVerifyListener.onDJRealNameVerifySuccess(0);
    	            	}
    	        	}else {//失败0
    	        		djRealNameVerifyListener.onDJRealNameVerifySuccess(0);
    	        	}
    	        }
    	    });
    	}
    }
	
	private DJRealNameVerifyListener djRealNameVerifyListener = null;
	private int u8IdCardState=0;//身份信息   0:待认证 1:未成年 3:成年
	/**
	 * 实名认证回调：查询认证结果并通知监听器
	 */
	public void realNameVerifyBack(){
		Log.e("TFSDK","=======realNameVerifyBack========");
		// Uses the same mapping as getCertificationInfo (1 to 3, 0 to 1, otherwise 0), but reports
		// to the stored listener and leaves u8IdCardState unchanged.
		HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int resultCode, PlayerCertificationInfo certificationInfo) {
            	if(resultCode == 0 && certificationInfo!=null) {
            		int retCode=certificationInfo.getStatus().getStatusCode();
            		Log.e("TFSDK","=======getCertificationInfo========"+retCode+"===="+certificationInfo.hasAdault());
            		if(retCode==0){
						if(certificationInfo.hasAdault() == 1){//已成年
							djRealNameVerifyListener.onDJRealNameVerifySuccess(3);
						}else if(certificationInfo.hasAdault() == 0){//未成年
							djRealNameVerifyListener.onDJRealNameVerifySuccess(1);
						}else{//未认证0
							djRealNameVerifyListener.onDJRealNameVerifySuccess(0);
						}
					}else{//失败0
						djRealNameVerifyListener.onDJRealNameVerifySuccess(0);
					}
            	}else{//失败0
            		djRealNameVerifyListener.onDJRealNameVerifySuccess(0);
            	}
            }
        });
	}
	
	public void sendExtraData(UserExtraData extraData){
		// Every data type except 1 is saved as player info: server name, role level, role name and
		// party name map to area, rank, role and sociaty. The save result is only logged.
		if(extraData.getDataType() != 1){
			GamePlayerInfo gpi = new GamePlayerInfo();
			gpi.area = extraData.getServerName();
			gpi.rank = extraData.getRoleLevel();
			gpi.role = extraData.getRoleName();
			gpi.sociaty = extraData.getPartyName();
			
			HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
				
				@Override
				public void onResult(int retCode) {
					Log.d("U8SDK", "game savePlayerInfo: onResult=" + retCode);
				}
			});
		}
	}

	public void pay(PayParams payParams){
    	// The order id is stored before the network check, so checkOrderStatus refers to this
    	// order even when this call returns early.
    	orderid = payParams.getOrderID();
    	
        if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
	    	U8SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
	    }
        
        try {
            // Constructing a PayReq request.
        	PayReq payReq = createPayReq(payParams);
            HMSAgent.Pay.pay(payReq, new PayHandler() {

                @Override
                public void onResult(int retCode, PayResultInfo payInfo) {
                	// payCode is kept for the login handler. Code 0 with pay info reports 10;
                	// -1005, 30002 and 30005 report 34; every other code reports 11, as does an
                	// exception while building or sending the request.
                	payCode = retCode;
                	Log.d("U8SDK", "pay code:" + retCode);
                	
                    if (retCode == 0 && payInfo != null) {
                        U8SDK.getInstance().onResult(10, "pay success");
                    } else if (retCode == -1005 || retCode == 30002 || retCode == 30005) {
                        U8SDK.getInstance().onResult(34, "pay failed");
                    } else {
                        U8SDK.getInstance().onResult(11, "pay failed");
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            U8SDK.getInstance().onResult(11, "pay failed.exception:"+e.getMessage());
        }
    }

    /**
     * Creates the signed PayReq.
     */
    private PayReq createPayReq(PayParams data) {
        PayReq payReq = new PayReq();
        // Appends ".00" to the price as given, so a price of 6 is sent as "6.00".
        String productPrice = data.getPrice() + ".00";
        payReq.productName = data.getProductName();
        payReq.productDesc = data.getProductDesc();
        payReq.merchantId = payID;
        payReq.applicationID = appID;
        payReq.amount = productPrice;
        payReq.requestId = data.getOrderID();
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = compName;
        payReq.serviceCatalog = "X6";
        payReq.extReserved = "V2";
        // The sign is computed from the request's own fields, so it must come after every
        // assignment; a field changed after this line would no longer match the sign.
        payReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(payReq), privateKey);
        return payReq;
    }

	/**
	 * Queries the order from the last pay call and reports 10 when the query returns 0, otherwise
	 * 11; the contents of result are not read.
	 */
	private void checkOrderStatus() {
		HMSAgent.Pay.getOrderDetail(createOrderReq(),
				new GetOrderHandler() {
						@Override
						public void onResult(int rst, OrderResult result) {
							if(rst == 0){
								U8SDK.getInstance().onResult(10, "pay success");
							}else{
								U8SDK.getInstance().onResult(11, "pay fail");
							}
						}
				});
	}
	
	/**
	 * Creates the signed OrderRequest for the last order.
	 */
	private OrderRequest createOrderReq() {
	    OrderRequest orderRequest = new OrderRequest();
	    orderRequest.merchantId = payID;
	    orderRequest.requestId = orderid;
	    orderRequest.keyType = "1";
	    // Time is in whole seconds, so 1700000000123 ms becomes "1700000000"; the request is
	    // signed only after every field has been set.
	    orderRequest.time = "" + System.currentTimeMillis() / 1000;
	    orderRequest.sign = PaySignUtil.calculateSignString(orderRequest, privateKey);
	    return orderRequest;
	}
	
	public boolean isLogined(){
		// True only in StateLogined, the last state; StateLogin, which is set while a login is
		// pending, does not count.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	

}
