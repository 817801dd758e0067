/*
 * A single shared instance, taken from getInstance, is the entry point a game calls for init,
 * login, payment, lifecycle hooks, event logging and Facebook friend features. doInit checks its
 * input and then either asks FendaRaApi.getInitData for data, when the "firstLogin" preference is
 * still true, or calls initByData at once. initByData reads the JFConfigUtil config, sets up
 * Facebook, AppsFlyer, server URLs and floating-button values, and ends by setting the initialized
 * flag. Most state is held in static fields here and in FendaRaApi and FendaRaFloatManager, so
 * every caller sees the same values. The Facebook features depend on the callbackManager that
 * initByData creates, and a Facebook login records which handler message resumes the request.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import bolts.AppLinks;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.gson.Gson;
import com.fendara.sdk.R;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.exception.CrashHandler;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.listener.OnAuthenListener;
import com.fendara.sdk.listener.OnPayResultListener;
import com.fendara.sdk.listener.OnRequestResultListener;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.AppUtils;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.DeviceUtil;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.IabHelper;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FendaRaPlatform{
	/**
	 * Created lazily by getInstance and then returned to every caller.
	 */
	private static FendaRaPlatform instance;
	/**
	 * These flags are static, so they are shared process-wide; initialized becomes true only at
	 * the end of initByData, and logined is cleared by onDestroy and checked by doPay,
	 * recordlevel, loginGame and onResume.
	 */
	private static Boolean debug=false;
	private static Boolean initialized=false;
	private static Boolean showLogo=false;
	private static Boolean forceBindAccount=true;
	private static Boolean logined=false;
	private static Boolean loginGame=false;
	/**
	 * Only setLang and getLang use this field; doInit picks the locale from the "language"
	 * preference instead.
	 */
	private static String language="en";
	public static String App_ID="";
	public static String UUid="";
	/**
	 * Both callbacks are stored by doPay and doLogin just before the work is delegated to
	 * FendaRaManager, and the getters hand them back when a result arrives.
	 */
	private IPayResult payCallback;
	private IAuthResult loginCallback;
	/**
	 * Static so that sendBindVerification can use the context that friends or invitableFBFriends
	 * stored last.
	 */
	static Context appContext;
	/**
	 * Bound to this instance and handed to FendaRaApi.BindVerification, which uses it for its
	 * reply.
	 */
	public Handler handler;
	/**
	 * Stays null until initByData runs, so Facebook dialogs and logins need the config to be
	 * loaded first.
	 */
	private CallbackManager callbackManager;
	private LoginButton loginButton;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	/**
	 * friends stores its caller in the static field and invitableFBFriends stores its caller in
	 * the instance field, so the request can still answer after a Facebook login.
	 */
	static IRequestResult requestResult;
	IRequestResult inviteCallback;
	/**
	 * Holds 0 for a friends request and 5 for an invitable-friends request.
	 */
	int fbResumeMessage;
	public static String gameName="";
	/**
	 * Empty until set; sendBindVerification sends whatever these fields hold when it runs.
	 */
	String thirdPartyUid="";
	String thirdPartyToken="";
	String thirdPartyUidForApp = "";
	String thirdPartyName = "";
	
	private FendaRaPlatform()
	{
		// Created in the constructor, so the handler already exists by the time getInstance
		// returns.
		handler=new PlatformMessageHandler(this);
	}
	
	private static final Object mSync = new Object();

	public static FendaRaPlatform getInstance()
	{
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating an instance.
		if (null == instance) 
		{  
			synchronized (mSync) 
			{  
				if (null == instance) 
				{  
					instance = new FendaRaPlatform();  
				}  
			}  
		}
		return instance;
	}
	public static void Log(Context context, String msg){
		// Writes nothing unless debug is on and both arguments are non-null; the package name is
		// used as the log tag.
		if(debug){
			if(msg!=null && context!=null)
				Log.i(context.getPackageName(), msg);
		}
	}

	/** Waits up to 15 x 2 seconds until the AppsFlyer install source has been stored. */
	static void waitForInstallSource(Context context) {
		// The loop stops as soon as the preference holds anything other than the "null" default,
		// or after 15 checks. If the value is stored at 5 s, the checks at 0, 2 and 4 s find
		// "null" and the check at 6 s ends the loop. An interrupt only cuts the current sleep
		// short and the loop goes on.
		for (int i = 0; i < 15
				&& SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource", "null").equals("null"); i++) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {}
		}
	}

	/** Sends the pending account binding request for the last logged in user. */
	static void sendBindVerification(FendaRaPlatform platform) {
		// A missing uid or token is sent as an empty string.
		String uid = FendaRaGeneraryUsing.getLastLoginUid(appContext) != null ? FendaRaGeneraryUsing.getLastLoginUid(appContext) : "";
		String token = FendaRaGeneraryUsing.getLastLoginToken(appContext) != null ? FendaRaGeneraryUsing.getLastLoginToken(appContext) : "";
		// The third-party fields are read from the instance as they are at call time, so they have to be
		// set before this runs. The gender and numeric arguments are fixed.
		FendaRaApi.BindVerification(appContext, uid, token, platform.thirdPartyUid, platform.thirdPartyToken, platform.thirdPartyName,
				"male", "100000", platform.thirdPartyUidForApp, platform.handler);
	}

	public void setForceBindAccount(boolean forceBindAccount) {
		// initByData overwrites this field from the config, so a value set before init is
		// replaced.
		FendaRaPlatform.forceBindAccount = forceBindAccount;
	}
	

	public static String getLang() {
		return language;
	}

	public static void setLang(String language) {
		FendaRaPlatform.language = language;
	}

	public static void setInit(Boolean isInit){
		initialized=isInit;
	}
	
	public static void setDebug(Boolean debug) {
		FendaRaPlatform.debug = debug;
	}
	
	public IAuthResult getLoginCallback() {
		return loginCallback;
	}

	public IPayResult getPayCallback() {
		return payCallback;
	}

	public void setmLoginCallback(IAuthResult loginCallback) {
		this.loginCallback = loginCallback;
	}

	public void setmPayCallback(IPayResult payCallback) {
		this.payCallback = payCallback;
	}
	
	public static Boolean getDebug() {
		return debug;
	}
	public static Boolean isShowLogo() {
		return showLogo;
	}
	

	public static Boolean isInit() {
		return initialized;
	}
	public static Boolean isForceBindAccount() {
		return forceBindAccount;
	}
	
	
	public static Boolean isLogined() {
		return logined;
	}

	public static void setLogin(Boolean isLogin) {
		logined = isLogin;
	}

	public static void setLoginGame(Boolean loginGame) {
		FendaRaPlatform.loginGame = loginGame;
	}
	public static Boolean getLoginGame() {
		return loginGame;
	}

	/**
	 * initByData also overwrites this from the config.
	 */
	public static void setShowLogo(Boolean showLogo) {
		FendaRaPlatform.showLogo = showLogo;
	}
	/**Starts the login flow; waits for initialization first if needed.
	 * @param context
	 * @param loginListener
	 */
	public void doLogin(final Context context, IAuthResult loginListener){
		if(loginListener!=null && context!=null){
			if(!isInit()){
				// The listener goes to WaitInitLoginThread here and is not stored in loginCallback
				// on this path.
				new WaitInitLoginThread(this, context, loginListener).start();
			}else{
				// The callback is stored before FendaRaManager.login so that a result from that
				// call can find it.
				this.loginCallback=loginListener;
				FendaRaManager.login(context);
			}
		}else{
			Log.e("FendaRaPlatform", "DoLogin Param null.");
		}
	}
	/**Stores the SDK language, applied on the next init.
	 * @param context
	 * @param lang
	 */
	public void changeSdkLan(Context context,String lang){
		if(context!=null && lang!=null){
			// When doInit next runs, only "de", "es", "fr" and "ar" get their own locale; any
			// other stored value gives English.
			SharedPreferenceUtil.setPrefString(context, "language", lang);
		}else{
			FendaRaGeneraryUsing.showToast(context, "changeSdkLan param error.");
		}
	}
	public void isShowfloatwin(boolean isShow){
	}

    /**
     * Of the left panel, the right panel and the button, only the first one found showing is
     * removed or hidden. Facebook app events are then deactivated if the SDK is initialized and
     * that feature is enabled.
     */
    public void onPause(Context context) {
		if (FendaRaFloatManager.wm != null) {
			if(FendaRaFloatManager.floatViewL!=null&&FendaRaFloatManager.floatViewL.isShown()){
				FendaRaFloatManager.removeWindowL(context);
			}else if(FendaRaFloatManager.floatViewR!=null&&FendaRaFloatManager.floatViewR.isShown()){
				FendaRaFloatManager.removeWindowR(context);
			}else if(FendaRaFloatManager.btn_floatView!=null && FendaRaFloatManager.btn_floatView.isShown()){
				FendaRaFloatManager.hideFloat();
			}
		}else {
			// Fetches the WindowManager first, so FendaRaFloatManager has one before it removes a
			// window.
			FendaRaFloatManager.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if(FendaRaFloatManager.floatViewL!=null&&FendaRaFloatManager.floatViewL.isShown()){
				FendaRaFloatManager.removeWindowL(context);
			}else if(FendaRaFloatManager.floatViewR!=null&&FendaRaFloatManager.floatViewR.isShown()){
				FendaRaFloatManager.removeWindowR(context);
			}else if(FendaRaFloatManager.btn_floatView!=null && FendaRaFloatManager.btn_floatView.isShown()){
				FendaRaFloatManager.hideFloat();
			}
		}
        
        if(initialized){
       	 if(FendaRaApi.facebookEventEnable){
       		AppEventsLogger.deactivateApp(context); 
       	 }
        }
       
    }

    public void onResume(Context context) {
    	// After init and login, the float view is created unless its button is already shown;
    	// otherwise a shown button is hidden.
    	if(initialized && logined){
    		if(FendaRaFloatManager.btn_floatView!=null &&FendaRaFloatManager.btn_floatView.isShown()){
    			
    		}else {
    			FendaRaFloatManager.createFloatView(context);
    		}
    	}else{
    		if(FendaRaFloatManager.btn_floatView!=null &&FendaRaFloatManager.btn_floatView.isShown()){
    			FendaRaFloatManager.hideFloat();
    		}
    	}
        
        if(initialized){
        	if(FendaRaApi.facebookEventEnable){
       		// Pairs with the deactivateApp call in onPause.
       		AppEventsLogger.activateApp(context); 
       	 }
        }
    }

	/**Initializes the SDK and applies the stored language.
	 * @param mContext
	 * @param fendaRaInitInfo
	 */
	public void doInit(final Context mContext, FendaRaInitInfo fendaRaInitInfo) {
		try {
			// The crash handler is registered before any parameter check.
			CrashHandler.getInstance().init(mContext.getApplicationContext());
			if(fendaRaInitInfo!=null && mContext!=null) {
				// The checks run in order: app id, then channel id, then network. The first one
				// that fails shows a toast and leaves the initialized flag false.
				if(fendaRaInitInfo.getAppId()==null||"".equals(fendaRaInitInfo.getAppId())) {
					FendaRaGeneraryUsing.showToast(mContext, "Init Appid Error");
				}else if(fendaRaInitInfo.getChannelId()==null||"".equals(fendaRaInitInfo.getChannelId())) {
					FendaRaGeneraryUsing.showToast(mContext, "Init Channel ID Error");
				} else {
					if(!FendaRaGeneraryUsing.isNetworkAvailable(mContext)) {
						FendaRaGeneraryUsing.showToast(mContext,
								mContext.getString(R.string.Networkconnectionfailure));
					} else {
						// Decides whether initByData uses the test URLs or the production URLs.
						debug=fendaRaInitInfo.isDebug();
						App_ID=fendaRaInitInfo.getAppId();
						FendaRaApi.channelId = fendaRaInitInfo.getChannelId();
						FendaRaApi.deviceid = FendaRaApi.getIMEI(mContext);
						FendaRaApi.packageName = AppUtils.getPackageName(mContext);
						
						// The preference defaults to true, so the first run fetches init data;
						// later runs apply the stored config at once. initByData reads the same
						// preference to start InstallLogThread.
						if(SharedPreferenceUtil.getPrefBoolean(mContext, "firstLogin", true))
						{	
							FendaRaApi.getInitData(mContext, App_ID, debug);
						}else {
							initByData(mContext);
						}
	
						String language = SharedPreferenceUtil.getPrefString(mContext,
								"language", "");
						Resources resources = mContext.getResources();
						Configuration config = resources.getConfiguration();
						DisplayMetrics dm = resources.getDisplayMetrics();
						if(language.equals("de")){
							config.locale = new Locale("de");
						}else if(!language.equals("de") && language.equals("es")){
							config.locale = new Locale("es");
						}else if(!language.equals("de") && !language.equals("es") && language.equals("fr")){
							config.locale = new Locale("fr");
						}else if(!language.equals("de") && !language.equals("es") && !language.equals("fr") && language.equals("ar")){
							config.locale = new Locale("ar");
						}else{
							config.locale = Locale.ENGLISH;
						}
						// Applies the locale to these Resources, so later getString calls return
						// the chosen language.
						resources.updateConfiguration(config, dm);
					}
				}
			}else{
				Log.e("FendaRaPlatform", "Init Param null.");
			}
		}catch(Exception e){
			// Any exception during init, including those thrown by initByData, is caught here and
			// logged to the files directory instead of reaching the game.
			Log.ue("Init error.",mContext.getFilesDir().getAbsolutePath());
		}
	}
	
	public void doPay(Context context,PayRequest request,IPayResult payListener){
		if(payListener!=null && context!=null && request!=null){
			// The checks run in order: amount above 0, goods id, name, CP order id, count above 0,
			// then login. Only when all pass is the callback stored and the payment started.
			if(request.getGoodsAmount() <=0){
				FendaRaGeneraryUsing.showToast(context, "Amount Error.");
			}else if(request.getGameGoodsId()==null || request.getGameGoodsId().equals("")){
				FendaRaGeneraryUsing.showToast(context, "GameGoodsId Error.");
			}else if(request.getGoodsName()==null || request.getGoodsName().equals("")){
				FendaRaGeneraryUsing.showToast(context, "GoodsName Error.");
			}else if(request.getCpOrderId()==null || request.getCpOrderId().equals("")){
				FendaRaGeneraryUsing.showToast(context, "CPOrder Error.");
			}else if(request.getGoodsNum()<=0){
				FendaRaGeneraryUsing.showToast(context, "GoodsNum Error.");
			}else if(!isLogined()){
				FendaRaGeneraryUsing.showToast(context, "Please login first.");
			}else{
				this.payCallback=payListener;
				FendaRaManager.pay(context, request);
			}
		}else{
			Log.e("FendaRaPlatform", "DoPay Param null.");
		}
	}
	
	public int logout(FendaRaResultCallback callback) {
		// Returns whatever FendaRaManager.logout returns.
		return FendaRaManager.logout(callback);
	}
	
	public void onDestroy(Context context) {
		FendaRaManager.exitGame(context);
		logined = false;
		
		if(GooglepaymentApi.mHelper != null) {
			try {
				GooglepaymentApi.mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		// The helper is cleared even when dispose throws, so onActivityResult stops passing
		// results to billing.
		GooglepaymentApi.mHelper = null;
	}
	
	/**
	 * Records that the player went offline.
	 */
	public void offLine(Context context){
		// The bean is tagged "offLine" and written through Log.u to the files directory.
		Log.u(FendaRaApi.prepareLogBean(context, "offLine"), context.getFilesDir().getAbsolutePath());
	}
	
	/**Records a level-up of the player's character.*/
	public void recordlevel(Context context, String level, int vip, String serverId, String playId){
		// Uses the same checks and order as loginGame.
		if(level==null || level.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Step Error.");
		}else if(serverId==null || serverId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "ServerId Error.");
		}else if(playId==null || playId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Character Error.");
		}else if(!isLogined()){
			FendaRaGeneraryUsing.showToast(context, "Please login first.");
		}else{
	    	Log.u(FendaRaApi.prepareLevelBean(context,level,vip,serverId,playId,"levelup"),context.getFilesDir().getAbsolutePath());
	    	if(FendaRaApi.appsflyerEventEnable) {
	    		// For example, level "12" gives the AppsFlyer event "LEVEL_12".
	    		String eventName = "LEVEL_" + level;
	    		AppsFlyerLib.trackEvent(context,eventName,null);
	    	}
	    	if(FendaRaApi.facebookEventEnable) {
	    		AppEventsLogger logger = AppEventsLogger.newLogger(context);
	    		// The Facebook event is logged without parameters, so the level value is not sent
	    		// with it.
	    		logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
	    	}
		}
	}
	/**Records that the player entered the game with a character.*/
	public void loginGame(Context context, String level, int vip, String serverId, String playId){
		if(level==null || level.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Step Error.");
		}else if(serverId==null || serverId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "ServerId Error.");
		}else if(playId==null || playId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Character Error.");
		}else if(!isLogined()){
			FendaRaGeneraryUsing.showToast(context, "Please login first.");
		}else{
			FendaRaPlatform.setLoginGame(true);
	    	// The same kind of bean as recordlevel, but tagged "character" instead of "levelup".
	    	Log.u(FendaRaApi.prepareLevelBean(context,level,vip,serverId,playId,"character"),context.getFilesDir().getAbsolutePath());
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the billing helper and, whether or not billing handled it, also to
		// the Facebook callbackManager.
		if(GooglepaymentApi.mHelper!=null) {
			// Pass on the activity result to the helper for handling
			if (!GooglepaymentApi.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by billing, falls through to the Facebook callback manager below
			}
			else {
				Log.d("onActivityResult", "onActivityResult...");
			}
		}
		
		// callbackManager is created in initByData, so before the config has been applied there is
		// no Facebook result to hand on.
		if(callbackManager!=null){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void hideSuspensionBtn(Context context, boolean mvisibility) {
		if(initialized){
			if(isLogined()){
				 // true hides the float button and false creates it; nothing happens before init
				 // or login.
				 if(mvisibility){
					 FendaRaFloatManager.hideFloat();
		   		}else {
		   			FendaRaFloatManager.createFloatView(context);
		   		}
			}
		}
	}
	
	/**Applies the loaded configuration and sets up Facebook, AppsFlyer and server URLs.**/
	public void initByData(final Context context) {
		JFConfigUtil.getInstance().init(context);
		// Without a config nothing below runs, so initialized stays false and callbackManager
		// stays null.
		if(JFConfigUtil.getConfig() != null) {
			// The Facebook app id is set before sdkInitialize so the SDK starts with the
			// configured app.
			FacebookSdk.setApplicationId(JFConfigUtil.getConfig().getFacebookAppID());
			FacebookSdk.sdkInitialize(context);
			callbackManager = CallbackManager.Factory.create();

			// The context is cast to Activity to read its launch intent; the request_id and
			// user_id extras are only logged.
			Bundle intentBundle = ((Activity) context).getIntent().getExtras();
			if(intentBundle != null) {
				String requestId = intentBundle.getString("request_id");
				String requestuserId = intentBundle.getString("user_id");
				Log.i("Activity", "requestID: "+ requestId);
				System.out.println("requestID: "+ requestId);
				if(requestuserId != null){
					System.out.println(" userid:" +requestuserId);
				}

			}else {
				System.out.println("bundle: null");
			}

			// The app link target is only logged, while the deferred link is handed to
			// DeferredAppLinkHandler.
			Uri targetUri = AppLinks.getTargetUrlFromInboundIntent(context, ((Activity) context).getIntent());
			if(targetUri != null) {

				Log.i("Activity", "App Link Target URL: " + targetUri.toString());
				System.out.println("App Link Target URL: " + targetUri.toString());

			}else{
				Log.i("Activity", "App Link Target URL: null");
				System.out.println("App Link Target URL: null ");
			}
			AppLinkData.fetchDeferredAppLinkData(context, new DeferredAppLinkHandler(this));
		    if(FendaRaApi.appsflyerEventEnable) {
				// The key is set before sendTracking, and the conversion listener gets this
				// instance and the context.
				AppsFlyerLib.setAppsFlyerKey(JFConfigUtil.getConfig().getAppsFlyerKey());
				AppsFlyerLib.sendTracking(context.getApplicationContext());
				AppsFlyerLib.registerConversionListener(context, new AppsFlyerConversionHandler(this, context));
				
		    }
		    if(FendaRaApi.facebookEventEnable) {
		    	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
		    }
		    
			// These values replace anything set earlier through setShowLogo or
			// setForceBindAccount.
			showLogo=JFConfigUtil.getConfig().isShowLogo();
			gameName=JFConfigUtil.getConfig().getGameName();
			forceBindAccount = JFConfigUtil.getConfig().isForceBindAcc();
		
			// initial position of the floating button
			FendaRaFloatManager.initx=DensityUtils.dp2px(context, JFConfigUtil.getConfig().getFloatInitX());
			FendaRaFloatManager.inity=DensityUtils.dp2px(context, JFConfigUtil.getConfig().getFloatInitY());
			
			// debug, set in doInit, picks test or production for the account, pay and log URLs
			// alike.
			if(debug){
				FendaRaApi.FENDARA_URL=JFConfigUtil.getConfig().getTestAccUrl();
			}else{
				FendaRaApi.FENDARA_URL=JFConfigUtil.getConfig().getFendaraAccUrl();
			}
			if(debug){
				FendaRaApi.FENDARA_PayURL=JFConfigUtil.getConfig().getTestPayUrl();
			}else{
				FendaRaApi.FENDARA_PayURL=JFConfigUtil.getConfig().getFendaraPayUrl();
			}
			if(debug){
				FendaRaApi.FENDARA_LogURL=JFConfigUtil.getConfig().getTestLogUrl();
			}else{
				FendaRaApi.FENDARA_LogURL=JFConfigUtil.getConfig().getFendaraLogUrl();
			}
			FendaRaApi.WebSiteUrl = JFConfigUtil.getConfig().getWebSiteUrl();
			FendaRaApi.ForumUrl = JFConfigUtil.getConfig().getForumUrl();
			FendaRaFloatManager.showWebSite = JFConfigUtil.getConfig().isShowwebsite();
			FendaRaFloatManager.showForum = JFConfigUtil.getConfig().isShowforum();
			// The crypto seed and the Google key come from the config, so they must be set before
			// any code that uses them.
			SimpleCrypto.SEED_16_CHARACTER=JFConfigUtil.getConfig().getJoyfunseed();
			GooglepaymentApi.GOOGLE_Key=JFConfigUtil.getConfig().getGoogleKey();		
			// store the android id once
			String androidId = SharedPreferenceUtil.getPrefString(context, "androidid", "");
			// The Android id is written only when none is stored yet, so the first stored value is
			// kept.
			if("".equals(androidId)){
				SharedPreferenceUtil.setPrefString(context, "androidid", DeviceUtil.getAndroidID(context));
			}
			// A stored uuid is reused. Otherwise FendaRaApi.getUuid is asked to obtain one.
			if(!"".equals(FendaRaGeneraryUsing.getUuid(context))) {
				FendaRaApi.uUid = FendaRaGeneraryUsing.getUuid(context);
			}else {
				FendaRaApi.getUuid(context);
			}
			// Reads the same first-run preference as doInit.
			if(SharedPreferenceUtil.getPrefBoolean(context, "firstLogin", true)){
				new InstallLogThread(this, context).start();
			}
			// Set last, so isInit turns true only after every field above has been filled.
			FendaRaPlatform.setInit(true);
		}
	}
	
	
	public void friends(Context context, IRequestResult result) {
		// Both values are kept statically so the request can be resumed by handler message 0 after
		// a Facebook login.
		appContext = context;
		requestResult = result;
		if(FendaRaGeneraryUsing.getBindFB(context)) {
			if (AccessToken.getCurrentAccessToken() != null) {
				Bundle parameters = new Bundle();
			  // Limits the Graph reply to each friend's id, name and picture.
			  parameters.putString("fields", "id,name,picture");
			  GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new FriendListCallback(this, context, result));
			  request.setParameters(parameters);
			  request.executeAsync();
			}else {
				// With no access token, a Facebook login is started instead and the request is
				// resumed (message 0) after it.
				loginWithFacebook(context, 0);
			}
		}else {
			// When no Facebook account is bound, the error still goes through onSuccess as JSON
			// with errorCode 1 and an empty friendList.
			Map<String, Object> friendList = new HashMap<String, Object>();
			friendList.put("errorCode", 1);
			friendList.put("errorMessage", "Not Bind Fb");
			friendList.put("friendList", "");
			String friendsString = new Gson().toJson(friendList);
			result.onSuccess(friendsString);
		}
	}

	public void invitableFBFriends(Context context, IRequestResult result) {
		// Only a bound account with a token that has not expired queries /me/invitable_friends;
		// all other cases store the caller and start a Facebook login with resume message 5.
		if(FendaRaGeneraryUsing.getBindFB(context)) {
			if(AccessToken.getCurrentAccessToken() != null) {
				if(!AccessToken.getCurrentAccessToken().isExpired()) {
					GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends",new InvitableFriendsCallback(this, result));
					Bundle classmatesParameters = new Bundle();
					classmatesParameters.putString("fields", "id,name,picture");
					request.setParameters(classmatesParameters);
					request.executeAsync();
				}else {
					appContext = context;
					inviteCallback = result;
					loginWithFacebook(context, 5);
				}
			}else {
				appContext = context;
				inviteCallback = result;
				loginWithFacebook(context, 5);
			}
		}else {
			appContext = context;
			inviteCallback = result;
			loginWithFacebook(context, 5);
		}
	}
	
	public void inviteFaceBook(Context context, String title, String message, String to, 
			IRequestResult result) {
		if(FendaRaGeneraryUsing.getBindFB(context)) {
			// The context must be an Activity. Because the dialog registers with callbackManager,
			// its result arrives through onActivityResult. When no account is bound, nothing
			// happens and result is not called.
			GameRequestDialog requestDialog = new GameRequestDialog((Activity) context);
			requestDialog.registerCallback(callbackManager, new InviteResultCallback(this,result,context));
			requestDialog.show(new GameRequestContent.Builder()
					.setTo(to)
					.setMessage(message)
					.setTitle(title)
					.build());
		}
	}
	
	private void loginWithFacebook(Context context, int resumeMessage) {
		// Registers the login callback and trackers, then clicks a LoginButton to start a login
		// asking for user_friends. callbackManager has to exist already. resumeMessage is the
		// handler message that continues the request after the login.
		fbResumeMessage = resumeMessage;
		LoginManager.getInstance().registerCallback(callbackManager,
				new FbLoginCallback(this));
		accessTokenTracker = new AccessTokenChangeTracker(this);
		profileTracker = new ProfileChangeTracker(this);
		loginButton = new LoginButton(context);
		loginButton.setReadPermissions(Arrays.asList("user_friends"));
		loginButton.performClick();
	}
	
	/**
	 * These interfaces add no members to the listener interfaces they extend.
	 */
	public interface IPayResult extends OnPayResultListener{}
	
	public interface IAuthResult extends OnAuthenListener{}

	public interface IRequestResult extends OnRequestResultListener{}
	
}
