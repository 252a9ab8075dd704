/* Stand-in for the payments library's processor of operator billing (billing type 4). */
package mp.lib.model;

public class OperatorBillingProcessor extends PaymentProcessor {
}
