/* Stand-in for the payments library's failure of a payment or of its server. */
package mp.lib;

public class PaymentException extends Exception {
	public PaymentException(String message) {
		super(message);
	}
}
