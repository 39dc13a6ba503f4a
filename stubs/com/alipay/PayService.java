// Stand-in for the Alipay payment service (billing): no payment can be made here, so every order answers unpaid.
package com.alipay;

public class PayService {
	public static final String RESULT_PAID = "9000";
	public static final String RESULT_UNPAID = "4000";

	private static String testResult = null;

	/** Only a test's own call sets the answer of the next payment. */
	public static void setNextResultForTest(String result) {
		testResult = result;
	}

	/** Hands an order to the payment service; the answer is its result code. */
	public static String pay(String orderInfo) {
		String result = testResult == null ? RESULT_UNPAID : testResult;
		testResult = null;
		return result;
	}
}
