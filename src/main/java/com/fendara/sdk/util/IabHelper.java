/*
 * Wraps the Play in-app billing service. startSetup binds to the Play Store's billing service and
 * reports whether API 3 "inapp" billing is supported; after that, launchPurchaseFlow,
 * queryInventory and consumeAsync call the bound mService. Only one async operation runs at a
 * time: flagStartAsync records its name in mAsyncOperation and refuses another until flagEndAsync
 * clears it, and dispose is refused meanwhile. A purchase completes when the host Activity passes
 * its activity result to handleActivityResult, which matches the saved request code and listener.
 * Query and consume run on new threads and report on the main looper.
 */
package com.fendara.sdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3, "inapp" items). Response codes are Play's:
 * 0 OK, 1 user canceled, 3 billing unavailable, 6 error.
 */
public class IabHelper {
	private final Context mContext;
	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	/**
	 * Name of the running async operation, or null when idle; it is guarded by the synchronized
	 * flag methods.
	 */
	private String mAsyncOperation;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Volatile because the consume thread reads it to skip reporting after dispose.
	 */
	volatile boolean mDisposed;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// No package answers the bind intent, as on a device without the Play Store, so code 3 is
		// reported at once and nothing is bound.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
			return;
		}
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (RemoteException e) {
					// A failed remote call is reported as code 6, so setup fails.
					response = 6;
				}
				listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "In-app billing not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) throws IabAsyncInProgressException {
		// Throws IabAsyncInProgressException while another operation runs; no listener is called
		// then.
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", developerPayload);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != 0) {
				// The flag is cleared before the listener runs, so the listener may start another
				// operation.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent pending = buy.getParcelable("BUY_INTENT");
			// Kept so that handleActivityResult can tell this flow's result from other activity
			// results.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			flagEndAsync();
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(6, "Could not start the purchase of " + sku), null);
		}
	}

	/** Returns false unless the result belongs to the running purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Unrelated results are ignored, and the async flag stays set until the matching one
		// arrives.
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		// A missing RESPONSE_CODE extra counts as 0 (OK); missing data altogether counts as 6.
		int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || response != 0 || json == null) {
			// With RESULT_OK but no purchase JSON, code 0 is turned into 6, so the listener never
			// sees success without a purchase.
			listener.onIabPurchaseFinished(new IabResult(response == 0 ? 6 : response, "Purchase failed."), null);
		} else {
			try {
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("inapp", json, data.getStringExtra("INAPP_DATA_SIGNATURE")));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(6, "Purchase data unreadable."), null);
			}
		}
		// True means the result was consumed, whether or not the purchase succeeded.
		return true;
	}

	/** The owned "inapp" purchases; sku details are not queried. */
	public Inventory queryInventory(boolean querySkuDetails, List moreSkus, List moreSubs) throws IabException {
		Inventory inv = new Inventory();
		String continuation = null;
		try {
			// Play returns owned items in pages. Each INAPP_CONTINUATION_TOKEN asks for the next
			// page, and null ends the loop.
			do {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", continuation);
				int response = owned.getInt("RESPONSE_CODE");
				if (response != 0) throw new IabException(new IabResult(response, "Could not query owned items."));
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are parallel: entry i of one belongs to entry i of
				// the other.
				for (int i = 0; i < data.size(); i++) {
					inv.addPurchase(new Purchase("inapp", data.get(i), signatures.get(i)));
				}
				continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuation != null);
		} catch (RemoteException e) {
			throw new IabException(new IabResult(6, "Billing service failed while querying owned items."));
		} catch (JSONException e) {
			throw new IabException(new IabResult(6, "Owned item data unreadable."));
		}
		return inv;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("queryInventory");
		// The query makes blocking remote calls, so it runs on a new thread; the main-looper
		// handler lets the result be delivered on the UI thread.
		new Thread(new InventoryQueryTask(this, false, null, null, listener, new Handler(Looper.getMainLooper()))).start();
	}

	/** Consumes the purchase on a background thread and reports on the main looper. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int response;
			try {
				response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			} catch (RemoteException e) {
				response = 6;
			}
			final IabResult result = new IabResult(response, (response == 0 ? "Consumed " : "Could not consume ") + purchase.getSku());
			// The flag is cleared before posting, so the listener can start the next operation.
			flagEndAsync();
			// After dispose, the result is dropped and the listener is never called.
			if (!mDisposed) main.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}

	/**
	 * Synchronized so that two threads cannot both pass the null check.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException(operation + " refused: " + mAsyncOperation + " is still running.");
		}
		mAsyncOperation = operation;
	}

	synchronized void flagEndAsync() {
		mAsyncOperation = null;
	}

	/** Unbinds from the billing service; refused while an async operation runs. */
	public synchronized void dispose() throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("dispose refused: " + mAsyncOperation + " is still running.");
		}
		if (mConnection != null) mContext.unbindService(mConnection);
		mConnection = null;
		mService = null;
		mDisposed = true;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) {
			super(message);
		}
	}
}
