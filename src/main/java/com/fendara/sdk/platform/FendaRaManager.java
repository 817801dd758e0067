package com.fendara.sdk.platform;

import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import org.json.JSONObject;

/** Login, pay, logout and exit steps behind FendaRaPlatform's public calls. */
public final class FendaRaManager {
    public static void login(Context context) {
        FendaRaApi.doLogin(context);
    }

    /** The game's Activity that called pay for a guest sent to bind; the payment resumed after the bind runs on it. */
    private static Context payContext;

    /** A guest under forced binding binds first (the request is handed on); others register the order. */
    public static void pay(Context context, PayRequest request) {
        if (context instanceof LoginGuestActivity) {
            context = payContext;
        }
        if (FendaRaGeneraryUsing.getGuestFlag(context) && FendaRaPlatform.isForceBindAccount()) {
            payContext = context;
            Intent intent = new Intent(context, LoginGuestActivity.class);
            intent.putExtra("payRequest", request);
            context.startActivity(intent);
            return;
        }
        String p;
        try {
            JSONObject order = new JSONObject();
            order.put("uid", FendaRaGeneraryUsing.getLastLoginUid(context));
            order.put("token", FendaRaGeneraryUsing.getLastLoginToken(context));
            order.put("gameId", FendaRaPlatform.App_ID);
            order.put("channelId", FendaRaApi.channelId);
            order.put("gameGoodsId", request.getGameGoodsId());
            order.put("goodsName", request.getGoodsName());
            order.put("goodsNum", request.getGoodsNum());
            order.put("goodsAmount", request.getGoodsAmount());
            order.put("cpOrderId", request.getCpOrderId());
            p = SimpleCrypto.getInstance().encrypt(order.toString());
        } catch (Exception e) {
            Log.e(FendaRaApi.tag, "pay encrypt Error");
            return;
        }
        FendaRaApi.regOrder(context, p, request);
    }

    /** Ends the session; the saved account stays, so the next login opens the saved-account screen. */
    public static int logout(FendaRaResultCallback callback) {
        FendaRaPlatform.setLogin(false);
        FendaRaPlatform.setLoginGame(false);
        if (FendaRaFloatManager.wm != null) {
            FendaRaFloatManager.hideFloat();
        }
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        if (callback != null) {
            callback.onResult(0, "logout success");
        }
        return 0;
    }

    public static void exitGame(Context context) {
        FendaRaPlatform.setLoginGame(false);
        if (FendaRaFloatManager.wm != null) {
            FendaRaFloatManager.removeWindowL(context);
            FendaRaFloatManager.removeWindowR(context);
            FendaRaFloatManager.hideFloat();
        }
    }
}
