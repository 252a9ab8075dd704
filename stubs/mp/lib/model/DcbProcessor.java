/* Stand-in for the payments library's processor of direct carrier billing (billing type 1). */
package mp.lib.model;

public class DcbProcessor extends PaymentProcessor {
}
