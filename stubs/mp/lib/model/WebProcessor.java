/* Stand-in for the payments library's processor of web billing (any other billing type). */
package mp.lib.model;

public class WebProcessor extends PaymentProcessor {
}
