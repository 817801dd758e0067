/*
 * Static entry points for the SDK's account, payment and tracking requests: login, sign-up, guest
 * quick start, third-party login and binding, password change and reset, verification codes, order
 * registration, level reports, friend lists and invitations. Most request methods first store the
 * caller's Context in appContext, send message 0 to the shared handler to show progress, then
 * build a RequestParams with the app id and their own fields, log it, and post it through
 * AsyncHttpClient to a URL tagged by prepareUrl. A per-request handler object then deals with the
 * reply. prepareUrl reads the locale from appContext, so appContext must be set before any URL is
 * prepared. Login replies are turned into the shared loginResult and saved state by
 * saveLoginResult. doLogin either opens a login screen or, while sdkInitialized is false, first
 * fetches third-party channel data.
 */
package com.fendara.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.GetVerifyCodeActivity;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.bean.AppsFlyerReferrerBean;
import com.fendara.sdk.bean.BindResult;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.bean.LevelInfo;
import com.fendara.sdk.bean.LogBean;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.AppUtils;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.DateHelper;
import com.fendara.sdk.util.DeviceUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.FendaRaProgressDialog;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no instance members; all state is in the static fields at the end of the class and is shared
 * by every caller.
 */
public class FendaRaApi {
	/**
	 * 绑定官方帐号
	 * 
	 * @param context
	 * @param userId
	 * @param token
	 * @param forceBindUserId
	 *            要绑定的帐号（邮箱）
	 * @param passWord
	 *            密码
	 * @param payRequest
	 */
	public static void BindOfficialAccount(Context context, String userId, String token, String forceBindUserId,
			String passWord, PayRequest payRequest) {
		// Set before prepareUrl runs, because prepareUrl takes the request language from
		// appContext's configuration.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		// 密码加密
		String cryptPwd = "";
		// If encryption throws, cryptPwd stays "" and the bind request is still sent, with an
		// empty password.
		try {
			cryptPwd = SimpleCrypto.getInstance().encrypt(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		params.put("email", forceBindUserId);
		params.put("password", cryptPwd);
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// The encrypted password and the pending payRequest go to BindOfficialAccountHandler,
		// which handles the server reply.
		client.post(prepareUrl(Constants.URL_BIND), params, new BindOfficialAccountHandler(context, cryptPwd, payRequest));

	}
	
	/**
	 * @param context
	 * @param userId
	 *            强制绑定的新帐号
	 * @param token
	 *            强制绑定的新帐号
	 * @param thirdPartyUid
	 *            第三方的id，显示给用户看
	 * @param thirdPartyToken
	 *            第三方的token
	 * @param thirdPartyName
	 *            第三方的名称
	 * @param thirdPartyGender
	 *            第三方的性别，男1/女2
	 * @param channel
	 *            第三方的类型
	 * @param thirdPartyUidForApp
	 *            第三方帐号交互id
	 * @param mHandler
	 *            绑定结果实际返回
	 */
	public static void BindVerification(Context context, String userId, String token, String thirdPartyUid,
			String thirdPartyToken, String thirdPartyName, String thirdPartyGender, String channel,
			String thirdPartyUidForApp, Handler mHandler) {
		// Links a third-party identity to the account given by userId and token. The outcome
		// reaches the caller only through mHandler, via BindVerificationHandler.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("channel", channel);
		params.put("userId", userId);
		params.put("token", token);
		params.put("thirdPartyUid", thirdPartyUid);
		params.put("thirdPartyToken", thirdPartyToken);
		params.put("thirdPartyName", thirdPartyName);
		params.put("thirdPartyGender", thirdPartyGender);
		params.put("thirdPartyUidForApp", thirdPartyUidForApp);
		// invitationFrom is the request id stored by FendaRaGeneraryUsing, so an invite can be
		// credited during binding.
		params.put("invitationFrom", FendaRaGeneraryUsing.getRequestID(context));
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_BINDTHIRDPARTY), params, new BindVerificationHandler(context, mHandler));

	}

