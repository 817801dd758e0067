package com.fendara.sdk.platform;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

/**
 * Compares the business token with the Facebook id stored locally, then either posts the message
 * that resumes the request which started the login (0 friends, 5 invitable friends) or binds.
 */
final class FbTokenCallback
  implements GraphRequest.GraphJSONObjectCallback
{
  final FbLoginCallback callback;

  FbTokenCallback(FbLoginCallback fbLoginCallback) {
    super();
    callback = fbLoginCallback;
  }

  public final void onCompleted(JSONObject object, GraphResponse response) {
	  try {
		  // If the field is missing, get throws into the catch, so neither branch below runs.
		  this.callback.platform.thirdPartyUid  = object.get("token_for_business").toString();
		  if((this.callback.platform.thirdPartyUid == null) || (this.callback.platform.thirdPartyUid.equals(""))){
				
		  }else{
			  	String localBindId = FendaRaGeneraryUsing.getFBID(FendaRaPlatform.appContext);
				// An empty stored id passes any token. A different id shows a toast, logs out of
				// Facebook and stops here.
				if(!localBindId.equals("")&&(!localBindId.equals(this.callback.platform.thirdPartyUid))){
					FendaRaGeneraryUsing.showToast(FendaRaPlatform.appContext, FendaRaPlatform.appContext.getString(R.string.OTKFBAcountNotMatch));
					if(FacebookSdk.isInitialized()){
						 LoginManager.getInstance().logOut();
					}
					return;
				}
		  }
		// The stored bind flag decides whether the platform handler gets the resume message or
		// sendBindVerification runs.
		if(FendaRaGeneraryUsing.getBindFB(FendaRaPlatform.appContext)){
		   this.callback.platform.handler.sendEmptyMessage(this.callback.platform.fbResumeMessage);
		}else{
		   FendaRaPlatform.sendBindVerification(this.callback.platform);
		}
	  } catch (Exception ex) {
	   ex.printStackTrace();
	  }
  }
}
