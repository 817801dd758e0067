/*
 * Keeps the SDK's login session, account-binding flags, invite data and keys in shared
 * preferences, and offers small Android helpers for dialogs, toasts, network checks, support email
 * and screen orientation. Login data is written in one batch by saveLoginUser and read back one
 * key at a time by the getters; cleanData removes that batch again. A separate cache of string
 * pairs is stored encrypted in Fendara/data.txt on external storage: it is written by
 * saveCacheDataToSDCard and read by getCacheDataFromSDCard or getCacheDataByKey. Toasts go through
 * one static handler on the main looper, so showToast can be called from any thread.
 */
package com.fendara.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fendara.sdk.R;
import com.fendara.sdk.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 方法工具类
 */
public class FendaRaGeneraryUsing {
    /**
     * Shared between showToast and ToastMessageHandler: each call to showToast overwrites it, and
     * the handler reads it later when the message is shown, so the most recent caller's context is
     * used.
     */
    static Context toastContext;
	private static Handler toastHandler = new ToastMessageHandler();

	public static String getLastLoginUid(Context context){
		return SharedPreferenceUtil.getPrefString(context, "LastUid", "");
	}
    public static String getLastLoginUser(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "LastLoginName", "");
    }
    public static String getLastLoginPassword(Context context) {
		return SharedPreferenceUtil.getPrefString(context, "Password", "");
	}
	public static String getLastLoginToken(Context context) {
		return SharedPreferenceUtil.getPrefString(context, "Token", "");
	}
	/**
	 * Returns "fb" only if saveLoginUser was given "fb" among its login types; the two getters
	 * below work the same way for "tw" and "gp".
	 */
	public static String getLoginTypefb(Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypefb", "");
	}
	public static String getLoginTypetw(Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypetw", "");
	}
	public static String getLoginTypegp(Context context) {
		return SharedPreferenceUtil.getPrefString(context, "loginTypegp", "");
	}
    /**
     * Writes the whole login session in one commit to the "FendaRaSdkInfo" preferences; any
     * exception, including one from a null list, is printed and the session is left unwritten.
     */
    public static void saveLoginUser(Context context, String username,
			String uid, Boolean isThird, ArrayList LoginTypes,
			String password, String token, String sign) {
		try {
			SharedPreferences sp = context.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// Each type t is stored under "loginType" + t with the value t. For example,
			// ["fb","gp"] writes loginTypefb="fb" and loginTypegp="gp". The elements must be
			// Strings, or the cast throws.
			for (int i=0; i<LoginTypes.size(); i++ ) {
				edit.putString("loginType" + (String)LoginTypes.get(i), (String)LoginTypes.get(i));
			}
			// A null or empty name or password keeps the previously stored value, while uid,
			// token, isThird and sign are always overwritten.
			if(username != null && !username.equals(""))
				edit.putString("LastLoginName", username);
			
			edit.putString("LastUid", uid);
			if(password != null && !password.equals(""))
				edit.putString("Password", password);
            edit.putString("Token", token);
            edit.putBoolean("isThird", isThird);
            edit.putString("sign", sign);
            edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an unshown builder titled "Prompt" whose OK button only dismisses the dialog; the
	 * caller must call show().
	 */
	public static AlertDialog.Builder createAlertDialog(final Context context,
			String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Prompt");
		builder.setPositiveButton("OK", new OkClickListener());
		builder.setMessage(content);
		return builder;
	}

	/**
	 * A non-cancelable spinner; the caller must dismiss it, because back presses will not.
	 */
	public static ProgressDialog createGameDialog(final Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Despite the name, any active network counts, whatever its type: true only when an active
	 * network exists and reports itself available.
	 */
	public static boolean is3GAvailable(Context context) {
		boolean threeG_available;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			threeG_available = false;
		} else {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				threeG_available = false;
			} else {
				threeG_available = networkInfo.isAvailable();
			}
		}
		return threeG_available;
	}

	public static boolean isWiFiActive(Context context) {
		boolean wifi_enabled;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A missing connection info or an IP of 0 means Wi-Fi has no address yet, so an enabled
		// but unconnected radio gives false.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (wifiManager.isWifiEnabled() && ipAddress != 0) {
			wifi_enabled = true;
		} else {
			wifi_enabled = false;
		}

		return wifi_enabled;
	}

	public static boolean isNetworkAvailable(Context context) {
		return (isWiFiActive(context) || is3GAvailable(context));
	}

	
	public static boolean getBindFB(Context context) {
	    return SharedPreferenceUtil.getPrefBoolean(context, "bindFB", false);
    }
    public static void setBindFB(Context context, boolean bindingFb) {
        SharedPreferenceUtil.setPrefBoolean(context, "bindFB", bindingFb);
    }
    
    public static String getFBID(Context context) {
    	return SharedPreferenceUtil.getPrefString(context, "fbID", "");
    }
    public static void setFBID(Context context, String fbID) {
    	SharedPreferenceUtil.setPrefString(context, "fbID", fbID);
    }
    
    public static String getRequestID(Context context) {
    	return SharedPreferenceUtil.getPrefString(context, "requestID", "");
    }
    public static void setRequestID(Context context, String requestID) {
    	SharedPreferenceUtil.setPrefString(context, "requestID", requestID);
    }
    
    public static String getSign(Context context) {
    	return SharedPreferenceUtil.getPrefString(context, "sign", "");
    }
    public static void setSign(Context context, String sign) {
    	SharedPreferenceUtil.setPrefString(context, "sign", sign);
    }
    
    public static boolean getBindGP(Context context) {
	    return SharedPreferenceUtil.getPrefBoolean(context, "bindGP", false);
    }
    public static void setBindGP(Context context, boolean bindingGp) {
        SharedPreferenceUtil.setPrefBoolean(context, "bindGP", bindingGp);
    }
    public static boolean getBindTW(Context context) {
	    return SharedPreferenceUtil.getPrefBoolean(context, "bindTW", false);
    }
    public static void setBindTW(Context context, boolean bindingTw) {
        SharedPreferenceUtil.setPrefBoolean(context, "bindTW", bindingTw);
    }

    /**
     * The message is posted to the main looper, and the text travels in the bundle under "msg",
     * which is the key that ToastMessageHandler reads.
     */
    public static void showToast(Context context, String msg) {
    	toastContext = context;
    	Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		toastHandler.sendMessage(message);
		message.what=1;
    }

	public static void saveUuid(Context context, String uuid){
		SharedPreferenceUtil.setPrefString(context, "Uuid", uuid);
	}

	public static String getUuid(Context context){
        return SharedPreferenceUtil.getPrefString(context, "Uuid", "");
	}

	public static boolean getGuestFlag(Context context) {
		return SharedPreferenceUtil.getPrefBoolean(context, "guestLogin", false);
	}

	public static void setGuestFlag(Context context, boolean isGuest) {
		SharedPreferenceUtil.setPrefBoolean(context,"guestLogin",isGuest);
	}

    public static boolean getIsThirdLogin(Context context) {
        return SharedPreferenceUtil.getPrefBoolean(context, "isThird", false);
    }
    
    public static String getInviteFromPlatId(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "InviteFromPlatId", "");
    }
    public static void setInviteFromPlatId(Context context, String PlatId) {
    	SharedPreferenceUtil.setPrefString(context, "InviteFromPlatId", PlatId);
    }
    
    public static String getInviteFromUid(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "InviteFromUid", "");
    }
    public static void setInviteFromUid(Context context, String InviteFromUid) {
    	SharedPreferenceUtil.setPrefString(context, "InviteFromUid", InviteFromUid);
    }

	/**
	 * Returns the Base64 form of the SHA digest of the named package's first signing certificate.
	 * It returns null when the package is not found, when the algorithm is missing or when there
	 * are no signatures. Base64.DEFAULT adds a trailing newline.
	 */
	public static String getKey(Context context,String appId){
        
        try {
        	PackageInfo info = context.getPackageManager().getPackageInfo(appId,PackageManager.GET_SIGNATURES);
        	Signature [] sig_arr = info.signatures;
        	if(sig_arr.length != 0){
        		Signature sig = sig_arr[0];
        		MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
        		return Base64.encodeToString(md.digest(),Base64.DEFAULT);
        	}
        } catch(PackageManager.NameNotFoundException ne){
        } catch (NoSuchAlgorithmException e) {
		}
        return null;
	}

	/**
	 * Silently does nothing unless external storage is mounted.
	 */
	public static void saveCacheDataToSDCard(Context context, String cacheInfo) {
		if (!verifyUnmountedSDCard()) {
			return;
		}
		File storageDirectory = Environment.getExternalStorageDirectory();  
		File FendaRaDir = new File(storageDirectory.getPath() + "/Fendara");  
	    if (!FendaRaDir.exists()) {  
	    	FendaRaDir.mkdirs();  
	    }  
	    File file;
		String filePath = FendaRaDir.getPath() + "/data.txt";  
	    file = new File(filePath);
		BufferedWriter bw = null;
	    try {  
	    	if (!file.exists()) {
	    		file.createNewFile();
	    	}
			String encryptInfo = SimpleCrypto.getInstance().encrypt(cacheInfo);
	        // FileWriter truncates the file, so each save replaces the whole cache with the single
	        // encrypted string.
	        bw = new BufferedWriter(new FileWriter(file));
	        bw.write(encryptInfo);
			bw.flush();
	    } catch (IOException e) {  
	        e.printStackTrace();
	    } catch (Exception ee) {
			ee.printStackTrace();
	    }finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns null when storage is not mounted, when the directory or file is absent, or on any
	 * read, decrypt or parse error.
	 */
	public static Map getCacheDataFromSDCard(Context context) {
		if (!verifyUnmountedSDCard()) {
			return null;
		}
		File storageDirectory = Environment.getExternalStorageDirectory();
		File FendaRaDir = new File(storageDirectory.getPath() + "/Fendara");
	    if (! FendaRaDir.exists()) {
	    	return null;
	    }
	    File file;
		String filePath = FendaRaDir.getPath() + "/data.txt";
	    file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
	    BufferedReader br = null;
	    Map cacheMap = null;
	    try {
	        br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	        // Only the first line is read, because the save wrote one encrypted string.
	        String line = br.readLine();
			line = SimpleCrypto.getInstance().decrypt(line);
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			// The decrypted text must be a JSON object of string pairs, which matches the
			// Map<String, String> type token.
			cacheMap = gson.fromJson(line, new CacheMapTypeToken().getType());
		} catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    } catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				}catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}
	    return cacheMap;
	}

	/**
	 * Removes only these login, invite, sign, Facebook-binding and third-party keys from
	 * "FendaRaSdkInfo". Uuid, the guest flag, fbID and the GP and TW bindings are not touched
	 * here.
	 */
	public static void cleanData(Context context){
		SharedPreferences sp = context.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("LastLoginName");
		edit.remove("LastUid");
		edit.remove("Password");
        edit.remove("Token");
        edit.remove("isThird");
		edit.remove("loginTypefb");
		edit.remove("loginTypegp");
		edit.remove("loginTypetw");
		edit.remove("InviteFromPlatId");
		edit.remove("InviteFromUid");
		edit.remove("bindFB");
		edit.remove("sign");
		edit.remove("thcchannel");
		edit.remove("thcthirdPartyUid");
		edit.remove("thcthirdPartyToken");
		edit.remove("thcthirdPartyName");
		edit.remove("thcthirdPartyGender");
		edit.remove("thcthirdPartyUidForApp");
		edit.commit();
	}

	/**
	 * Stores the current third-party account under "thc"-prefixed keys, which cleanData removes.
	 */
	public static void saveCurrentThirdPart(Context context, String channel, String thirdPartyUid, String thirdPartyToken,  String thirdPartyName, String thirdPartyGender, String thirdPartyUidForApp) {
		SharedPreferences sp = context.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("thcchannel", channel);
		edit.putString("thcthirdPartyUid", thirdPartyUid);
		edit.putString("thcthirdPartyToken", thirdPartyToken);
		edit.putString("thcthirdPartyName", thirdPartyName);
		edit.putString("thcthirdPartyGender", thirdPartyGender);
		edit.putString("thcthirdPartyUidForApp", thirdPartyUidForApp);
		edit.commit();
	}
	/**
	 * Despite the name, returns true only when external storage is mounted and usable for reading
	 * and writing.
	 */
	public static boolean verifyUnmountedSDCard() {
                   return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Re-reads and decrypts the whole cache file on every call, and returns null if the cache or
	 * the key is missing.
	 */
	public static String getCacheDataByKey(Context context, String key) {
		Map cacheMap = getCacheDataFromSDCard(context);
		String cacheData = null;
		if (null!=cacheMap && cacheMap.containsKey(key)) {
			cacheData = (String) cacheMap.get(key);
		}
		return cacheData;
	}
	
	public static String getFendaraKey(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "FendaraKey", "");
    }
    
    public static void setFendaraKey(Context context, String FendaraKey) {
    	SharedPreferenceUtil.setPrefString(context, "FendaraKey", FendaraKey);
    }
	/**
	 * Both checks and updates the timestamp: returns true at most once per two hours (2 * 3600 *
	 * 1000 = 7,200,000 ms). On the first call lastLogTime is 0, so the result is true and now is
	 * stored; a call one hour later returns false.
	 */
	public static boolean needSendLog(Context context) {
		boolean isNeed = false;
		long sendTime = SharedPreferenceUtil.getPrefLong(context, "lastLogTime", 0);
		long currentTime = new Date().getTime();
		if (currentTime - sendTime > 2 * 3600 * 1000) {
			isNeed = true;
			SharedPreferenceUtil.setPrefLong(context, "lastLogTime", currentTime);
		}
		return isNeed;
	}

	/**
	 * Opens a mailto intent to the configured support address, with the user id in the body when
	 * one is stored. A failure, such as having no email app, is only logged.
	 */
	public static void sendEmail(Context ctx) {

		String emailBody = "";
		if (getLastLoginUid(ctx) != null && !"".equals(getLastLoginUid(ctx))) {
			emailBody = ctx.getString(R.string.OTKMyUserIDIs) + "  " + getLastLoginUid(ctx);
		}

		try {
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(Uri.parse("mailto:" + JFConfigUtil.getConfig().getSupportEmail()));
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, emailBody + "\n  \n  ");
			ctx.startActivity(i);
		} catch (Exception e) {
			Log.e("FendaRaGeneraryUsing", "Send Email Error!");
		}
	}

	/**
	 * Same as sendEmail(Context) but also adds the order id on its own line; here no space
	 * separates the label from the uid.
	 */
	public static void sendEmail(Context ctx, String orderId) {

		String emailBody = "";
		if (getLastLoginUid(ctx) != null && !"".equals(getLastLoginUid(ctx))) {
			emailBody = ctx.getString(R.string.OTKMyUserIDIs) + getLastLoginUid(ctx);
		}

		try {
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(Uri.parse("mailto:" + JFConfigUtil.getConfig().getSupportEmail()));
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, emailBody + "\n" + ctx.getString(R.string.OTKOrderId) + "  " + orderId + "\n  \n  ");
			ctx.startActivity(i);
		} catch (Exception e) {
			Log.e("FendaRaGeneraryUsing", "Send Email Error!");
		}
	}

	/**
	 * Reads the system resources' configuration rather than an activity's, so it reflects the
	 * device orientation as the system reports it.
	 */
	public static boolean isOrientationPortrait() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Shows the "msg" of each message as a short toast with toastContext, on the main looper. */
	static class ToastMessageHandler extends Handler {
		ToastMessageHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(toastContext, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/** Dismisses the dialog. */
	static class OkClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Gson type of the cache map. */
	static class CacheMapTypeToken extends TypeToken<Map<String, String>> {
	}

}