	// 第三方登录=注册
	public static void ThirdVerification(final Context context, String thirdPartyUid, String thirdPartyToken,
			String thirdPartyName, String thirdPartyGender, String channel, String thirdPartyUidForApp) {
		// Unlike BindVerification, this sends no userId or token. Instead it sends the device uuid
		// and MAC, so the server can register or log in with the third-party identity alone.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("channel", channel);
		params.put("thirdPartyUid", thirdPartyUid);
		params.put("thirdPartyToken", thirdPartyToken);
		params.put("thirdPartyName", thirdPartyName);
		params.put("thirdPartyGender", thirdPartyGender);
		params.put("thirdPartyUidForApp", thirdPartyUidForApp);
		params.put("invitationFrom", FendaRaGeneraryUsing.getRequestID(context));

		// uUid is the shared static field, which starts as "" and stays empty until something
		// assigns it.
		params.put("uuid", uUid);
		params.put("mac", getMAC(context));
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// Every third-party field is handed to the handler with the channel, so the reply can be
		// matched with the identity that was sent.
		client.post(prepareUrl(Constants.URL_THIRDPARTYREG), params, new ThirdVerificationHandler(context, channel,
				thirdPartyUid, thirdPartyToken, thirdPartyName, thirdPartyGender, thirdPartyUidForApp));
	}

	// 保存当前第三方帐号信息
	static void saveCurrentThirdPart(Context context, String channel, String thirdPartyUid, String thirdPartyToken,
			String thirdPartyName, String thirdPartyGender, String thirdPartyUidForApp) {
		// A thin static pass-through so other classes in this package can persist the active
		// third-party identity without calling FendaRaGeneraryUsing directly.
		FendaRaGeneraryUsing.saveCurrentThirdPart(context, channel, thirdPartyUid, thirdPartyToken, thirdPartyName,
				thirdPartyGender, thirdPartyUidForApp);
	}

