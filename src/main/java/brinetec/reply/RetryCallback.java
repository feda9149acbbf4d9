/*
 * Holds the listener ErrorResponseHandler calls with null after handling code 10010.
 */
package brinetec.reply;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class RetryCallback extends Element {
    public Listener listener;
}
