/* Stand-in for a payment processor's request for the user's input. */
package mp.lib;

public class InputRequest {
}
