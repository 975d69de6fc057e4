/*
 * Robolectric tests for HuaWeiSDK, run against the HMSAgent stub. Each test sets the stub's static
 * answer fields, calls the SDK, runs the main looper and then reads what came back through this
 * class. The class acts as both the SDKListener and the real-name listener and records every
 * callback as a string in results. setUp resets the HuaWeiSDK singleton by reflection and every
 * stub field, because both are static and would otherwise carry over between tests. Pay tests sign
 * with one shared RSA key pair and check signatures with its public key.
 */
package com.u8.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.u8.sdk.ad.DJRealNameVerifyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiSDKTest implements SDKListener, DJRealNameVerifyListener {
	
	/**
	 * Created in the first setUp only and reused by every later test: the private half goes in as
	 * HuaWei_PrivateKey, and the public half verifies signatures.
	 */
	private static KeyPair keys;
	
	/**
	 * Callback log: "code msg" for onResult, the raw login string, "switch", or "verify N"; last()
	 * reads the newest entry.
	 */
	private final List<String> results = new ArrayList<String>();
	private Activity activity;
	private HuaWeiSDK sdk;
	
	@Override
	public void onResult(int code, String msg) {
		results.add(code + " " + msg);
	}
	
	@Override
	public void onLoginResult(String result) {
		results.add(result);
	}
	
	@Override
	public void onSwitchAccount() {
		results.add("switch");
	}
	
	@Override
	public void onDJRealNameVerifySuccess(int idCardState) {
		results.add("verify " + idCardState);
	}
	
	@Before
	public void setUp() throws Exception {
		if(keys == null){
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		// Clearing HuaWeiSDK's private static instance gives each test a fresh object, so init,
		// login and pending-pay state from an earlier test cannot leak in.
		Field instance = HuaWeiSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		sdk = HuaWeiSDK.getInstance();
		HMSAgent.connectResult = 0;
		HMSAgent.Game.loginResult = 0;
		HMSAgent.Game.userData = null;
		HMSAgent.Game.certificationInfo = null;
		HMSAgent.Game.certificateIntentResult = null;
		HMSAgent.Game.playerInfo = null;
		// 30000 makes pay and order queries fail unless a test sets another code.
		HMSAgent.Pay.payResult = 30000;
		HMSAgent.Pay.orderResult = 30000;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		U8SDK.getInstance().setApplication(RuntimeEnvironment.getApplication());
		U8SDK.getInstance().setIdCardState(0);
		// Registers this test as the listener that receives every relayed result, and the activity
		// as the one the SDK starts screens from.
		U8SDK.getInstance().init(activity, this);
	}
	
	private void initSDK(String privateKey) {
		Properties properties = new Properties();
		properties.setProperty("HuaWei_CPID", "cp");
		properties.setProperty("HuaWei_PrivateKey", privateKey);
		sdk.initSDK(new SDKParams(properties));
		// Runs the main-looper tasks that are already due, so the init result is in results before
		// the helper returns.
		idle(0);
	}
	
	/**
	 * Gives the stub's login a player and sets adult (1, 0 or -1) as the certification flag it
	 * answers with.
	 */
	private void login(int adult) {
		HMSAgent.Game.userData = new GameUserData("p1", "name", 1, 1);
		HMSAgent.Game.certificationInfo = new PlayerCertificationInfo(new Status(0), adult);
		sdk.login();
		idle(0);
	}
	
	private void pay(String privateKey) {
		initSDK(privateKey);
		PayParams params = new PayParams();
		params.setOrderID("order1");
		params.setPrice(6);
		// No idle follows, so the tests expect pay to report without the looper running.
		sdk.pay(params);
	}
	
	private String last() {
		return results.get(results.size() - 1);
	}
	
	/**
	 * Advances the looper's fake clock by millis and runs tasks due by then; 0 runs only tasks
	 * already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	/**
	 * With the active network cleared, SDKTools.isNetworkAvailable returns false.
	 */
	private void goOffline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
	
	/**
	 * The private key as PKCS#8 bytes in a single Base64 line, the form the stub's rsaSign
	 * decodes.
	 */
	private static String privateKey() {
		return Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
	}
	
	/**
	 * True only if sign is a SHA256withRSA signature of content's UTF-8 bytes under the shared
	 * public key.
	 */
	private static boolean verifies(String content, String sign) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(keys.getPublic());
		signature.update(content.getBytes("UTF-8"));
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
	
	@Test
	public void initSDKInApplicationHandsTheApplicationToHms() {
		sdk.initSDKInApplication();
		assertSame(RuntimeEnvironment.getApplication(), HMSAgent.application);
	}
	
	/**
	 * Connect code 13 must not report anything: it queues a reconnect, which reports init success
	 * once connect answers 0.
	 */
	@Test
	public void initSDKReportsSuccessAndConnectsAgainWhenCanceled() {
		HMSAgent.connectResult = 13;
		sdk.initSDK(new SDKParams(new Properties()));
		// runOneTask runs only the first queued task, so a retry that task posts stays queued.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(results.isEmpty());
		HMSAgent.connectResult = 0;
		idle(0);
		assertEquals(Arrays.asList("1 init success"), results);
	}
	
	/**
	 * Code 2 reports init failed; the next login is expected to run init again before logging in.
	 */
	@Test
	public void failedInitIsTriedAgainByLogin() {
		HMSAgent.connectResult = 2;
		initSDK("");
		HMSAgent.connectResult = 0;
		login(1);
		assertEquals(Arrays.asList("2 init failed", "1 init success"), results.subList(0, 2));
		assertTrue(sdk.isLogined());
	}
	
	@Test
	public void loginReportsTheAuthorisedPlayer() {
		initSDK("");
		assertFalse(sdk.isLogined());
		login(1);
		// JSON with playerId from the stub and "none" in ts, accessToken and nickName.
		assertEquals("{\"ts\":\"none\",\"playerId\":\"p1\",\"accessToken\":\"none\",\"nickName\":\"none\"}", last());
		assertTrue(sdk.isLogined());
	}
	
	/**
	 * With no player, login fails with code 5; when offline, the network check answers first with
	 * code 0.
	 */
	@Test
	public void loginFailsWithoutPlayerOrNetwork() {
		initSDK("");
		sdk.login();
		goOffline();
		sdk.login();
		assertEquals(Arrays.asList("1 init success", "5 login failed", "0 The network now is unavailable"), results);
		assertFalse(sdk.isLogined());
	}
	
	/**
	 * Each of these HMS codes must retry after 800 ms: nothing arrives at 799 ms, and the player
	 * arrives 1 ms later. loginResult is reset before idling so the retry succeeds.
	 */
	@Test
	public void transientLoginErrorsLogInAgainAfter800ms() {
		initSDK("");
		HMSAgent.Game.userData = new GameUserData("p1", "name", 1, 1);
		for(int code : new int[]{7014, 7008, 7003, 7004}){
			results.clear();
			HMSAgent.Game.loginResult = code;
			sdk.login();
			HMSAgent.Game.loginResult = 0;
			idle(799);
			assertTrue(results.isEmpty());
			idle(1);
			assertTrue(last().contains("p1"));
		}
	}
	
	@Test
	public void accountChangeReachesTheListener() {
		login(1);
		// The stub keeps the last login handler, so calling its onChange simulates an account
		// change.
		HMSAgent.Game.loginHandler.onChange();
		assertEquals("switch", last());
	}
	
	/**
	 * Certification flag to idCardState: 1 gives 3, 0 gives 1, -1 gives 0.
	 */
	@Test
	public void loginChecksTheCertification() {
		login(1);
		assertEquals(3, U8SDK.getInstance().getIdCardState());
		login(0);
		assertEquals(1, U8SDK.getInstance().getIdCardState());
		login(-1);
		assertEquals(0, U8SDK.getInstance().getIdCardState());
	}
	
	/**
	 * Once login has stored state 3, realNameVerify answers with it synchronously.
	 */
	@Test
	public void realNameVerifyAnswersAKnownStateAtOnce() {
		login(1);
		sdk.realNameVerify(this);
		assertEquals("verify 3", last());
	}
	
	/**
	 * With no stored state and a status-0 intent result, the SDK must start that intent with
	 * request code 1000; only "init success" is logged so far. Each answer then arrives through
	 * U8SDK.onActivityResult, which reaches the SDK only through a registered
	 * ActivityCallbackAdapter.
	 */
	@Test
	public void realNameVerifyStartsTheCertificationScreenAndChecksOnReturn() {
		initSDK("");
		Intent intent = new Intent("certify");
		HMSAgent.Game.certificateIntentResult = new CertificateIntentResult(new Status(0), intent);
		sdk.realNameVerify(this);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertSame(intent, started.intent);
		assertEquals(1000, started.requestCode);
		assertEquals(1, results.size());
		for(int[] answer : new int[][]{{1, 3}, {0, 1}, {-1, 0}}){
			HMSAgent.Game.certificationInfo = new PlayerCertificationInfo(new Status(0), answer[0]);
			U8SDK.getInstance().onActivityResult(1000, Activity.RESULT_OK, null);
			assertEquals("verify " + answer[1], last());
		}
	}
	
	/**
	 * Status 1 skips the screen and reads the info directly (adult 0 gives 1). A null intent
	 * result, which the stub answers with code -1, reports 0, and neither case starts an activity.
	 */
	@Test
	public void realNameVerifyChecksWithoutTheScreenOnStatus1AndFailsWithoutIntent() {
		HMSAgent.Game.certificateIntentResult = new CertificateIntentResult(new Status(1), null);
		HMSAgent.Game.certificationInfo = new PlayerCertificationInfo(new Status(0), 0);
		sdk.realNameVerify(this);
		HMSAgent.Game.certificateIntentResult = null;
		sdk.realNameVerify(this);
		assertEquals(Arrays.asList("verify 1", "verify 0"), results);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
	
	/**
	 * Type 1 must not save the role. Other types map server to area, level to rank, role name to
	 * role and party to sociaty.
	 */
	@Test
	public void sendExtraDataSavesTheRoleExceptForType1() {
		UserExtraData data = new UserExtraData();
		data.setDataType(1);
		data.setServerName("s1");
		data.setRoleName("hero");
		data.setRoleLevel("12");
		data.setPartyName("guild");
		sdk.sendExtraData(data);
		assertNull(HMSAgent.Game.playerInfo);
		data.setDataType(3);
		sdk.sendExtraData(data);
		GamePlayerInfo info = HMSAgent.Game.playerInfo;
		assertEquals(Arrays.asList("s1", "12", "hero", "guild"), Arrays.asList(info.area, info.rank, info.role, info.sociaty));
	}
	
	/**
	 * Stub payResult 30000 makes the pay fail with 11, but the request is still checked: amount
	 * "6.00", requestId order1, and a sign that verifies over PaySignUtil's string.
	 */
	@Test
	public void paySendsARequestSignedWithTheGameKey() throws Exception {
		pay(privateKey());
		assertEquals("11 pay failed", last());
		assertEquals("6.00", HMSAgent.Pay.payReq.amount);
		assertEquals("order1", HMSAgent.Pay.payReq.requestId);
		assertTrue(verifies(PaySignUtil.getStringForSign(HMSAgent.Pay.payReq), HMSAgent.Pay.payReq.sign));
	}
	
	/**
	 * HMS code 0 gives 10; -1005, 30002 and 30005 give 34; text that is not a Base64 PKCS#8 key
	 * gives 11 plus the exception; offline gives 0.
	 */
	@Test
	public void payReportsPaidPendingAndFailedAnswers() {
		for(int[] answer : new int[][]{{0, 10}, {-1005, 34}, {30002, 34}, {30005, 34}}){
			HMSAgent.Pay.payResult = answer[0];
			pay(privateKey());
			assertTrue(last().startsWith(answer[1] + " pay "));
		}
		pay("bad key");
		assertTrue(last().startsWith("11 pay failed.exception:"));
		goOffline();
		pay(privateKey());
		assertEquals("0 The network now is unavailable", last());
	}
	
	/**
	 * A pending pay makes the next login query the order: order code 30000 ends with "11 pay
	 * fail", and the login after it ends with the player string. A new pending pay queried with
	 * code 0 ends with "10 pay success", and the order request must be signed over keyType=1,
	 * merchantId, requestId and time.
	 */
	@Test
	public void loginAfterAPendingPayChecksTheOrder() throws Exception {
		HMSAgent.Pay.payResult = -1005;
		pay(privateKey());
		login(1);
		assertEquals("11 pay fail", last());
		HMSAgent.Pay.orderResult = 0;
		login(1);
		assertTrue(last().contains("p1"));
		pay(privateKey());
		login(1);
		assertEquals("10 pay success", last());
		OrderRequest request = HMSAgent.Pay.orderRequest;
		assertTrue(verifies("keyType=1&merchantId=cp&requestId=order1&time=" + request.time, request.sign));
	}
	
	/**
	 * U8SDK passes onResume and onPause on only through a registered ActivityCallbackAdapter, so
	 * the flag changing shows that init registered one.
	 */
	@Test
	public void floatWindowFollowsTheActivity() {
		initSDK("");
		U8SDK.getInstance().onResume();
		assertTrue(HMSAgent.Game.floatWindowShown);
		U8SDK.getInstance().onPause();
		assertFalse(HMSAgent.Game.floatWindowShown);
	}
}
