// Stand-in for the Facebook SDK's GameRequestDialog: show() records the request and answers, posted on
// the main looper, success with the request id a test armed (setNextRequestId), else cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 0xFACE + 1;
    private static String nextRequestId;
    private static GameRequestContent lastContent;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        // Nothing is drawn here, so the activity is not kept.
    }

    /** Test hook: the next shown request succeeds with this id (null: it is cancelled). */
    public static void setNextRequestId(String requestId) {
        nextRequestId = requestId;
    }

    /** Test hook: the content of the last request shown, or null. */
    public static GameRequestContent lastContent() {
        return lastContent;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        lastContent = content;
        final String requestId = nextRequestId;
        final FacebookCallback<Result> cb = callback;
        nextRequestId = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestId == null) {
                cb.onCancel();
            } else {
                cb.onSuccess(new Result(requestId));
            }
        });
    }

    public static final class Result {
        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
