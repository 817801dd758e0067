/*
 * Receives the Facebook login result. On success it issues an asynchronous Graph me-request for
 * the token_for_business field and hands the reply to FbTokenCallback, which reaches the platform
 * through this object. Cancel and error are ignored, so the flow stops there.
 */
package com.fendara.sdk.platform;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class FbLoginCallback
  implements FacebookCallback
{
  final FendaRaPlatform platform;

  FbLoginCallback(FendaRaPlatform platform) {
    super();
    this.platform = platform;
  }

  public final void onCancel() {
  }

  public final void onError(FacebookException error) {
  }

  public final void onSuccess(Object loginResult) {
      LoginResult result = (LoginResult) loginResult;
      GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), (new FbTokenCallback(this)));
      Bundle param = new Bundle();
      param.putString("fields", "token_for_business");
      request.setParameters(param);
      request.executeAsync();
     }
}
