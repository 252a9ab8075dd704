/* Stand-in for the user's answer to a payment processor's input request. */
package mp.lib.model;

public class InputResponse {
}
