package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It takes a purchase
 * and answers, on the main looper, as the store's checkout does when nothing was paid:
 * RESULT_CANCELED with no purchase data and no signature.
 */
public class StoreBilling {
	/** The extras of a paid answer: the purchase as signed, and its Base64 signature. */
	public static final String PURCHASE_DATA = "purchaseData";
	public static final String SIGNATURE = "signature";

	public interface Listener {
		void onResult(int resultCode, Intent data);
	}

	public static void buy(Activity activity, String productId, String orderId, String token, String payType,
						   final Listener listener) {
		Log.v("StoreBilling", "buy " + productId + " order " + orderId + " type " + payType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(Activity.RESULT_CANCELED, null);
			}
		});
	}
}
