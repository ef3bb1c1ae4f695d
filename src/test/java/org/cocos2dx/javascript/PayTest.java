/*
 * Checks that a purchase is reported as paid only when the store answers paid with a signature the
 * app accepts. StoreBilling's unpaid answer gives a single fail callback with empty data. So does
 * a paid-looking answer signed by a rejected key.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String NOT_PAID = "cc.JavaNativeCallBack.nativePayCallBack(\"fail\",\"\")";

	@Test
	public void storeAnswersUnpaid() {
		Game.start();
		// StoreBilling posts RESULT_CANCELED to the main looper, and Game.evals idles that looper
		// before reading the log.
		AppHelper.payMoney("gold_6", "order-1", "token", "1");
		assertEquals(Arrays.asList(NOT_PAID), Game.evals());
	}

	@Test
	public void paidAnswerWithASignatureTheKeyRefusesIsNotPaid() {
		AppActivity activity = Game.start();
		// Test-only: the store answering paid, signed by a key that is not the embedded one.
		Intent paid = new Intent()
				.putExtra(StoreBilling.PURCHASE_DATA, "{\"orderId\":\"order-1\",\"productId\":\"gold_6\"}")
				.putExtra(StoreBilling.SIGNATURE, Base64.encodeToString(new byte[384], Base64.DEFAULT));
		// REQ_CODE_BUY sends this result down the same path the store's checkout answer takes.
		activity.onActivityResult(AppHelper.REQ_CODE_BUY, Activity.RESULT_OK, paid);
		assertEquals(Arrays.asList(NOT_PAID), Game.evals());
	}
}
