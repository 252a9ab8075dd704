/*
 * Stand-in for the payments library's payment codes (its internals are not served): a
 * non-consumable product's payment code is its product id under a prefix. A code that is already
 * converted comes back unchanged.
 */
package mp.lib;

public final class PaymentCodes {
	private static final String PRODUCT_PREFIX = "product:";

	private PaymentCodes() {
	}

	public static String fromProductId(String productId) {
		return productId.startsWith(PRODUCT_PREFIX) ? productId : PRODUCT_PREFIX + productId;
	}
}