	// 保存登录结果
	static void saveLoginResult(Context context, JSONObject result, String password, boolean isGuest,
			boolean isThird) {
		// Copies a server login reply into a new shared loginResult, refreshes the saved
		// third-party binding flags, and marks the platform as logged in. A null result does
		// nothing, and no message is posted.
		try {
			if (result != null) {
				// org.json's isNull is true for a missing key and for an explicit JSON null, so
				// each absent field becomes "" rather than throwing.
				String uid = result.isNull("userId") ? "" : result.getString("userId");
				String email = result.isNull("email") ? "" : result.getString("email");
				String nickname = result.isNull("nickname") ? "" : result.getString("nickname");
				String sign = result.isNull("sign") ? "" : result.getString("sign");
				String token = result.isNull("token") ? "" : result.getString("token");
				String tokenExpire = result.isNull("tokenExpire") ? "" : result.getString("tokenExpire");
				// getString on an object value returns its JSON text, so third holds the
				// serialized map that is parsed again as an object below.
				String third = result.isNull("third") ? "" : result.getString("third");
				String invitationFromUid = result.isNull("invitationFromUid") ? ""
						: result.getString("invitationFromUid");
				String invitationFromPlatformId = result.isNull("invitationFromPlatformId") ? ""
						: result.getString("invitationFromPlatformId");

				// Replaces the shared loginResult on every successful parse, so the previous
				// login's object is dropped.
				loginResult = new JFLoginResult();
				loginResult.setUserId(uid);
				loginResult.setEmail(email);
				loginResult.setNickname(nickname);
				loginResult.setSign(sign);
				loginResult.setToken(token);
				loginResult.setTokenExpire(tokenExpire);
				loginResult.setThird(third);
				loginResult.setInvitationFromUid(invitationFromUid);
				loginResult.setInvitationFromPlatformId(invitationFromPlatformId);

				// 没有邮箱时以昵称作为显示名
				if (email.equals("")) {
					// Changes only the local value that is saved as the display name. For example,
					// email "" and nickname "Ann" leave loginResult's email as "" but save "Ann".
					email = nickname;
				}

				// 已绑定的第三方: 100000=fb, 100001=gp, 100002=tw
				ArrayList list = new ArrayList();
				// Only the Facebook flag and id are cleared before parsing. The Google Play and
				// Twitter flags are only ever set to true in this method.
				FendaRaGeneraryUsing.setBindFB(context, false);
				FendaRaGeneraryUsing.setFBID(context, "");
				try {
					// If third is not an object, or the Facebook entry has no thirdparty_uid, the
					// inner catch swallows the error. The tags and flags added before that point
					// are kept, and the later checks are skipped.
					if (!result.isNull("third") && result.getString("third").length() > 0) {
						JSONObject thirdObject = result.getJSONObject("third");
						if (thirdObject.has("100000")) {
							list.add("fb");
							// Only the Facebook binding is recorded on loginResult. Google Play
							// and Twitter bindings go only to FendaRaGeneraryUsing.
							loginResult.setBindFB(true);
							JSONObject fbObject = thirdObject.getJSONObject("100000");
							FendaRaGeneraryUsing.setBindFB(context, true);
							FendaRaGeneraryUsing.setFBID(context, fbObject.getString("thirdparty_uid"));
						}
						if (thirdObject.has("100001")) {
							list.add("gp");
							FendaRaGeneraryUsing.setBindGP(context, true);
						}
						if (thirdObject.has("100002")) {
							list.add("tw");
							FendaRaGeneraryUsing.setBindTW(context, true);
						}
					}
				} catch (Exception e) {
				}

				// These run only after parsing, so a failure above does not mark the user as
				// logged in. Message 2 goes out last, after the login has been saved.
				FendaRaPlatform.setLogin(true);
				FendaRaGeneraryUsing.setGuestFlag(context, isGuest);
				FendaRaGeneraryUsing.saveLoginUser(context, email, uid, isThird, list, password, token, sign);
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// Failures in the persistence calls end up here. At that point loginResult may already
			// hold the new values even though the saved login state is incomplete.
			Log.e(tag, "Method saveLoginResult Error");
		}
	}

	/**
	 * Sends jsonData as a blocking POST body and returns the parsed reply only when its errorCode
	 * is "0". Any other code, a missing errorCode, an I/O error, or an empty or null jsonData
	 * gives null. Because it blocks for up to 60 seconds per phase, it must run off the Android
	 * main thread.
	 */
	static JSONObject postJsonRequest(String jsonData, String url) {
		try {
			URL place = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) place.openConnection();
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true); // Allow Inputs
			conn.setDoOutput(true); // Allow Outputs
			conn.setUseCaches(false); // Don't use a Cached Copy
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "application/zip");
			// With no data, the connection is set up but never used, and the method falls through
			// to return null.
			if (jsonData != null && !jsonData.equals("")) {

				// Copies the UTF-8 bytes through a 1024-byte buffer. The request body is the raw
				// string bytes, whatever the Content-Type header says.
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				InputStream is = new ByteArrayInputStream(jsonData.getBytes("UTF-8"));
				int bytesRead;
				byte[] buffer = new byte[1024];
				while ((bytesRead = is.read(buffer)) != -1) {
					wr.write(buffer, 0, bytesRead);
				}
				is.close();
				wr.flush();

				// getResponseCode sends the request, but the code is only logged. On an error
				// status getInputStream throws, and the catch returns null.
				Log.i(tag, "response code:" + conn.getResponseCode());
				Log.i(tag, "request success");
				Reader inStream = new InputStreamReader(conn.getInputStream(), "UTF-8");
				StringBuffer backData = new StringBuffer();
				int rc = 0;
				// Reads one character at a time until end of stream, then parses the whole text as
				// a single JSON object.
				while ((rc = inStream.read()) != -1) {
					backData.append((char) rc);
				}
				String response = backData.toString();
				Log.i(tag, "----response:" + response);
				JSONObject result = new JSONObject(response);
				// A reply such as {"errorCode":"1"} falls through to the final return null. A
				// reply with no errorCode throws and also yields null.
				if ("0".equals(result.getString("errorCode"))) {
					return result;
				}

			}
		} catch (Exception e) {
			Log.e(tag, " error");
			return null;
		}
		return null;
	}

	// 标记初始化接口已完成
	static void markSdkInitialized() {
		// The only place in this class that sets the flag. Until it is called, doLogin fetches
		// channel data instead of opening a screen.
		sdkInitialized = true;
	}

	/**
	 * 启动登陆界面
	 * 
	 * @param context
	 *            上下文
	 */
	public static void doLogin(Context context) {
		// 检查初始化接口是否完成
		if (sdkInitialized) {
			// The screen depends on the saved state: no last user opens LoginNewUserActivity, a
			// last user with the guest flag opens LoginGuestActivity, and any other last user
			// opens LoginUserActivity.
			String userid = FendaRaGeneraryUsing.getLastLoginUser(context);
			if (userid == null || "".equals(userid)) {
				Intent intent = new Intent(context, LoginNewUserActivity.class);
				context.startActivity(intent);
			} else {
				if (FendaRaGeneraryUsing.getGuestFlag(context)) {
					Intent intent = new Intent(context, LoginGuestActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginUserActivity.class);
					context.startActivity(intent);
				}
			}
		} else {
			// This path starts no login screen, only the third-party channel request for App_ID.
			getThirdparty(context, FendaRaPlatform.App_ID);
		}
	}

	public static void enterGameWithThirdPart(Context context) {// 第三方登录
		// 获取第三方信息
		String thirdPartyUid = SharedPreferenceUtil.getPrefString(context, "thcthirdPartyUid", "");
		String thirdPartyToken = SharedPreferenceUtil.getPrefString(context, "thcthirdPartyToken", "");
		String thirdPartyName = SharedPreferenceUtil.getPrefString(context, "thcthirdPartyName", "");
		String thirdPartyGender = SharedPreferenceUtil.getPrefString(context, "thcthirdPartyGender", "");
		String channel = SharedPreferenceUtil.getPrefString(context, "thcchannel", "");
		String thirdPartyUidForApp = SharedPreferenceUtil.getPrefString(context, "thcthirdPartyUidForApp",
				"");
		// 第三方登录发三方的基本信息
		ThirdVerification(context, thirdPartyUid, thirdPartyToken, thirdPartyName, thirdPartyGender, channel,
				thirdPartyUidForApp);
	}

	/**
	 * 获取好友列表
	 */
	public static void friendList(final Context context, final String uids, final Map data,
			final FendaRaPlatform.IRequestResult requestResult) {
		// Builds the JSON by string concatenation, with App_ID inserted unquoted and uids pasted
		// inside the brackets. uids must therefore already be comma-separated JSON values: App_ID
		// 123 and uids "\"a\",\"b\"" give {"appId":123,"friendData":{"100000":["a","b"]}}.
		String param = "{\"appId\":" + FendaRaPlatform.App_ID + "," + "\"friendData\":"
				+ "{\"100000\":" + "[" + uids + "]}}";

		try {
			// If encryption throws, no thread starts and requestResult is never called.
			new FriendListThread(SimpleCrypto.getInstance().encrypt(param), data, requestResult).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器上获取验证码
	 * 
	 * @param context
	 * @param email
	 *            用户Id
	 */
	public static void getCode(final Context context, String email, final GetVerifyCodeActivity getVerifyCodeActivity) {
		// Requests a verification code for email. The calling activity is passed to
		// GetVerifyCodeHandler, which handles the reply.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("email", email);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_VERIFY), params, new GetVerifyCodeHandler(context, getVerifyCodeActivity));

	}

	/**
	 * Returns null when there is no telephony service. getDeviceId needs the READ_PHONE_STATE
	 * permission.
	 */
	public static String getIMEI(Context context) {
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			FendaRaPlatform.Log(context, tm.getDeviceId());
			IMEI = tm.getDeviceId();
		}
		return IMEI;
	}

	/*
	 * 获取初始化数据
	 */
	public static void getInitData(final Context context, String appid, boolean debug) {
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		// Unlike the account calls, this request identifies the game with gameId and platForm
		// instead of appid.
		params.put("gameId", appid);
		params.put("platForm", "Android");
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// debug selects the test init URL. This URL does not go through prepareUrl, so no
		// lang parameter is added.
		client.post(debug ? context.getString(R.string.INITDATETESTURL)
				: context.getString(R.string.INITDATEURL), params, new InitDataHandler(context));

	}

	public static String getMAC(Context context) {
		// Logs and returns the Wi-Fi MAC. login, signUp, quickStart and ThirdVerification send it
		// next to uUid to identify the device.
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		FendaRaPlatform.Log(context, wifiInfo.getMacAddress());
		return wifiInfo.getMacAddress();
	}

	/**
	 * Returns the shared map itself, so changes made by the caller affect what the SDK sees.
	 */
	public static Map getThirdchannels() {
		return thirdchannels;
	}

	/**
	 * 获取第三方信息
	 * 
	 * @param context
	 * @param gameId
	 *            游戏ID
	 */
	public static void getThirdparty(final Context context, String gameId) {
		// Uses the gameId argument rather than App_ID. The shared channelId goes with it, and the
		// reply goes to ThirdpartyChannelHandler.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", gameId);
		params.put("channelId", channelId);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_THIRDPARTY), params, new ThirdpartyChannelHandler(context));

	}

	/* 获取UUID */
	public static void getUuid(Context context) {
		// Returns at once; the uuid work runs on UuidThread's own thread.
		new UuidThread(context).start();
	}

	/**
	 * Sends no progress message. The channel is fixed to "100000", the same key saveLoginResult
	 * treats as the Facebook binding, and the user is the last logged-in uid.
	 */
	public static void invitation(Context context, String invitationinfo) {
		appContext = context;
		RequestParams params = new RequestParams();
		params.put("appId", FendaRaPlatform.App_ID);
		params.put("userId", FendaRaGeneraryUsing.getLastLoginUid(appContext));
		params.put("channel", "100000");
		// The "[]" suffix makes the server read invitationInfo as an array field.
		params.put("invitationInfo[]", invitationinfo);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_INVITATION), params, new InvitationHandler());
		

	}

	/**
	 * 上传玩家等级
	 * 
	 * @param context
	 * @param step
	 *            步骤
	 * @param level
	 *            等级
	 * @param serverId
	 *            服务器Id
	 * @param character
	 *            角色
	 */
	public static void level(Context context, String step, int level, String serverId, String character) {
		// Sends no progress message. The URL is used without prepareUrl, so no lang parameter is
		// added. Only failures produce a visible result, through FailureToastHandler.
		appContext = context;
		RequestParams params = new RequestParams();
		params.put("uid", FendaRaGeneraryUsing.getLastLoginUid(appContext));
		params.put("gameId", FendaRaPlatform.App_ID);
		params.put("channelId", channelId);
		params.put("step", step);
		params.put("level", level + "");
		params.put("serverId", serverId);
		params.put("character", character);

		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Constants.URL_RECORDLEVEL, params, new FailureToastHandler());

	}

	// 普通登录
	public static void login(Context context, String username, String password, boolean isverify) {
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		// When isverify is true, the password is sent exactly as given. Otherwise it is encrypted
		// here, and an encryption failure sends "" rather than the plain text.
		String cryptPwd = password;
		if (!isverify) {
			// 密码加密
			try {
				cryptPwd = SimpleCrypto.getInstance().encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
				cryptPwd = "";
			}
		}

		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);
		params.put("mac", getMAC(context));
		params.put("email", username);
		params.put("password", cryptPwd);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// LoginHandler gets the value that was actually sent, plus isverify, so both flows can be
		// told apart when the reply arrives.
		client.post(prepareUrl(Constants.URL_LOGIN), params, new LoginHandler(context, cryptPwd, isverify));

	}

	public static void newPassword(Context context, String userId, String password) {
		// Resets a forgotten password. It relies on GetVerifyCodeActivity.forgotEmail and the
		// static verifyCode being filled in earlier in the reset flow.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		String cryptPwd = "";
		try {
			// An encryption failure is ignored, leaving newpassword as "".
			cryptPwd = SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e) {
		}
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("email", GetVerifyCodeActivity.forgotEmail);
		params.put("userId", userId);
		params.put("verifyCode", verifyCode);
		params.put("newpassword", cryptPwd);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_RESETPW), params, new NewPasswordHandler(context));

	}

	/**
	 * Turns an AppsFlyer conversion map into the install-source string, stores it under
	 * "AppsFlyerInstallSource", and returns it. Only a status equal to "Non-organic", ignoring
	 * case, produces a non-empty result. Any other outcome stores "" and replaces an earlier
	 * value.
	 */
	public static String prepareAppsFlyerSource(Context context, Map conversionData) {
		AppsFlyerReferrerBean afSource = new AppsFlyerReferrerBean();
		// Keys are matched ignoring case, and each value is cast to String, so a non-String value
		// throws ClassCastException.
		Iterator<String> it = conversionData.keySet().iterator();
		String conversionDataJson = "";
		while (it.hasNext()) {
			String key = it.next();
			if (key.equalsIgnoreCase("af_status")) {
				afSource.setAfStatus((String) conversionData.get(key));
				// A status without the exact text "Non-organic" stops the loop. Keys that come
				// after it in iteration order are not read, and for "Organic" the method returns
				// "".
				if (((String) conversionData.get(key)).indexOf("Non-organic") < 0) {
					break;
				}

			} else if (key.equalsIgnoreCase("media_source")) {
				afSource.setMediaSource((String) conversionData.get(key));
				// A case-sensitive substring test: "Facebook Ads" marks the source as Facebook,
				// but "facebook" does not.
				if (((String) conversionData.get(key)).indexOf("Facebook") >= 0) {
					afSource.setFaceBook(true);
				}
			} else if (key.equalsIgnoreCase("campaign")) {
				afSource.setCampaign((String) conversionData.get(key));
			} else if (key.equalsIgnoreCase("adset_id")) {
				afSource.setAdset_id((String) conversionData.get(key));
			} else if (key.equalsIgnoreCase("ad_id")) {
				afSource.setAd_id((String) conversionData.get(key));
			} else if (key.equalsIgnoreCase("af_siteid")) {
				afSource.setAf_siteid((String) conversionData.get(key));
			} else if (key.equalsIgnoreCase("af_sub1")) {
				afSource.setAf_sub1((String) conversionData.get(key));
			} else if (key.equalsIgnoreCase("click_time")) {
				afSource.setClickTime((String) conversionData.get(key));
			}
		}
		// Facebook sources take their site and subject from adset_id and ad_id, and others from
		// af_siteid and af_sub1. For example, Non-organic, media_source "Facebook Ads", adset_id
		// "7" and ad_id "9" give siteId "7" and subject "9".
		if (afSource.getAfStatus() != null && afSource.getAfStatus().equalsIgnoreCase("Non-organic")) {
			if (afSource.isFaceBook()) {
				afSource.setSiteId(afSource.getAdset_id());
				afSource.setSubject(afSource.getAd_id());
			} else {
				afSource.setSiteId(afSource.getAf_siteid());
				afSource.setSubject(afSource.getAf_sub1());
			}
			conversionDataJson = afSource.toString();
		}

		SharedPreferenceUtil.setPrefString(context, "AppsFlyerInstallSource", conversionDataJson);
		return conversionDataJson;
	}

	/**
	 * Builds the same device and install snapshot as prepareLogBean, adds the step, level, server
	 * and character, and returns the bean's string form.
	 */
	protected static String prepareLevelBean(Context context, String step, int gameLevel, String serverId,
			String character, String event) {

		LevelInfo levelinfo = new LevelInfo();
		levelinfo.setEvent(event);

		levelinfo.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		levelinfo.setUuid(uUid);
		levelinfo.setMerchant(android.os.Build.MANUFACTURER);
		levelinfo.setModel(android.os.Build.MODEL);
		levelinfo.setOsVersion(android.os.Build.VERSION.RELEASE);
		levelinfo.setVersionCode(AppUtils.getVersionCode(context));
		levelinfo.setVersionName(AppUtils.getVersionName(context));
		levelinfo.setPackageName(AppUtils.getPackageName(context));
		levelinfo.setChannelId(channelId);
		levelinfo.setGameId(FendaRaPlatform.App_ID);
		levelinfo.setCountry(DeviceUtil.getCountry(context));
		levelinfo.setReferrer(SharedPreferenceUtil.getPrefString(context, "referrer", ""));
		// Reads the value written by prepareAppsFlyerSource, or "" if it has not run.
		levelinfo.setAppsflyersource(SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource", ""));
		levelinfo.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		levelinfo.setNetName(DeviceUtil.getNetName(context));
		levelinfo.setDpi(DeviceUtil.getDPI(context));

		levelinfo.setChannelId(channelId);

		// Stores the step under the bean's own setter name, setSetp.
		levelinfo.setSetp(step);
		levelinfo.setGameLevel(gameLevel);
		levelinfo.setServerId(serverId);
		levelinfo.setCharacter(character);

		// 设备标识: 优先adid, 其次androidid, 最后IMEI
		String adid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		// The IMEI fallback may be null when no telephony service exists, and that null is stored
		// as the id.
		if (!adid.equals(""))
			levelinfo.setAndroidId(adid);
		else {
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if (!androidid.equals(""))
				levelinfo.setAndroidId(androidid);
			else
				levelinfo.setAndroidId(getIMEI(context));
		}
		return levelinfo.toString();
	}

	/**
	 * Builds the event log line from the last logged-in uid, uUid, build and app data, channel,
	 * country, referrer, install source, time, network and DPI, choosing the device id the same
	 * way as prepareLevelBean.
	 */
	public static String prepareLogBean(Context context, String event) {
		LogBean logbean = new LogBean();
		logbean.setEvent(event);

		logbean.setUid(FendaRaGeneraryUsing.getLastLoginUid(context));
		logbean.setUuid(uUid);
		logbean.setMerchant(android.os.Build.MANUFACTURER);
		logbean.setModel(android.os.Build.MODEL);
		logbean.setOsVersion(android.os.Build.VERSION.RELEASE);
		logbean.setVersionCode(AppUtils.getVersionCode(context));
		logbean.setVersionName(AppUtils.getVersionName(context));
		logbean.setPackageName(AppUtils.getPackageName(context));
		logbean.setChannelId(channelId);
		logbean.setGameId(FendaRaPlatform.App_ID);
		logbean.setCountry(DeviceUtil.getCountry(context));
		logbean.setReferrer(SharedPreferenceUtil.getPrefString(context, "referrer", ""));
		logbean.setAppsflyersource(SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource", ""));
		logbean.setTime(DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		logbean.setNetName(DeviceUtil.getNetName(context));
		logbean.setDpi(DeviceUtil.getDPI(context));
		// 设备标识: 优先adid, 其次androidid, 最后IMEI
		String adid = SharedPreferenceUtil.getPrefString(context, "adid", "");
		if (!adid.equals(""))
			logbean.setAndroidId(adid);
		else {
			String androidid = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			if (!androidid.equals(""))
				logbean.setAndroidId(androidid);
			else
				logbean.setAndroidId(getIMEI(context));
		}
		return logbean.toString();
	}

	public static String prepareUrl(String postFix) {
		Locale locale = appContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		postFix += "?lang=" + language;
		return postFix;
	}

	/**
	 * @param context
	 * @param mHandler
	 *            快速启动结果
	 */
	public static void quickStart(Context context, Handler mHandler) {// 点击快速启动按钮
		// Guest registration that identifies the device only by uUid and MAC. The result reaches
		// the caller through mHandler, via QuickStartHandler.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);
		params.put("mac", getMAC(context));
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_QUICKREG), params, new QuickStartHandler(context, mHandler));

	}

	/**
	 * @param context
	 * @param userId
	 *            用户Id
	 * @param token
	 *            用户的token
	 */
	public static void quicklogin(Context context, String userId, String token) {
		// Logs in again with a stored userId and token instead of a password.
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_QUICKLOGIN), params, new QuickLoginHandler(context));

	}

	/**
	 * Posts an order payload prepared by the caller as the single "p" field. The goods name and
	 * price go to the handler instead of into the request.
	 */
	public static void regOrder(Context context, String pData, PayRequest payRequest) {
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		params.put("p", pData);

		String goodsName = payRequest.getGoodsName();
		// The amount is turned into text by concatenation, so an amount of 4.99 becomes "4.99".
		String price = payRequest.getGoodsAmount() + "";
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(prepareUrl(Constants.URL_PAY_REGORDER), params, new RegOrderHandler(payRequest, goodsName, price));

	}

	public static void revisePassword(Context context, String userId, String token, String oldPassword,
			String newpassword) {
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		RequestParams params = new RequestParams();
		// 密码加密
		String cryptOldPwd = "";
		String cryptNewPwd = "";
		// Both passwords are encrypted in one try. If the second call throws, the old password is
		// still sent encrypted and the new one as "".
		try {
			cryptOldPwd = SimpleCrypto.getInstance().encrypt(oldPassword);
			cryptNewPwd = SimpleCrypto.getInstance().encrypt(newpassword);

		} catch (Exception e) {
			Log.e(tag, "revisePassword encrypt Error");
		}

		params.put("appid", FendaRaPlatform.App_ID);
		params.put("userId", userId);
		params.put("token", token);
		params.put("oldpassword", cryptOldPwd);
		params.put("newpassword", cryptNewPwd);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// The handler gets the plain new password, not the encrypted value that was sent.
		client.post(prepareUrl(Constants.URL_CHANGEPASSWORD), params, new RevisePasswordHandler(context, newpassword));

	}

	/**
	 * Replaces the shared map reference, so an earlier getThirdchannels result no longer reflects
	 * what the SDK uses.
	 */
	public static void setThirdchannels(Map thirdchannels) {
		FendaRaApi.thirdchannels = thirdchannels;
	}

	/**
	 * 注册接口
	 * 
	 * @param context
	 * @param username
	 *            用户Id
	 * @param password
	 *            密码
	 */
	public static void signUp(Context context, String username, String password) {
		appContext = context;
		// 显示进度条
		handler.sendEmptyMessage(0);
		// 密码加密
		String cryptPwd = "";
		// If encryption throws, sign-up is still sent, with an empty password.
		try {
			cryptPwd = SimpleCrypto.getInstance().encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("appid", FendaRaPlatform.App_ID);
		params.put("uuid", uUid);
		params.put("mac", getMAC(context));
		params.put("email", username);
		params.put("password", cryptPwd);
		// 打印日志
		FendaRaPlatform.Log(context, params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// SignUpHandler gets the encrypted password that was sent with the request.
		client.post(prepareUrl(Constants.URL_REG), params, new SignUpHandler(context, cryptPwd));
	}

	/**
	 * Sent by getThirdparty and level, and copied into every log and level bean. It is "" until
	 * assigned.
	 */
	public static String channelId = "";
	public static String deviceid = "";

	public static boolean facebookEventEnable = true;

	/**
	 * Defaults to false, so doLogin fetches channel data until markSdkInitialized runs.
	 */
	static boolean sdkInitialized;

	public static final String tag = "FendaRaApi";

	public static String WebSiteUrl = "";
	/**
	 * Shared by every request: message 0 is sent before a request starts, and saveLoginResult
	 * sends message 2 after a login is saved.
	 */
	public static Handler handler = new ApiHandler();
	/**
	 * Holds the Context from the most recent request call, and prepareUrl reads its locale.
	 */
	static Context appContext;
	/**
	 * Read by newPassword, so it must hold the code the user entered before that call.
	 */
	public static String verifyCode = "";

	public static String FENDARA_URL = "";
	public static String FENDARA_PayURL = "";
	public static String FENDARA_LogURL = "";
	public static String userId = "";
	public static String ForumUrl = "";
	static String loginErrorMessage;
	static FendaRaProgressDialog progressDialog;
	public static String packageName = "";
	/**
	 * Rebuilt by saveLoginResult on each parsed login reply.
	 */
	static JFLoginResult loginResult;

	static String bindErrorMessage;
	static BindResult bindResult;

	/**
	 * Third-party channel data, read and replaced through getThirdchannels and setThirdchannels.
	 */
	static Map thirdchannels = new HashMap(); // 第三方信息
	/**
	 * Device id sent with login, sign-up, quick start and third-party login, and copied into log
	 * beans; it is "" until assigned.
	 */
	public static String uUid = "";
	public static boolean appsflyerEventEnable = true;
	

}
