/* Stand-in for the request a payment processor sends to the billing server. */
package mp.lib.model;

public class PaymentRequest {
}
